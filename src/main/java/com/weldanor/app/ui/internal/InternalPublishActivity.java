/*
 * Runs a three-panel form that creates a new internal project listing or, when the "id" extra is
 * above zero, edits one loaded from the server. onViewCreated loads the detail and the industry
 * list. The "next" button drives stepClick, which checks the fields of the current panel, copies
 * them into postMap and swaps which LinearLayout is shown, while onBackPressed walks the panels
 * back. The last step asks for confirmation and then runs uploadImgs on a worker thread. That
 * method uploads each picture not yet on the server, waits on a CountDownLatch for every callback,
 * then sends postMap plus an image JSON list through saveInternal. Picture taps arrive as EventBus
 * events from the grid adapter, and the subscription only exists between onStart and onStop.
 */
package com.weldanor.app.ui.internal;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.weldanor.app.bean.UploadFileBean.DataBean.FileBean;
import com.weldanor.app.bean.internal.InternalDetailBean;
import com.weldanor.app.bean.internal.InternalMajorBean;
import com.weldanor.app.callback.AreaCallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.internal.StringUtil;

/**
 * Form state lives in fields shared by the UI callbacks and the upload thread. step is the index
 * of the visible panel (0, 1 or 2), and first, second and three are the matching layouts.
 */
@ContentView(R.layout.activity_internal_publish)
public class InternalPublishActivity extends BaseActivity {

    /**
     * Panels are switched by visibility only, so text typed on earlier panels survives going back.
     * success sets step to 0 before calling this, so that call takes the super path and leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if(step == 0){
            super.onBackPressed();
        }else{
            if(step == 1){
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
            }else if(step == 2){
                second.setVisibility(View.VISIBLE);
                three.setVisibility(View.GONE);
            }
            step--;
        }
    }

    @ViewID(R.id.title_et)
    EditText mTitleEt;
    @ViewID(R.id.unit_et)
    EditText unitEt;
    @ViewID(R.id.base_info)
    EditText baseInfoEt;
    @ViewID(R.id.professional)
    EditText professionalEt;
    @ViewID(R.id.funds)
    EditText fundsEt;
    @ViewID(R.id.size)
    EditText sizeEt;
    @ViewID(R.id.publish_realname)
    EditText mRealNameEt;
    @ViewID(R.id.publish_bank_no)
    EditText mBankNoEt;
    @ViewID(R.id.agreement)
    TextView mAgreementTv;
    @ViewID(R.id.checkbox)
    CheckBox checkBox;

    @ViewID(R.id.next)
    TextView next;
    @ViewID(R.id.first_ll)
    LinearLayout first;
    @ViewID(R.id.second_ll)
    LinearLayout second;
    @ViewID(R.id.three_ll)
    LinearLayout three;

    @ViewID(R.id.industry_tv)
    TextView industryTv;
    @ViewID(R.id.area_info)
    TextView areaInfoTv;

    @ViewID(R.id.image)
    RoundImageView mImageAi;

    /**
     * Zero means a new listing. A positive value switches onViewCreated into edit mode and is sent
     * to the server as the "id" parameter.
     */
    private int id = 0;
    /**
     * Collects every value sent by saveInternal, keyed by server parameter name. stepClick, the
     * area picker callback and uploadImgs all write into it, and a later write to a key replaces
     * the earlier value.
     */
    private Map<String, String> postMap = new HashMap<>();
    private int step = 0;
    private AreaSelectBean areaSelectBean;
    /**
     * Zero means no province is chosen yet, and the first panel's check refuses to go on until it
     * is set. cityId and areaId are only ever reset to 0 and are not posted.
     */
    private int provinceId;
    private int cityId;
    private int areaId;
    AreaPicker areaPicker;


    @ViewID(R.id.gridView)
    private GridView mGridView; //网格视图
    private GridViewAdapter adapter;

