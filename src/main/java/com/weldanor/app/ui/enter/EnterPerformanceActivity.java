/*
 * Runs a three-page form that adds or edits a performance record for an enterprise and gathers
 * every value into postMap for one save request. The Next button calls stepClick, which checks the
 * current page, moves step forward and swaps the visible layout; onBackPressed moves it back. When
 * an id extra is present, onViewCreated loads the existing record and pre-fills the views, postMap
 * and the picture list. Picked pictures, the cover and the video come back through
 * onActivityResult. The cover and the video upload at once, while grid pictures upload only after
 * the submit is confirmed, on a worker thread that waits on a CountDownLatch before it posts the
 * form.
 */
package com.weldanor.app.ui.enter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.adapter.GridViewAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.AreaSelectBean;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.bean.enter.ItemIndustryBean;
import com.weldanor.app.bean.enter.PerformanceItemBean;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.view.SolveEditTextScrollClash;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.ItemPicker;
import com.weldanor.app.widget.RoundImageView;
import com.weldanor.app.widget.easyphotos.GlideEngine;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.internal.StringUtil;

/**
 * 企业业绩 添加和修改
 */
@ContentView(R.layout.activity_enter_performance)
public class EnterPerformanceActivity extends BaseActivity {

    /**
     * Upper limit for a single album pick. The overall picture cap is maxTotal.
     */
    private static final int MAX_SELECT_PIC_NUM = 6;
    /**
     * Total picture cap. selectImg checks it before opening the picker, and stepClick checks it
     * again at submit.
     */
    private static final int maxTotal = 12;
    /**
     * Request codes passed to the EasyPhotos album; onActivityResult matches them to route the
     * video, grid and cover results.
     */
    private static final int REQUEST_CODE_VIDEO = 1;
    private static final int REQUEST_CODE_GRIDVIEW = 8;
    private static final int REQUEST_CODE_LITPIC = 9;


    /**
     * Current page of the form: 0 shows first_ll, 1 second_ll and 2 three_ll. stepClick raises it
     * before checking the page and lowers it again on any failed check.
     */
    int step = 0;

    /**
     * Location ids and text, set by AreaSelectCallback or by the loaded record; a province_id of 0
     * means no location was chosen and keeps the user on the first page.
     */
    int province_id = 0;
    int city_id = 0;
    int area_id = 0;
    String areaInfo = "";

    int categoryId = 0;
    String categoryName = "";

    /**
     * Stays 0 until the industry picker or the loaded record sets it, and 0 keeps the user on the
     * first page.
     */
    int industryId = 0;
    String industryName = "";
    String tmpIndustryId;
    /**
     * Parallel lists: industryListString holds the names from industryList in the same order, so a
     * picker index selects the matching bean.
     */
    private List<ItemIndustryBean.DataBean.ListBean> industryList = new ArrayList();
    private List<String> industryListString = new ArrayList();
    /**
     * Position selected in the industry picker, passed back when the picker is built.
     */
    int industryIndex = 0;

    /**
     * Server paths of the uploaded cover and video; empty strings are posted when nothing was
     * uploaded.
     */
    String litpic = "";
    String videoUrl = "";

    /**
     * Request parameters for savePerformance, filled as pages pass their checks, by the loaded
     * record and by AreaSelectCallback.
     */
    Map<String, String> postMap = new HashMap<>();
    /**
     * Record id from the intent; a value above 0 puts the screen in edit mode.
     */
    int id = 0;

    private List<Uri> mSelected;
    /**
     * Pictures shown in the grid, mixing server files (isUpload true) with local paths still
     * waiting to upload; GridViewAdapter holds this same list, so each change needs
     * notifyDataSetChanged.
     */
    private ArrayList<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();


    @ViewID(R.id.first_ll)
    LinearLayout first;
    @ViewID(R.id.second_ll)
    LinearLayout second;
    @ViewID(R.id.three_ll)
    LinearLayout three;
    @ViewID(R.id.gridView)
    private GridView mGridView;

