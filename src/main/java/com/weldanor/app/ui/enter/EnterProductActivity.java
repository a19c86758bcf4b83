/*
 * Gathers a product's details over a multi-page form and submits them to the server. It creates a
 * new product, or edits an existing one when the "id" extra is positive; in that case the existing
 * product is loaded first. Entries build up in postMap as the user presses the next button, and
 * the step counter records progress; stepClick advances it and onBackPressed walks it back.
 * Pictures picked through the EasyPhotos album go into mPicList, which the grid adapter shows. On
 * submit, pictures not yet sent are uploaded on a worker thread, a CountDownLatch waits for every
 * upload callback, and the image JSON is added before saveProduct runs. Grid taps arrive as
 * EventBus events, so registration in onStart and onStop brackets them.
 */
package com.weldanor.app.ui.enter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.enter.ProductItemBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.view.SolveEditTextScrollClash;
import com.weldanor.app.widget.ItemPicker;
import com.weldanor.app.widget.RoundImageView;
import com.weldanor.app.widget.easyphotos.GlideEngine;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.internal.StringUtil;

/**
 * The ViewID fields refer to views in the layout named by ContentView and are used from
 * onViewCreated onward.
 */
@ContentView(R.layout.activity_enter_product)
public class EnterProductActivity extends BaseActivity {
    /**
     * These request codes tell the three album launches apart when their results come back in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_VIDEO = 1;
    private final static int REQUEST_CODE_GRIDVIEW = 8;
    private final static int REQUEST_CODE_LITPIC = 9;
    /**
     * MAX_SELECT_PIC_NUM caps a single album pick, while maxTotal caps the whole picture list;
     * maxTotal is checked before the album opens and again at submission.
     */
    private static final int MAX_SELECT_PIC_NUM = 6;
    private static final int maxTotal = 12;
    @ViewID(R.id.first_ll)
    LinearLayout first;
    @ViewID(R.id.second_ll)
    LinearLayout second;
    @ViewID(R.id.three_ll)
    LinearLayout three;
    @ViewID(R.id.name)
    EditText mNameEt;//名称
    @ViewID(R.id.content)
    EditText mContentEt;// 详细介绍
    @ViewID(R.id.gridView)
    private GridView mGridView;//产品图片
    @ViewID(R.id.upload_video) //上传视频按钮
            TextView mUploadVideoTv;
    @ViewID(R.id.video_url) //视频链接
            TextView mVideoUrlTv;
    @ViewID(R.id.delete_video) //删除视频按钮
            TextView deleteVideoTv;
    @ViewID(R.id.video_url2) //视频链接
            EditText mVideoUrlEt;
    @ViewID(R.id.litpic)
    RoundImageView mLitpicAi;//封面
    HttpUtil httpUtil;
    /**
     * Page counter: 0 shows the first page, 1 shows the "three" page with the confirm text, and 2
     * or more means submission has been requested.
     */
    int step = 0;
    /**
     * Server path of the cover, either set from the detail response or returned by the cover
     * upload; it is posted as "litpic" when leaving the first page.
     */
    String litpic = "";//封面
    /**
     * 0 means no category is chosen, and stepClick refuses to leave the first page while it stays
     * 0.
     */
    int categoryId = 0;//产品类型id
    String categoryName = "";//产品类型name
    @ViewID(R.id.next)
    TextView next;
    @ViewID(R.id.video_url2_txt)
    TextView videoUrl2txt;
    /**
     * Server URL of the uploaded video, or the one from the detail response; the delete button
     * empties it, and it is posted as "video_url".
     */
    String videoUrl = "";
    /**
     * Form fields for saveProduct, filled in stages: enter_id and enter_type at creation, the
     * loaded values when editing, the first page's fields in stepClick, and "image" just before
     * saving.
     */
    Map<String, String> postMap = new HashMap<>();
    private int enterId;
    private int enterType;
    @ViewID(R.id.icon_video)
    AppCompatImageView iconVideo;
    @ViewID(R.id.category_tv)
    TextView categoryTv;//产品类型
    ItemPicker categoryPicker;
    /**
     * Position in categoryList and categoryBean of the selected category, also passed to the
     * picker as its initial selection.
     */
    int categoryIndex;
    @ViewID(R.id.image)
    RoundImageView mImageAi;
    private List<Uri> mSelected;
    private GridViewAdapter adapter;
    /**
     * Created anew for each submission, with a count equal to the number of pictures that still
     * need uploading.
     */
    private CountDownLatch latch;
    /**
     * Backing list shared with the grid adapter. Entries with isUpload false hold a local file
     * path; uploaded entries hold server paths.
     */
    private ArrayList<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();
    /**
     * Pictures with server paths that are ready to post. A size that differs from mPicList after
     * uploading means at least one upload failed.
     */
    private List<UploadFileBean.DataBean.FileBean> uploadList = new ArrayList<>();
    private Map<String, String> cmap = new HashMap<>();
    /**
     * categoryBean and categoryList run in parallel: the same index names the same category in
     * both lists.
     */
    List<NewCategoryBean.DataBean.ListBean> categoryBean = new ArrayList<>();
    List<String> categoryList = new ArrayList<>();
    @ViewID(R.id.industry_ll)
    LinearLayout industryll;
    /**
     * 1-based positions of pictures whose upload failed, joined into the failure toast.
     */
    private List<String> errorIndex = new ArrayList<>();
    /**
     * Id of the product being edited; it stays 0 for a new product.
     */
    int id = 0;