    /**
     * Backing list of the grid adapter, so any change needs notifyDataSetChanged. It holds server
     * images (isUpload true, server path) and local picks (device path, not flagged as uploaded).
     */
    private ArrayList<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();
    /**
     * Rebuilt on each submit. It holds the entries already on the server plus one new FileBean per
     * successful upload, and its size is compared with mPicList to tell whether every picture made
     * it.
     */
    private List<UploadFileBean.DataBean.FileBean> uploadList = new ArrayList<>();
    private static final int REQUEST_CODE_GRIDVIEW = 8;
    private static final int MAX_SELECT_PIC_NUM = 6;
    private HttpUtil httpUtil;
    /**
     * Stays 1 for new listings; in edit mode the detail response overwrites it. It is posted as
     * category_id.
     */
    private int categoryId = 1;
    private String industryName = "";
    private int industryId = 0;
    /**
     * Row preselected in the industry picker. It is updated when the industry list loads (edit
     * mode) and on every pick.
     */
    private int industryIndex = 0;
    private List<InternalMajorBean.DataBean.IndustryBean> majorList = new ArrayList<>();
    private List<String> industryList = new ArrayList<>();
    private String areaInfo = "";
    private InternalDetailBean internalItem;
    /**
     * Created per submit with a count equal to the number of pictures still to upload. Each
     * imageUpload call counts it down once, on success, failure or exception.
     */
    private CountDownLatch latch;
    /**
     * 1-based grid positions, as strings, of pictures whose upload failed during the current
     * submit.
     */
    private List<String> errorIndex = new ArrayList<>();
    ItemPicker itemPicker;
    private static final int maxTotal = 6;