    @ViewID(R.id.next)
    TextView next;

    @ViewID(R.id.name)
    EditText mNameEt;
    @ViewID(R.id.area_info)
    TextView mAreaInfoTv;
    @ViewID(R.id.start_time)
    EditText mStartTimeTv;
    @ViewID(R.id.end_time)
    EditText mEndTimeTv;
    @ViewID(R.id.category)
    TextView mCategoryTv;
    @ViewID(R.id.industry_tv)
    TextView mIndustryTv;

    @ViewID(R.id.litpic)
    RoundImageView mLitpicAi;
    @ViewID(R.id.image)
    RoundImageView mImageAi;
    @ViewID(R.id.video_url)
    TextView mVideoUrlTv;
    @ViewID(R.id.video_url2)
    EditText mVideoUrlEt;
    @ViewID(R.id.upload_video)
    TextView mUploadVideoTv;
    @ViewID(R.id.content)
    EditText mContentEt;
    @ViewID(R.id.video_url2_txt)
    TextView videoUrl2txt;

    @ViewID(R.id.delete_video)
    TextView deleteVideoTv;
    @ViewID(R.id.icon_video)
    AppCompatImageView iconVideo;



    private GridViewAdapter adapter;
    AreaPicker areaPicker;
    private AreaSelectBean areaSelectBean;

    private ItemPicker categoryPicker;
    private ItemPicker industryPicker;
    private int enterId;
    private int enterType;
    HttpUtil httpUtil;