    /**
     * Step 0 leaves the activity. Step 1 shows the first page again and hides page three. Step 2
     * restores the confirm text and page three. Only then is step decremented, so the next press
     * of next validates the page now shown. For example, step 1 shows the first page and becomes
     * 0.
     */
    @Override
    public void onBackPressed() {
        if (step == 0) {
            super.onBackPressed();
            return;
        }
        if (step == 1) {
            next.setText(R.string.text_next);
            first.setVisibility(View.VISIBLE);
            three.setVisibility(View.GONE);
        } else if (step == 2) {
            next.setText(R.string.title_alert_ok);
            three.setVisibility(View.VISIBLE);
        }
        step--;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // All three extras default to 0 when absent; an id of 0 selects publishing a new product.
        id = getIntent().getIntExtra("id", 0);
        enterId = getIntent().getIntExtra("enter_id", 0);
        enterType = getIntent().getIntExtra("enter_type", 0);
        httpUtil = new HttpUtil(getContext());
        categoryPicker = new ItemPicker();
        // In edit mode, each loaded field is copied into both its view and postMap, so fields the
        // user leaves alone are still posted.
        if (id > 0) {
            setTitle(R.string.text_product_modify);
            showLoadingDialogs();
            httpUtil.getProductDetail(id, new SuccessBack<ProductItemBean.DataBean>() {
                @Override
                public void success(ProductItemBean.DataBean bodyBean) {
                    ProductItemBean.DataBean.ItemBean dataBean = bodyBean.getItem();
                    mNameEt.setText(dataBean.getName());
                    // "id" is put only in edit mode, so a new product is posted without it.
                    postMap.put("id", String.valueOf(id));
                    postMap.put("name", dataBean.getName());
                    categoryId = dataBean.getCategoryId();
                    postMap.put("category_id", String.valueOf(dataBean.getCategoryId()));
                    mContentEt.setText(dataBean.getContent());
                    postMap.put("content", dataBean.getContent());
                    litpic = dataBean.getLitpic();
                    if (litpic != null && !litpic.isEmpty()) {
                        GlideUtlis.with(getContext(), litpic, mLitpicAi);
                    }
                    if (dataBean.getVideoUrl() != null && !dataBean.getVideoUrl().isEmpty()) {
                        videoUrl = dataBean.getVideoUrl();
                        // The extension runs from the last dot: "x/clip.mp4" gives ".mp4", which
                        // is appended to the label. A URL without a dot keeps the default label
                        // but still changes the icon and the button text.
                        int index = videoUrl.lastIndexOf(".");
                        if (index != -1) {
                            String extension2 = videoUrl.substring(index);
                            mVideoUrlTv.setText("产品视频" + extension2);
                            mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
                        }
                        iconVideo.setImageResource(R.mipmap.icon_video);
                        mUploadVideoTv.setText("重新上传");
                    }
                    if (dataBean.getVideoUrl2() != null && !dataBean.getVideoUrl2().isEmpty()) {
                        mVideoUrlEt.setText(dataBean.getVideoUrl2());
                    }
                    // The image field is a JSON array string of objects with name, url and
                    // optional url_small. Each object becomes a FileBean marked isUpload, so
                    // submission does not upload it again.
                    if (dataBean.getImage() != null && !dataBean.getImage().isEmpty()) {
                        try {
                            JsonArray array = new Gson().fromJson(dataBean.getImage(), JsonArray.class);
                            if (array.size() > 0) {
                                for (int i = 0; i < array.size(); i++) {
                                    UploadFileBean.DataBean.FileBean fileBean = new UploadFileBean.DataBean.FileBean();
                                    JsonObject jsonObject2 = array.get(i).getAsJsonObject();
                                    String name = jsonObject2.get("name").getAsString();
                                    String image = jsonObject2.get("url").getAsString();
                                    String image2 = jsonObject2.has("url_small") ? jsonObject2.get("url_small").getAsString() : null;
                                    fileBean.setFileName(name);
                                    fileBean.setFilePath(image);
                                    fileBean.setFilePathSmall(image2);
                                    fileBean.isUpload = true;
                                    mPicList.add(fileBean);
                                }
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                    // Categories and details load separately. setCategoryValue runs after both
                    // callbacks, so whichever arrives second fills in the category label.
                    if (categoryBean.size() > 0) {
                        setCategoryValue();
                    }
                }
            });
        } else {
            setTitle(R.string.text_product_publish);
        }
        postMap.put("enter_id", String.valueOf(enterId));
        postMap.put("enter_type", String.valueOf(enterType));
        // Every HttpUtil error closes the loading dialog and shows its message unless the code is
        // 10000; code 10001 also opens the login screen.
        httpUtil.getErrorLiveData().observe(this,
                errorInfo -> {
                    dissdNetLoadingDialogs();
                    if (errorInfo != null && errorInfo.code != 10000 && !TextUtils.isEmpty(errorInfo.message)) {
                        showToast(errorInfo.message);
                    }
                    if (errorInfo != null && errorInfo.code == 10001) {
                        IntentBuilder.Builder(this, LoginActivity.class).startActivity();
                    }
                }
        );
        // The detail response only closes the loading dialog opened before the detail request.
        httpUtil.getProductDetailLiveData().observe(this, resultListBean -> dissdNetLoadingDialogs());
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getResources().getString(R.string.text_video_tips));
        // Characters 11 to 15 of the tips string become a link to the treaty page in UriFragment.
        // setSpan throws if the string is shorter than 15 characters.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String link = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0008";
                IntentBuilder.Builder().putExtra("url", link).putExtra("title", getString(R.string.text_operation)).startParentActivity(getActivity(), UriFragment.class, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ff0174d9));
                ds.setUnderlineText(false);
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        videoUrl2txt.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
        // is inert.
        videoUrl2txt.setMovementMethod(LinkMovementMethod.getInstance());
        next.setOnClickListener(v -> stepClick(v));
        //封面图
        mLitpicAi.setOnClickListener(v -> {
            // Cover picker; its result returns under REQUEST_CODE_LITPIC.
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())//参数说明：上下文，是否返回相机选择图片，图片加载引擎
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_LITPIC);//自定义requestCode
        });
        //视频
        mUploadVideoTv.setOnClickListener(v -> {
            // Album limited to one video; its result returns under REQUEST_CODE_VIDEO.
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())//参数说明：上下文，是否返回相机选择图片，图片加载引擎
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setVideoCount(1)//最大选择视频数量为1
                    .setVideo(true)//只选视频
                    .filter("video")//只显示视频
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_VIDEO);//自定义requestCode
        });
        // The adapter gets the same mPicList instance, so list changes followed by
        // notifyDataSetChanged refresh the grid.
        adapter = new GridViewAdapter(this, mPicList);
        mGridView.setAdapter(adapter);
        //下拉滚动
        SolveEditTextScrollClash solveEditTextScrollClash = new SolveEditTextScrollClash(mContentEt);
        mContentEt.setOnTouchListener(solveEditTextScrollClash);
        // Resets only the local state and labels. The next pass through the first page posts an
        // empty video_url.
        deleteVideoTv.setOnClickListener(v -> {
            videoUrl = "";
            iconVideo.setImageResource(R.mipmap.icon_upload);//产品上传视频
            mUploadVideoTv.setText(getString(R.string.upload_video));
            mVideoUrlTv.setText(getString(R.string.select_upload_video));
            mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_666666));
        });

        cmap = new HashMap<>();
        cmap.put("type", "product");
        httpUtil.getCategory(cmap, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean data) {
                if (data != null) {
                    // Titles are appended in response order, which keeps categoryList aligned with
                    // categoryBean.
                    categoryBean = data.getData().getList();
                    if (categoryBean.size() > 0) {
                        for (NewCategoryBean.DataBean.ListBean category : categoryBean) {
                            categoryList.add(category.getTitle());
                        }
                        setCategoryValue();
                    }
                }
            }

            @Override
            public void dismiss() {
            }
        });
        industryll.setOnClickListener(v -> {
            // The picked position indexes both parallel lists and updates the label, categoryId
            // and postMap together.
            categoryPicker.initOptionPicker(this, "选择类型", categoryList, categoryIndex, new ItemPickerCallBack() {
                @Override
                public void back(int postions) {
                    categoryIndex = postions;
                    categoryName = categoryList.get(postions);
                    categoryTv.setText(categoryName);
                    NewCategoryBean.DataBean.ListBean item = categoryBean.get(postions);
                    categoryId = item.getId();
                    postMap.put("category_id", String.valueOf(item.getId()));
                }
            });
            categoryPicker.show();
        });

    }


    /**
     * Scans categoryBean for categoryId and records its index, title and label. For example, if id
     * 7 is the third entry, categoryIndex becomes 2. With no match, the previous selection stays.
     */
    public void setCategoryValue() {
        if (categoryBean.size() > 0) {
            int index = 0;
            // categoryList is already filled when the categories arrive; only select the current one here
            for (NewCategoryBean.DataBean.ListBean category : categoryBean) {
                if (categoryId == category.getId()) {
                    categoryIndex = index;
                    categoryName = category.getTitle();
                    categoryTv.setText(categoryName);
                }
                index++;
            }
        }
    }

    /**
     * Grid taps from the adapter arrive here on the posting thread, only while registered between
     * onStart and onStop; btnType is "image" or "delete".
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(GridViewAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            int position = event.position;
            String btnType = event.btnType;
            switch (btnType) {
                case "image":
                    // A position equal to the list size is the trailing add cell, one past the
                    // last picture. Any other position opens a preview of every picture path,
                    // starting at that position.
                    if (position == mPicList.size()) {
                        //添加图片
                        selectImg();
                    } else {
                        mPicList.get(position).getFilePath();
                        List<String> picturePaths = new ArrayList<>();
                        for (UploadFileBean.DataBean.FileBean item : mPicList) {
                            picturePaths.add(item.getFilePath());
                        }
                        DataUtil.setData(this, picturePaths, position);
                    }
                    break;
                // The position is captured when the event arrives. Confirming removes that entry,
                // and later pictures shift left by one.
                case "delete":
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setMessage("确定删除此图？");
                    builder.setTitle(R.string.title_pay_status_tips);
                    builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mPicList.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    builder.create().show();
                    break;
            }
        }
    }

    private void selectImg() {
        // Refuses once 12 pictures exist. Otherwise a pick may add up to 6 more.
        int total = mPicList.size();
        //加个判断
        if (total >= maxTotal) {
            showToast("最多只能上传12张");
            return;
        }
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())//参数说明：上下文，是否返回相机选择图片，图片加载引擎
                .setCount(MAX_SELECT_PIC_NUM)//参数说明：最大可选图片数量
                .setFileProviderAuthority("com.weldanor.app.fileProvider")
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(REQUEST_CODE_GRIDVIEW);//自定义requestCode

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is what lets onClick receive grid events; it is paired with the unregister
        // in onStop.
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
     * step is advanced first, and each failed check decrements it again, so step stays advanced
     * only when the page passes. The cap keeps step at most 3.
     */
    private void stepClick(View view) {
        if (step <= 2) {
            step++;
        }
        switch (step) {
            case 0:
                first.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Checks run in order: a non-empty name, then a category, then non-empty content
                // of at most 2000 by Utils.getTextLength.
                String name = mNameEt.getText().toString().trim();
                if (name.isEmpty()) {
                    step--;
                    showToast("请填写产品名称");
                    return;
                }
                postMap.put("name", name);
                if (categoryId == 0) {
                    step--;
                    showToast("请选择产品类型");
                    return;
                }
                String content = mContentEt.getText().toString().trim();
                if (content.isEmpty() || Utils.getTextLength(content) > 2000) {
                    showToast("请填写产品详细介绍并且不超过2000字");
                    step--;
                    return;
                }
                postMap.put("content", content);
                // Cover, video and second link are copied only now. Later changes reach postMap
                // only after going back and pressing next again.
                postMap.put("litpic", litpic);
                postMap.put("video_url", videoUrl);
                String videoUrl2 = mVideoUrlEt.getText().toString().trim();
                postMap.put("video_url2", videoUrl2);
                //three
                first.setVisibility(View.GONE);
                next.setText(R.string.title_alert_ok);
                three.setVisibility(View.VISIBLE);
                break;
            // Submission needs at least one picture and at most 12, then a confirmation.
            // Cancelling restores step so the button can submit again.
            default:
                //上传图片
                if (mPicList != null && mPicList.size() > 0) {
                    // The album can add up to MAX_SELECT_PIC_NUM (6) pictures per pick on top of the
                    // existing ones. For example, 11 pictures plus 6 gives 17, so the limit of 12
                    // is enforced again at submission.
                    if (mPicList.size() > maxTotal) {
                        showToast("产品图片最多只能上传12张");
                        step--;
                        return;
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setMessage("请确认所填信息无误后再提交。");
                    builder.setTitle("确认提交");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    uploadImgs();
                                }
                            });
                    builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    step--;
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                } else {
                    showToast("请上传产品图片");
                    step--;
                    return;
                }
                break;
        }
    }

    private void uploadImgs() {
        // A fresh uploadList and cleared errors are needed because this runs again after a failed
        // attempt.
        uploadList = new ArrayList<>();
        errorIndex.clear();
        int needCount = 0;
        int index = mPicList.size();
        // listorder counts down from the list size: with 3 pictures, the first gets 3 and the last
        // gets 1. Entries already uploaded go straight to uploadList, and needCount counts the
        // rest.
        for (UploadFileBean.DataBean.FileBean fileBean : mPicList) {
            fileBean.listorder = index;
            index--;
            if (!fileBean.isUpload) {
                needCount++;
            } else {
                uploadList.add(fileBean);
            }
        }
        //提交之前进行上传
        GlobalDialogManager dialogManager = GlobalDialogManager.getInstance();
        dialogManager.setHintMsg("正在上传");
        dialogManager.show(getSupportFragmentManager());
        int finalCount = needCount;
        // The worker thread keeps latch.await off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (finalCount != 0) {
                    // The count equals the number of imageUpload calls below, and each call counts
                    // down once on every shown path.
                    latch = new CountDownLatch(finalCount);
                    // Looper.prepare gives this worker thread a message queue, which Android
                    // requires before a Toast or Handler is created on it.
                    Looper.prepare();
                    for (int i = 0; i < mPicList.size(); i++) {
                        UploadFileBean.DataBean.FileBean fileBean = mPicList.get(i);
                        if (!fileBean.isUpload) {
                            imageUpload(fileBean, i);
                        }
                    }
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // For example, if 4 pictures include one failed upload, uploadList holds 3, which
                // differs from 4. The toast then lists the failed picture's 1-based position.
                if (uploadList.size() != mPicList.size()) {
                    dissdNetLoadingDialogs();
                    if (errorIndex.size() > 0) {
                        Toast.makeText(EnterProductActivity.this, "第" + StringUtil.join(errorIndex, "、") + "张图上传失败，请删除重新选择其它图片", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EnterProductActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                // Pictures already uploaded come first, followed by new uploads in callback order;
                // each carries its listorder, so order on the server does not depend on position
                // in this array.
                if (uploadList.size() > 0) {
                    List<JsonObject> objects = new ArrayList<>();
                    for (UploadFileBean.DataBean.FileBean fileBean : uploadList) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("url", fileBean.getFilePath());
                        jsonObject.addProperty("name", fileBean.getFileName());
                        jsonObject.addProperty("file_id", fileBean.getFileId());
                        jsonObject.addProperty("listorder", fileBean.listorder);
                        objects.add(jsonObject);
                    }
                    postMap.put("image", new Gson().toJson(objects));
                } else {
                    postMap.put("image", "[]");
                }
                // When the response is not a success, the dialog closes and a toast appears; step
                // stays advanced, and the restore in onBackPressed applies.
                httpUtil.saveProduct(postMap, s -> {
                    // Success is decided by the response code being 10000.
                    if (httpUtil.isSuccess(s, false)) {
                        success(s);
                    } else {
                        dissdNetLoadingDialogs();
                        Toast.makeText(EnterProductActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    //图片上传和水印
    private void imageUpload(UploadFileBean.DataBean.FileBean fileBean, int index) {
        // On success, the entry in mPicList is rewritten in place with the server path, name, id
        // and extension and marked isUpload, so a resubmit skips it. A separate copy goes into
        // uploadList.
        UploadFileBean.DataBean.FileBean newFile = new UploadFileBean.DataBean.FileBean();
        try {
            httpUtil.uploadFileWithWaterMark2(fileBean.getFilePath(), result -> {
                if (result != null && result.getData() != null && result.getCode() == 10000) {
                    fileBean.isUpload = true;
                    newFile.setFilePath(result.getData().getFile().getFilePath());
                    newFile.setFileName(result.getData().getFile().getFileName());
                    newFile.setFileId(result.getData().getFile().getFileId());
                    newFile.setFileExtension(result.getData().getFile().getFileExtension());
                    newFile.setListorder(fileBean.getListorder());
                    fileBean.setFilePath(newFile.getFilePath());
                    fileBean.setFileName(newFile.getFileName());
                    fileBean.setFileId(newFile.getFileId());
                    fileBean.setFileExtension(newFile.getFileExtension());
                    uploadList.add(newFile);
                } else {
                    // index is the 0-based list position, so the third picture is reported as "3".
                    errorIndex.add(index + 1 + "");
                    if (result != null) {
                        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Counting down after either branch lets await resume whether the upload worked or
                // not.
                latch.countDown();
            });
        } catch (Exception e) {
            e.getMessage();
            // An exception thrown by the call itself also counts down, keeping the latch count
            // aligned with the uploads actually started.
            latch.countDown();
        }
    }

    /**
     * When dismissed, this broadcasts "update_my_product" with update=success. It then sets step
     * to 0, so onBackPressed finishes the activity instead of going back a page.
     */
    private void success(String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("提交成功！待管理员后台审核。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent("update_my_product");
                        intent.putExtra("update", "success");
                        sendBroadcast(intent);
                        step = 0;
                        onBackPressed();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            String videopath = resultPhotos.get(0).path;
            // 100 * 1024 * 1024 is 104,857,600 bytes; a larger video is rejected before any
            // upload.
            if (resultPhotos.get(0).size > 100 * 1024 * 1024) { //100m
                showToast("产品视频最大100M");
                return;
            }
            videoUpload(videopath);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GRIDVIEW) {
            //选择多张照片后的回调
            ArrayList<Photo> photoList = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            if (photoList != null) {
                for (int i = 0; i < photoList.size(); i++) {
                    Photo photo = photoList.get(i);
                    // The limit is 5 MB per picture. An oversized picture is skipped with its
                    // 1-based position, and the others are still added as local paths without
                    // isUpload set.
                    if (photo.size > 1024 * 1024 * 5) { //5m
                        Toast.makeText(this, "第" + (i + 1) + "张图片大于5M", Toast.LENGTH_LONG).show();
                        continue;
                    }
                    String image = photo.path;
                    UploadFileBean.DataBean.FileBean bean = new UploadFileBean.DataBean.FileBean();
                    bean.setFilePath(image);
                    mPicList.add(bean);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LITPIC) {
            //选择封面后的回调
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            if (resultPhotos.size() > 0) {
                Photo photo = resultPhotos.get(0);
                String image = photo.path;
                // The cover limit is 2 MB. The uploaded server path becomes litpic, while the
                // preview shows the local file.
                if (photo.size > 1024 * 1024 * 2) { //2m
                    showToast("产品封面最大2M");
                    return;
                }
                httpUtil.upload(image, "0", result -> {
                    litpic = result.getData().getFile().getFilePath();
                    GlideUtlis.with(getContext(), image, mLitpicAi);
                });
            }
        }
    }

    /*
     * 视频上传
     */
    private void videoUpload(String path) {
        // Upload type "1" is used for video. An empty response string leaves the previous video
        // state unchanged; the shown extension comes from the local path.
        httpUtil.uploadFile(path, "1", s -> {
            if (!s.isEmpty()) {
                videoUrl = s;
                iconVideo.setImageResource(R.mipmap.icon_video);//产品上传视频
                mUploadVideoTv.setText("重新上传");
                int index = path.lastIndexOf(".");
                if (index != -1) {
                    String extension = path.substring(index);
                    mVideoUrlTv.setText("产品视频" + extension);
                    mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
                }
            }
        });
    }

}