    public InternalPublishActivity() {
        super();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // Reads the intent "id" extra here, defaulting to 0 when it is missing.
        id = getIntent().getIntExtra("id",0);
        httpUtil = new HttpUtil(getContext());
        // The industry-list callback or the HTTP error observer hides this dialog again.
        showLoadingDialogs();

        //初始化数据
        areaSelectBean = new AreaSelectBean();
        // provinceId is still 0 at this point. In edit mode the detail callback sets the real
        // value on this bean afterwards.
        areaSelectBean.setProvinceId(provinceId);
        areaSelectBean.setCityId(0);
        areaSelectBean.setAreaId(0);
        areaSelectBean.setAreaInfo("");
        areaSelectBean.setCount(1);
        areaSelectBean.showAll = false;

        if(id > 0){
            postMap.put("id", String.valueOf(id));
            setTitle(getResources().getString(R.string.title_alert) + "编辑");
            // Fills every input from the stored listing. The title, industry, area and other
            // fields reach postMap only later, when stepClick reads them back from the views; only
            // "id" is put directly.
            httpUtil.getInternalDetail(id, new SuccessBack<InternalDetailBean>() {
                @Override
                public void success(InternalDetailBean bean) {
                    internalItem = bean;

                    mTitleEt.setText(bean.getTitle());
                    categoryId = bean.getCategoryId();
                    industryId = bean.getIndustryId();
                    industryName = bean.getIndustryName();
                    industryTv.setText(industryName);
                    provinceId = bean.getProvinceId();
                    areaSelectBean.setProvinceId(provinceId);
                    areaInfo = bean.getAreaInfo();
                    areaInfoTv.setText(areaInfo);
                    unitEt.setText(bean.getUnit());

                    baseInfoEt.setText(bean.getBaseInfo());
                    sizeEt.setText(bean.getSize());
                    professionalEt.setText(bean.getProfessional());
                    fundsEt.setText(bean.getFunds());

                    mRealNameEt.setText(bean.getPublishRealname());
                    mBankNoEt.setText(bean.getPublishBankNo());
                    // 处理图片
                    if(null != bean.getImage() && !bean.getImage().isEmpty()){
                        try {
                            JsonArray pDataList = new Gson().fromJson(bean.getImage(),JsonArray.class);
                            if (pDataList.size() > 0) {
                                for (int i=0; i<pDataList.size(); i++) {
                                    FileBean fBean = new FileBean();
                                    JsonObject data = pDataList.get(i).getAsJsonObject();
                                    String name=data.get("name").getAsString();
                                    String url=data.get("url").getAsString();
                                    String url_small=data.has("url_small") ? data.get("url_small").getAsString() : null;
                                    fBean.setFilePathSmall(url_small);
                                    fBean.setFileName(name);
                                    fBean.setFilePath(url);
                                    fBean.isUpload = true;
                                    mPicList.add(fBean);
                                }
                            }
                        }catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            });
        }else{
            setTitle(R.string.text_publish_internal);
        }

        areaPicker = new AreaPicker(getContext());

        //网格视图适配器
        adapter = new GridViewAdapter(this, mPicList);
        mGridView.setAdapter(adapter);

        /*
            行业类型
         */
        itemPicker = new ItemPicker();
        // Builds industryList as the names of majorList in the same order, so one index picks the
        // matching item in both lists. In edit mode industryIndex moves to the row whose id equals
        // industryId; if the detail response has not arrived yet, industryId is still 0 and the
        // index stays 0.
        httpUtil.getInternalMajor(new SuccessBack<List<InternalMajorBean.DataBean.IndustryBean>>() {
            @Override
            public void success(List<InternalMajorBean.DataBean.IndustryBean> industryBeans) {
                dissdNetLoadingDialogs();
                majorList = industryBeans;
                if(null != industryBeans && industryBeans.size() > 0){
                    for(int i=0; i<industryBeans.size(); i++){
                        if(industryId > 0 && industryId == industryBeans.get(i).getId())
                            industryIndex = i;
                        industryList.add(industryBeans.get(i).getName());
                    }
                }
            }
        });
        //错误处理
        httpUtil.getErrorLiveData().observe(this, httpError -> {
            dissdNetLoadingDialogs();
            if(null != httpError && !TextUtils.isEmpty(httpError.message))
                showToast(httpError.message);
            if(null != httpError && httpError.code == 10001){
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }
        });

        next.setOnClickListener(this::onClick);
        industryTv.setOnClickListener(this::onClick);
        areaInfoTv.setOnClickListener(this::onClick);
        mAgreementTv.setOnClickListener(this::onClick);

        // 解决ScrollView的滚动事件和EditText的滚动事件的冲突(EditText多行时)
        baseInfoEt.setOnTouchListener(new SolveEditTextScrollClash(baseInfoEt));
        sizeEt.setOnTouchListener(new SolveEditTextScrollClash(sizeEt));
        professionalEt.setOnTouchListener(new SolveEditTextScrollClash(professionalEt));
        fundsEt.setOnTouchListener(new SolveEditTextScrollClash(fundsEt));

    }

    /**
     * One click handler serves the next button, the industry label, the area label and the
     * agreement link, dispatching on the view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                stepClick(v);
                break;
            case R.id.industry_tv:
                AppKeyBoardMgr.closeKeybord(mTitleEt,getContext());
                // The picker needs the names from getInternalMajor. Until they arrive the click
                // only shows a loading message.
                if(industryList.size() <= 0){
                    showToast("数据加载中...");
                    return;
                }
                itemPicker.initOptionPicker(this, "选择类别", industryList, industryIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        // The index returned by the picker is used in both majorList and
                        // industryList, which works because they were filled in parallel.
                        industryIndex = index;
                        InternalMajorBean.DataBean.IndustryBean item = majorList.get(index);
                        industryId = item.getId();
                        industryTv.setText(industryList.get(index));
                    }
                });
                itemPicker.show();
                break;
            case R.id.area_info:
                if(areaPicker.show()){
                    return;
                }
                areaPicker.showPickerView(this, areaSelectBean, new AreaCallBack() {

                    @Override
                    public void back(int proId, int conId, int areaid, String info) {
                        provinceId = proId;
                        cityId = 0;
                        areaId = 0;
                        areaInfo = info;
                        if(areaInfo.isEmpty()){
                            return;
                        }
                        areaInfoTv.setText(areaInfo);
                        postMap.put("province_id", String.valueOf(provinceId));
                        postMap.put("area_info", info);

                    }
                });
                break;
            case R.id.agreement:
                //协议
                String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0007";
                IntentBuilder.Builder().putExtra("url",url).putExtra("title",getString(R.string.text_protocol)).startParentActivity(getActivity(), UriFragment.class,true);

                break;
            default:
                break;
        }
    }

    /**
     * Increments step first, then checks the panel being left; each failed check undoes the
     * increment with step-- and returns. Example: on the first panel step goes 0 to 1, an empty
     * title turns it back to 0 and shows a toast, and the first panel stays visible. The jump from
     * 2 to 3 lands in the final else branch.
     */
    private void stepClick(View view){
        if (step<=3) {
            step++;
        }
        if (step == 0) {
            first.setVisibility(View.VISIBLE);
        } else if (step == 1) {
            String title = mTitleEt.getText().toString().trim();
            if (title.isEmpty()) {
                step--;
                showToast("请填写项目名称");
                return;
            }
            postMap.put("title", title);
            postMap.put("category_id", String.valueOf(categoryId));

            if(industryId == 0){
                step--;
                showToast("请选择行业");
                return;
            }
            postMap.put("industry_id", String.valueOf(industryId));

            if(provinceId == 0){
                step--;
                showToast("请选择所在地");
                return;
            }
            postMap.put("province_id", String.valueOf(provinceId));
            postMap.put("area_info", areaInfo);

            String unit = unitEt.getText().toString().trim();
            if (unit.isEmpty()) {
                step--;
                showToast("请填写参建单位");
                return;
            }
            postMap.put("unit", unit);

            String baseInfo = Objects.requireNonNull(baseInfoEt.getText()).toString().trim();
            // Both long text fields must be non-empty and at most 500 as counted by
            // Utils.getTextLength.
            if (baseInfo.isEmpty() || Utils.getTextLength(baseInfo) > 500) {
                step--;
                showToast("请填写项目基本信息并且不超过500字");
                return;
            }
            postMap.put("base_info", baseInfo);

            String size = Objects.requireNonNull(sizeEt.getText()).toString().trim();
            if (size.isEmpty() || Utils.getTextLength(size) > 500) {
                step--;
                showToast("请填写项目规模并且不超过500字");
                return;
            }
            postMap.put("size", size);

            first.setVisibility(View.GONE);
            second.setVisibility(View.VISIBLE);
        } else if (step == 2) {
            String professional = Objects.requireNonNull(professionalEt.getText()).toString().trim();
            if (professional.isEmpty() || Utils.getTextLength(professional) > 500) {
                step--;
                showToast("请填写建设工期并且不超过500字");
                return;
            }
            postMap.put("professional", professional);

            String funds = Objects.requireNonNull(fundsEt.getText()).toString().trim();
            if (funds.isEmpty() || Utils.getTextLength(funds) > 500) {
                step--;
                showToast("请填写项目投资及资金来源并且不超过500字");
                return;
            }
            postMap.put("funds", funds);

            // Real name and bank number are optional and are posted even when empty.
            String realName = mRealNameEt.getText().toString().trim();
            postMap.put("realname", realName);
            String bankNo = mBankNoEt.getText().toString().trim();
            postMap.put("bank_no", bankNo);

            second.setVisibility(View.GONE);
            three.setVisibility(View.VISIBLE);
            // From here the same button acts as submit, so its label changes.
            next.setText(R.string.text_submit_btn);
        } else {
            // Re-checks the picture count because the album result handler appends picks without
            // limiting the total.
            if (mPicList.size() > MAX_SELECT_PIC_NUM) {
                showToast("图片最多只能上传"+MAX_SELECT_PIC_NUM+"张");
                step--;
                return;
            }

            if(!checkBox.isChecked()){
                step--;
                showToast("请阅读项目信息协议");
                return;
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("请确认所填信息无误后再提交。");
            builder.setTitle("确认提交");
            // Upload and save only start from the confirm button. Cancel just closes the dialog.
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    uploadImgs();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            // The dialog does not block, so step drops back to 2 right away. Both buttons leave
            // the user on the third panel, and pressing next again reopens the dialog.
            step--;
        }
    }
    
    /**
     * Splits mPicList into server entries, which go straight into uploadList, and local pictures,
     * which are counted. Example: four pictures, one from the server and three local, give
     * uploadList size 1 and a latch of 3. If only two uploads succeed, uploadList ends at 3, not
     * 4, so nothing is saved and the failed position is reported.
     */
    private void uploadImgs() {
        uploadList = new ArrayList<>();
        errorIndex.clear();
        int size = 0;
        for(FileBean fileBean : mPicList) {
            if(!fileBean.isUpload){
                size++;
            }else{
                uploadList.add(fileBean);
            }
        }
        int finalSize = size;
        showLoadingDialogs();
        // The work runs on a new thread so latch.await does not block the UI thread while the
        // upload callbacks arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(finalSize != 0){
                    latch=new CountDownLatch(finalSize);
                    // Toasts created later on this thread need a prepared Looper. When nothing
                    // needs uploading this is skipped, but then every entry is already in
                    // uploadList and the failure branch cannot run.
                    Looper.prepare();
                    FileBean fileBean;
                    // The loop index is passed so failures are reported by their 1-based position
                    // in the grid.
                    for(int i = 0;i < mPicList.size();i++)
                    {
                        fileBean = mPicList.get(i);
                        if(!fileBean.isUpload){
                            imageUpload(fileBean, i);
                        }
                    }
                    try {
                        // Waits until every started upload has counted down. An interrupt only
                        // prints the trace and goes on to the size check.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Any missing upload cancels the save. The message lists the failed positions
                // joined with "、" when errorIndex has any.
                if(uploadList.size() != mPicList.size()){
                    dissdNetLoadingDialogs();
                    if (errorIndex.size()>0) {
                        Toast.makeText(InternalPublishActivity.this, "第" + StringUtil.join(errorIndex, "、") + "张图上传失败，请删除重新选择其它图片", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(InternalPublishActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Sends each image as url, name and file_id, taking the server path and name
                    // for both reused and newly uploaded entries.
                    List<JsonObject> list = new ArrayList<>();
                    for (FileBean fileBean : uploadList) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("url", fileBean.getFilePath());
                        jsonObject.addProperty("name", fileBean.getFileName());
                        jsonObject.addProperty("file_id", fileBean.getFileId());
                        list.add(jsonObject);
                    }
                    postMap.put("image", new Gson().toJson(list));
                    httpUtil.saveInternal(postMap, result -> {
                        // Success is decided by the response code being 10000.
                        if(httpUtil.isSuccess(result, false)) {
                            success(result);
                        }else{
                            dissdNetLoadingDialogs();
                            Toast.makeText(InternalPublishActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();

    }
    
    /**
     * Shows the result dialog. Its button broadcasts "update_internal_info" with update=success
     * and then resets step to 0 so onBackPressed closes the screen instead of stepping back a
     * panel.
     */
    private void success(String result){
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("信息提交成功！等待管理员审核。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent("update_internal_info");
                        intent.putExtra("update","success");
                        InternalPublishActivity.this.sendBroadcast(intent);
                        step = 0;
                        onBackPressed();
                    }
                });
        builder.create().show();
    }


    /**
     * 接收处理来自适配器的点击事件
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.POSTING)
    public void onClick(final GridViewAdapter.ItemHolderClickEvent event)
    {
        if(event==null){
            return;
        }
        final int position = event.position;
        String btnType = event.btnType;
        switch(btnType)
        {
            case "image":
                if(position==mPicList.size()){
                    //选择相片
                    selectImg();
                }else{
                    //查看大图
                    List<String> imgList = new ArrayList<>();
                    for(UploadFileBean.DataBean.FileBean fb : mPicList){
                        imgList.add(fb.getFilePath());
                    }
                    DataUtil.setData(InternalPublishActivity.this, imgList, position);
                }
                break;
            case "delete":
                //删除图片
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setMessage("确定删除此图？");
                builder.setTitle(R.string.title_pay_status_tips);
                builder.setNegativeButton(getResources()
                                .getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton(
                        getResources().getString(
                                R.string.btn_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Removes the entry from the shared list, so it is neither
                                // uploaded nor included in the image JSON on the next submit.
                                mPicList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    /**
     * 使用第三方图片选择
     */
    private void selectImg(){
        // The album is still allowed MAX_SELECT_PIC_NUM picks however many pictures are already
        // listed, so the list can pass six; stepClick checks that before submitting.
        if (mPicList.size() >= MAX_SELECT_PIC_NUM) {
            showToast("最多只能上传"+ MAX_SELECT_PIC_NUM +"张");
            return;
        }
        EasyPhotos.createAlbum(InternalPublishActivity.this, true, GlideEngine.getInstance())
                .setCount(MAX_SELECT_PIC_NUM).setFileProviderAuthority("com.weldanor.app.fileProvider")
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(REQUEST_CODE_GRIDVIEW);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registering only while started means adapter events reach this subscriber only between
        // onStart and onStop.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop(){
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked photo above 5*1024*1024 = 5,242,880 bytes is skipped with a toast naming its
        // 1-based position in the selection. The others are appended as local FileBeans holding
        // only the device path.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GRIDVIEW) {
            ArrayList<Photo> selectPhotos =
                    data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (selectPhotos != null) {
                for(int i=0; i<selectPhotos.size(); i++) {
                    Photo photo = selectPhotos.get(i);
                    if (photo.size > 5*1024*1024) {
                        Toast.makeText(this, "第" + (i + 1) + "张图片大于5M", Toast.LENGTH_LONG).show();
                        continue;
                    }
                    String path = photo.path;
                    FileBean f = new FileBean();
                    f.setFilePath(path);
                    mPicList.add(f);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts one upload and reports back through the latch. On success the grid entry fileBean
     * gets the server path, name, id and extension, so a later submit treats it as already
     * uploaded.
     */
    private void imageUpload(FileBean fileBean, int index){
        FileBean f = new FileBean();
        try {
            httpUtil.uploadFileWithWaterMark2(fileBean.getFilePath(),data->{
                // Code 10000 is treated as success. The server result goes into a new FileBean,
                // and the grid entry is flagged as uploaded and given the server file data.
                if(data != null && data.getData() != null && data.getCode() == 10000){
                    fileBean.isUpload = true;
                    f.setFilePath(data.getData().getFile().getFilePath());
                    f.setFileName(data.getData().getFile().getFileName());
                    f.setFileId(data.getData().getFile().getFileId());
                    f.setFileExtension(data.getData().getFile().getFileExtension());
                    fileBean.setFilePath(f.getFilePath());
                    fileBean.setFileName(f.getFileName());
                    fileBean.setFileId(f.getFileId());
                    fileBean.setFileExtension(f.getFileExtension());
                    uploadList.add(f);
                }else{
                    // Stores the 1-based grid position for the failure toast that uploadImgs
                    // shows.
                    errorIndex.add((index+1)+"");
                    if(data != null)
                        Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Counts down on success and failure alike, and the catch below does the same, so
                // uploadImgs never waits on an upload that cannot call back.
                latch.countDown();
            });
        }catch (Exception e){
            e.getMessage();
            latch.countDown();
        }
    }

}