    /**
     * Moves the form one page per Next click. step is raised first, and each failed check lowers
     * it and shows a toast so the page stays put. On the last page step reaches 3, which opens the
     * confirm dialog and then drops straight back to 2, so cancelling or pressing Next again
     * reopens the dialog.
     */
    private void stepClick(View view) {
        if (step <= 3) {
            step ++;
        }
        if (step == 0) {
            first.setVisibility(View.VISIBLE);
        } else if (step == 1) {
            String name = mNameEt.getText().toString().trim();
            if (name.isEmpty()) {
                step--;
                showToast("请输入业绩标题");
                return ;
            }
            postMap.put("title", name);
            if (province_id == 0) {
                step --;
                showToast("请填写业绩所在地");
                return ;
            }
            String startTime = mStartTimeTv.getText().toString().trim();
            if (startTime.isEmpty()) {
                step--;
                showToast("请填写业绩开始日期");
                return ;
            } else if (!startTime.matches("^([12]\\d{3})-(0[1-9]|1[0-2])$")) {
                step--;
                showToast("请输入正确的业绩开始日期");
                return ;
            }
            String endTime = mEndTimeTv.getText().toString().trim();
            if (endTime.isEmpty()) {
                step--;
                showToast("请填写业绩完成日期");
                return ;
            } else if (!endTime.matches("^([12]\\d{3})-(0[1-9]|1[0-2])$") && !endTime.equals("至今")) {
                step--;
                showToast("请输入正确的业绩完成日期");
                return ;
            }

            // Both months become timestamps on day 01, with the end one second later, so an equal
            // month passes: start 2020-05 gives 00:00:00 and end 2020-05 gives 00:00:01, which is
            // not before it. An end of 至今 skips the comparison.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!endTime.equals("至今")) {
                Date d_startTime = null, d_endTime = null;
                try {
                    d_startTime = sd.parse(startTime + "-01 00:00:00");
                    d_endTime = sd.parse(endTime + "-01 00:00:01");
                    if (d_endTime.before(d_startTime)) {
                        step --;
                        showToast("开始日期不能大于结束日期");
                        return ;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            postMap.put("start_time", startTime);
            postMap.put("end_time", endTime);


            // category_id comes from the intent and is posted without a check, even when it is 0.
            postMap.put("category_id", String.valueOf(categoryId));
            if (industryId == 0) {
                step--;
                showToast("请选择行业");
                return ;
            }
            postMap.put("industry_id", String.valueOf(industryId));

            first.setVisibility(View.GONE);
            second.setVisibility(View.VISIBLE);

        } else if (step == 2) {
            String content = mContentEt.getText().toString().trim();
            // Rejects empty text or text longer than 500 as counted by Utils.getTextLength.
            if (content.isEmpty() || Utils.getTextLength(content) > 500) {
                showToast("请填写业绩详细介绍并且不超过500字");
                step--;
                return ;
            }
            postMap.put("content", content);

            postMap.put("litpic", litpic);

            postMap.put("video_url", videoUrl);

            String videoUrl2 = mVideoUrlEt.getText().toString().trim();
            // The optional external video link must contain youku.com; an empty field is posted as
            // an empty string.
            if (!videoUrl2.isEmpty() && !videoUrl2.contains("youku.com")) {
                step--;
                showToast(R.string.text_video_error);
                return ;
            }
            postMap.put("video_url2", videoUrl2);

            second.setVisibility(View.GONE);
            three.setVisibility(View.VISIBLE);
            // The last page relabels Next as submit; onBackPressed puts the label back.
            next.setText(R.string.text_submit_btn);
        } else {
            // Checked again here because a single album pick can push the list past maxTotal.
            if (mPicList != null && mPicList.size() > maxTotal) {
                showToast("业绩图片最多只能上传12张");
                step--;
                return ;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("请确认所填信息无误后再提交。");
            builder.setTitle("确认提交");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Starts the picture uploads; the form itself is saved later by New_thread,
                    // once they finish.
                    uploadImgs();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            // Brings step from 3 back to 2 at once, so it stays on the last page whatever the
            // dialog outcome.
            step--;

        }
    }



    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // id selects edit mode; enter_id and enter_type scope the industry request and are posted
        // with every save.
        id = getIntent().getIntExtra("id", 0);
        enterId = getIntent().getIntExtra("enter_id", 0);
        enterType = getIntent().getIntExtra("enter_type", 0);

        categoryId = getIntent().getIntExtra("category_id", 0);
        categoryName = getIntent().getStringExtra("category_name");

        tmpIndustryId = getIntent().getStringExtra("industry_id");
        industryName = getIntent().getStringExtra("industry_name");


        httpUtil = new HttpUtil(getContext());

        // The area picker starts with no selection; in edit mode the loaded record overwrites
        // these ids.
        areaSelectBean = new AreaSelectBean();
        areaSelectBean.setProvinceId(0);
        areaSelectBean.setCityId(0);
        areaSelectBean.setAreaId(0);
        areaSelectBean.setAreaInfo("");
        areaSelectBean.setCount(1);
        areaSelectBean.showAll = false;
        areaPicker = new AreaPicker(getContext());

        mCategoryTv.setText(categoryName);

        // The category picker holds only the one name passed in, and its callback does nothing, so
        // the category cannot be changed on this screen.
        List<String> categoryList = new ArrayList<>();
        categoryList.add(categoryName);
        categoryPicker = new ItemPicker();
        categoryPicker.initOptionPicker(this, "类型", categoryList, 0, new ItemPickerCallBack() {
            @Override
            public void back(int index) {

            }
        });
        mCategoryTv.setOnClickListener(v -> {
            categoryPicker.show();
        });

        // 获取行业
        industryPicker = new ItemPicker();
        // Builds the industry picker when the list arrives; picking an item sets industryIndex,
        // industryId and the label.
        httpUtil.getItemIndustry(enterId, enterType, new SuccessBack<List<ItemIndustryBean.DataBean.ListBean>>() {
            @Override
            public void success(List<ItemIndustryBean.DataBean.ListBean> data) {
                industryList = data;
                for (ItemIndustryBean.DataBean.ListBean dataBean : data) {
                    industryListString.add(dataBean.getName());
                }
                industryPicker.initOptionPicker(EnterPerformanceActivity.this, "行业", industryListString, industryIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        industryIndex = index;
                        industryId = industryList.get(index).getId();
                        mIndustryTv.setText(industryList.get(index).getName());
                    }
                });
            }
        });
        mIndustryTv.setOnClickListener(v -> {
            industryPicker.show();
        });


        // Edit mode loads the record and pre-fills the views, the picker state and postMap.
        if (id > 0) {
            showLoadingDialogs();
            setTitle(R.string.text_performance_modify);

            httpUtil.getPerformanceDetail(id, new SuccessBack<PerformanceItemBean.DataBean>() {
                @Override
                public void success(PerformanceItemBean.DataBean data) {

                    PerformanceItemBean.DataBean.ItemBean item = data.getItem();

                    mNameEt.setText(item.getTitle());
                    // Posting id makes the save refer to this record; the title goes in under name
                    // here, and stepClick later writes it under title too.
                    postMap.put("id", String.valueOf(id));
                    postMap.put("name", item.getTitle());

                    mContentEt.setText(item.getContent());
                    postMap.put("content", item.getContent());

                    province_id = item.getProvinceId();
                    city_id = item.getCityId();
                    area_id = item.getAreaId();
                    areaInfo = item.getAreaInfo();

                    areaSelectBean.setProvinceId(item.getProvinceId());
                    postMap.put("province_id", String.valueOf(province_id));
                    areaSelectBean.setCityId(item.getCityId());
                    postMap.put("city_id", String.valueOf(city_id));
                    areaSelectBean.setAreaId(item.getAreaId());
                    postMap.put("area_id", String.valueOf(area_id));
                    areaSelectBean.setAreaInfo(item.getAreaInfo());
                    mAreaInfoTv.setText(areaInfo);
                    postMap.put("area_info", areaInfo);

                    mStartTimeTv.setText(item.getStartTime());
                    postMap.put("start_time", item.getStartTime());
                    mEndTimeTv.setText(item.getEndTime());
                    postMap.put("end_time", item.getEndTime());


                    postMap.put("category_id", String.valueOf(item.getCategoryId()));

                    industryId = item.getIndustryId();
                    // Matches the picker index by industry name, and only when the industry list
                    // has already arrived; if several names match, the last one wins.
                    if (industryList.size() > 0) {
                        for (int i = 0;i < industryListString.size(); i++) {
                            if (industryListString.get(i).equals(item.getIndustryName())) {
                                industryIndex = i;
                                industryPicker.setSelectOptions(i);
                            }
                        }
                    }
                    postMap.put("industry_id", String.valueOf(item.getIndustryId()));
                    postMap.put("industry_name", item.getIndustryName());
                    mIndustryTv.setText(item.getIndustryName());

                    // The cover is shown only when the record has a non-empty path.
                    litpic = item.getLitpic();
                    if (!(litpic == null || litpic.isEmpty())) {
                        GlideUtlis.with(getContext(), litpic, mLitpicAi);
                    }

                    if (item.getVideoUrl() !=null && !item.getVideoUrl().isEmpty()) {
                        videoUrl = item.getVideoUrl();
                        // The label shows the text from the last dot onward; a URL ending in
                        // clip.mp4 gives .mp4, and with no dot the label is left as it is.
                        int lastIndexOf = videoUrl.lastIndexOf(".");
                        if (lastIndexOf != -1) {
                            String videoUrlTxt = videoUrl.substring(lastIndexOf);
                            mVideoUrlTv.setText("业绩视频"+videoUrlTxt);
                            mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
                        }
                        iconVideo.setImageResource(R.mipmap.icon_video);
                        mUploadVideoTv.setText("重新上传");
                    }

                    if (item.getVideoUrl2() !=null && !item.getVideoUrl2().isEmpty()) {
                        mVideoUrlEt.setText(item.getVideoUrl2());
                    }


                    // image holds a JSON array of objects with name, url and an optional
                    // url_small. Each one becomes a bean marked isUpload, so uploadImgs keeps it
                    // without sending it again. A parse failure is swallowed, and the list keeps
                    // whatever was added before it.
                    if (!(item.getImage() == null || item.getImage().isEmpty())) {
                        try {
                            JsonArray images = new Gson().fromJson(item.getImage(), JsonArray.class);
                            if (images.size() > 0) {
                                for (int i =0; i < images.size(); i++) {
                                    UploadFileBean.DataBean.FileBean fileBean = new UploadFileBean.DataBean.FileBean();
                                    JsonObject image = images.get(i).getAsJsonObject();
                                    String name = image.get("name").getAsString();
                                    String url = image.get("url").getAsString();
                                    String url_small = image.has("url_small") ? image.get("url_small").getAsString() : null;
                                    fileBean.setFilePathSmall(url_small);
                                    fileBean.setFileName(name);
                                    fileBean.setFilePath(url);
                                    fileBean.isUpload = true;
                                    mPicList.add(fileBean);
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        // Refreshes the grid with the pictures taken from the record.
                        adapter.notifyDataSetChanged();

                    }


                }
            });
        } else {
            setTitle(R.string.text_performance_publish);
        }
        // Posted in both add and edit mode.
        postMap.put("enter_id", String.valueOf(enterId));
        postMap.put("enter_type", String.valueOf(enterType));

        // Any HTTP error closes the loading dialog. Its message is shown unless the code is 10000,
        // and code 10001 opens LoginActivity.
        httpUtil.getErrorLiveData().observe(this, errorInfo -> {
            dissdNetLoadingDialogs();
            if (errorInfo != null && errorInfo.code != 10000 && !TextUtils.isEmpty(errorInfo.message)) {
                showToast(errorInfo.message);
            }
            if (errorInfo != null && errorInfo.code == 10001) {
                IntentBuilder.Builder(this, LoginActivity.class).startActivity();
            }
        });
        // This LiveData only closes the loading dialog opened for edit mode.
        httpUtil.getPerformanceDetailLiveData().observe(this, (performanceDetail) -> {
            dissdNetLoadingDialogs();
        });


        // 制定于某一段文本设置他的点击事件
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(getResources().getString(R.string.text_video_tips));
        // 对spannableStr设置点击监听
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0008";
                IntentBuilder.Builder()
                        .putExtra("url", url)
                        .putExtra("title", getString(R.string.text_operation))
                        .startParentActivity(getActivity(), UriFragment.class, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ff0174d9));
                ds.setUnderlineText(false);    // 下划线效果
            }
        }, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置文字
        videoUrl2txt.setText(spanStr);
        // 开始响应点击事件 这个是必须加的
        videoUrl2txt.setMovementMethod(LinkMovementMethod.getInstance());


        // 下一步
        next.setOnClickListener((v) -> {
            EnterPerformanceActivity.this.stepClick(v);
        });

        // Opens the album for the cover; the pick returns under REQUEST_CODE_LITPIC.
        mLitpicAi.setOnClickListener((view) -> {
            EasyPhotos.createAlbum(EnterPerformanceActivity.this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false).setCleanMenu(false)
                    .start(REQUEST_CODE_LITPIC);
        });

        // The album is limited to one video, which onActivityResult uploads right away.
        mUploadVideoTv.setOnClickListener(v -> {
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setVideoCount(1).setVideo(true).filter("video")
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_VIDEO);
        });


        //设置adapter
        adapter = new GridViewAdapter(EnterPerformanceActivity.this, mPicList);
        mGridView.setAdapter(adapter);

        // Closes the keyboard first. If areaPicker.show() returns true nothing more happens;
        // otherwise the picker opens on the current selection and reports back through
        // AreaSelectCallback.
        mAreaInfoTv.setOnClickListener((v) -> {
            AppKeyBoardMgr.closeKeybord(mNameEt, getContext());
            if (areaPicker.show()){
                return;
            }
            areaPicker.showPickerView(this, areaSelectBean, new AreaSelectCallback(EnterPerformanceActivity.this));
        });

        // 滑动冲突
        mContentEt.setOnTouchListener(new SolveEditTextScrollClash(mContentEt));



        // Clears only the stored video path and resets its views, so the next save posts an empty
        // video_url.
        deleteVideoTv.setOnClickListener(v -> {
            videoUrl = "";
            iconVideo.setImageResource(R.mipmap.icon_upload);
            mUploadVideoTv.setText(getString(R.string.upload_video));
            mVideoUrlTv.setText(getString(R.string.select_upload_video));
            mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_666666));
        });

    }


    /**
     * Receives grid cell clicks posted through EventBus. Registration happens in onStart and ends
     * in onStop, so clicks reach this method only while the screen is visible.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(GridViewAdapter.ItemHolderClickEvent clickEvent) {// 接收不同的按钮类型，进行不同的操作
        if (clickEvent != null) {
            int position = clickEvent.position;
            String btnType = clickEvent.btnType;
            switch (btnType) {
                case "delete":// 删除
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setMessage("确定删除此图？");
                    builder.setTitle(R.string.title_pay_status_tips);
                    builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // position was captured when the dialog opened, so the removal
                                    // uses the index of the clicked cell.
                                    mPicList.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    builder.create().show();
                    break;
                case "image":// 选择
                    // A position equal to the list size is the cell after the last picture and
                    // opens the picker; any other position previews every path, starting at that
                    // picture.
                    if (position == mPicList.size()) {
                        selectImg();// 添加图片
                    } else {// 放大图片
                        List<String> imageList = new ArrayList<>();
                        for (UploadFileBean.DataBean.FileBean fileBean : mPicList) {
                            imageList.add(fileBean.getFilePath());
                        }
                        DataUtil.setData(this, imageList, position);
                    }
                    break;
            }

        }
    }

    private void selectImg() {
        // Checked before picking. One pick can still add up to MAX_SELECT_PIC_NUM, e.g. 11 + 6 =
        // 17, which stepClick rejects at submit.
        if (mPicList.size() >= maxTotal) {
            showToast("最多只能上传12张");
            return;
        }
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .setCount(MAX_SELECT_PIC_NUM)
                .setFileProviderAuthority("com.weldanor.app.fileProvider")
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(REQUEST_CODE_GRIDVIEW);
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * While a later page is shown, goes back one page and restores the Next label; at step 0 the
     * activity closes.
     */
    @Override
    public void onBackPressed() {
        if (step == 0) {
            // 关闭当前画面
            super.onBackPressed();
        } else {

            if (step == 1) {
                next.setText(R.string.text_next);
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
            } else if (step == 2) {
                next.setText(R.string.text_next);
                second.setVisibility(View.VISIBLE);
                three.setVisibility(View.GONE);
            }
            step--;

        }
    }

    /**
     * Shows the success dialog. Closing it broadcasts update_my_performance with update=success,
     * then sets step to 0 so that onBackPressed closes the screen.
     */
    private void success(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("提交成功！待管理员后台审核。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // 发送广播 更新数据
                        Intent resultIntent = new Intent("update_my_performance");
                        resultIntent.putExtra("update", "success");
                        sendBroadcast(resultIntent);

                        EnterPerformanceActivity.this.step = 0;
                        EnterPerformanceActivity.this.onBackPressed();
                    }
                });
        builder.create().show();
    }

    /**
     * Counts pending picture uploads; New_thread.run creates it, and imageUpload counts it down
     * once per upload attempt.
     */
    private CountDownLatch latch;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {

            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");


            Photo photo = resultPhotos.get(0);
            String path = photo.path;
            // Videos larger than 100 MiB (104,857,600 bytes) are refused before any upload.
            if (photo.size > 1024 * 1024 * 100) {
                showToast("业绩视频最大100M");
                return ;
            }
            videoUpload(path);

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GRIDVIEW) {


            ArrayList<Photo> resultPhotos
                    = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

            // Each photo over 5 MiB is skipped with a toast naming its 1-based position, so the
            // third photo gives 第3张. The rest are added as local paths with isUpload false and
            // upload only at submit.
            if (resultPhotos != null) {
                for (int i = 0; i < resultPhotos.size(); i++) {

                    Photo photo = resultPhotos.get(i);

                    if (photo.size > 5 * 1024 * 1024) {
                        Toast.makeText(this, "第" + (i+1) + "张图片大于5M", Toast.LENGTH_LONG).show();
                    } else {
                        String path = photo.path;

                        UploadFileBean.DataBean.FileBean fileBean = new UploadFileBean.DataBean.FileBean();
                        fileBean.setFilePath(path);
                        mPicList.add(fileBean);

                    }

                }
                adapter.notifyDataSetChanged();
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LITPIC) {

            ArrayList<Photo> resultPhotos
                    = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

            if (resultPhotos.size() > 0) {
                Photo photo = resultPhotos.get(0);
                String path = photo.path;
                if (photo.size > 2 * 1024 * 1024) {
                    showToast("业绩封面最大2M");
                    return ;
                }
                // The cover uploads at once with type 0; litpic keeps the server path, while the
                // preview loads the local file.
                httpUtil.upload(path, "0", new SuccessBack<UploadFileBean>() {
                    @Override
                    public void success(UploadFileBean data) {
                        litpic = data.getData().getFile().getFilePath();
                        GlideUtlis.with(getContext(), path, mLitpicAi);
                    }
                });

            }

        }
    }

    private List<UploadFileBean.DataBean.FileBean> uploadList = new ArrayList<>();
    /**
     * Number of pictures still to upload; it sizes the latch in New_thread.
     */
    int finalCount;
    /**
     * Resets the upload results, numbers every picture's listorder in descending grid order and
     * counts the ones still local, then shows the progress dialog and starts the worker thread.
     * With 3 pictures, the first gets 3, the second 2 and the last 1. Already uploaded pictures go
     * straight into uploadList, and the worker adds new ones as they succeed.
     */
    private void uploadImgs() {
        uploadList = new ArrayList<>();
        errorIndex.clear();
        finalCount = 0;
        int mPicListSize = mPicList.size();

        for (UploadFileBean.DataBean.FileBean fileBean: mPicList) {
            fileBean.listorder = mPicListSize --;
            if (!fileBean.isUpload) {
                finalCount ++;
            } else {
                uploadList.add(fileBean);
            }
        }

        GlobalDialogManager dialogManager = GlobalDialogManager.getInstance();
        dialogManager.setHintMsg("正在上传");
        dialogManager.show(getSupportFragmentManager());

        // 开启一个子线程
        New_thread new_thread = new New_thread();
        new Thread(new_thread).start();

    }




    /**
     * 1-based positions of failed uploads, joined into the failure toast.
     */
    private List<String> errorIndex = new ArrayList<>();

    /**
     * Uploads one local picture with a watermark. On a 10000 response the original bean is updated
     * in place and marked isUpload, so a later submit skips it, and a copy carrying its listorder
     * joins uploadList. Any other response records the 1-based index. Each outcome counts the
     * latch down once.
     */
    private void imageUpload(UploadFileBean.DataBean.FileBean fileBean, int index) {

        UploadFileBean.DataBean.FileBean fileBean2 = new UploadFileBean.DataBean.FileBean();

        try {
            httpUtil.uploadFileWithWaterMark2(fileBean.getFilePath(), new SuccessBack<UploadFileBean>() {
                @Override
                public void success(UploadFileBean data) {

                    if (data != null && data.getData() != null && data.getCode() == 10000) {
                        fileBean.isUpload = true;
                        fileBean.setFilePath(data.getData().getFile().getFilePath());
                        fileBean.setFileName(data.getData().getFile().getFileName());
                        fileBean.setFileId(data.getData().getFile().getFileId());
                        fileBean.setFileExtension(data.getData().getFile().getFileExtension());

                        fileBean2.setFilePath(data.getData().getFile().getFilePath());
                        fileBean2.setFileName(data.getData().getFile().getFileName());
                        fileBean2.setFileId(data.getData().getFile().getFileId());
                        fileBean2.setFileExtension(data.getData().getFile().getFileExtension());
                        fileBean2.setListorder(fileBean.getListorder());
                        uploadList.add(fileBean2);
                    } else {
                        errorIndex.add((index+1)+"");
                        if (data != null) {
                            Toast.makeText(EnterPerformanceActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    latch.countDown();
                }
            });

        } catch (Exception e) {
            e.getMessage();
            latch.countDown();
        }
    }



    /**
     * Runs the uploads off the main thread and blocks on the latch until every pending upload has
     * reported. It then either reports the failures or builds the image JSON and saves the form.
     */
    private class New_thread implements Runnable {
        @Override
        public void run() {
            if (finalCount != 0) {
                latch = new CountDownLatch(finalCount);
                // Gives this worker thread a Looper, which Android needs for the Toasts created on
                // it.
                Looper.prepare();
                for (int i =0; i < mPicList.size(); i++) {
                    UploadFileBean.DataBean.FileBean fileBean = mPicList.get(i);
                    if (!fileBean.isUpload) {
                        imageUpload(fileBean, i);
                    }
                }
                try {
                    // Waits for finalCount countdowns; on an interrupt it goes on with whatever
                    // results exist so far.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // uploadList holds the kept files plus every new success, so its size equals
            // mPicList's only when all uploads worked. With 5 pictures, 2 kept and 1 of the 3 new
            // ones failing, the size is 4 and the error path runs.
            if (uploadList.size() != mPicList.size()) {
                dissdNetLoadingDialogs();
                if (errorIndex.size() > 0) {
                    Toast.makeText(EnterPerformanceActivity.this, "第"+StringUtil.join(errorIndex, "、")+"张图上传失败，请删除重新选择其它图片", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EnterPerformanceActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                }
            } else {
                // 成功
                if (uploadList.size() > 0) {
                    // Each entry carries url, name, file_id and listorder; uploadList follows
                    // completion order, so listorder is what carries each picture's grid position.
                    List<JsonObject> imageList = new ArrayList<>();
                    for (UploadFileBean.DataBean.FileBean fileBean : uploadList) {

                        JsonObject image = new JsonObject();
                        image.addProperty("url", fileBean.getFilePath());
                        image.addProperty("name", fileBean.getFileName());
                        image.addProperty("file_id", fileBean.getFileId());
                        image.addProperty("listorder", fileBean.listorder);
                        imageList.add(image);
                    }
                    Gson gson=new Gson();
                    postMap.put("image", gson.toJson(imageList));
                } else {
                    // With no pictures, an empty JSON array is posted.
                    postMap.put("image", "[]");
                }
                httpUtil.savePerformance(postMap, new SuccessBack<String>() {
                    @Override
                    public void success(String data) {

                        // Success is decided by the response code being 10000.
                        if (httpUtil.isSuccess(data, false)) {
                            EnterPerformanceActivity.this.success(data);
                        } else {
                            dissdNetLoadingDialogs();
                            Toast.makeText(EnterPerformanceActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        }
    }



    /**
     * Uploads the chosen video. On a non-empty response it stores videoUrl and labels the video
     * with the local file's extension, so /x/clip.mp4 gives .mp4; an empty response leaves the
     * previous video in place.
     */
    private void videoUpload(String path) {

        // 1为视频上传
        httpUtil.uploadFile(path, "1", new SuccessBack<String>() {
            @Override
            public void success(String data) {
                if (!data.isEmpty()) {
                    videoUrl = data;
                    iconVideo.setImageResource(R.mipmap.icon_video);
                    mUploadVideoTv.setText("重新上传");

                    int lastIndexOf = path.lastIndexOf(".");
                    if (lastIndexOf != -1) {
                        String videoUrlTxt = path.substring(lastIndexOf);
                        mVideoUrlTv.setText("业绩视频"+videoUrlTxt);
                        mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
                    }


                }
            }
        });
    }

}
