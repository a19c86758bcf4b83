/*
 * Runs a four-page form for entering or editing an expert profile: page one takes category,
 * industry, home area, address and service area; page two personal details; page three the text
 * sections; page four photo, video and certificate images. The step field tracks which page is
 * shown. stepClick checks the page being left and copies its values into postMap, which is sent as
 * the final submission. The draft button builds a separate map from every field at once. For an
 * edit, the stored record and the category list load asynchronously and meet in complete(), which
 * marks the saved selections in the picker lists. Picture and video pickers return through
 * onActivityResult, and clicks on grid items arrive as EventBus events.
 */
package com.weldanor.app.ui.enter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.adapter.GridViewAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.AreaSelectBean;
import com.weldanor.app.bean.EnterCategoryBean;
import com.weldanor.app.bean.MajorBean;
import com.weldanor.app.bean.MajorDataBean;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.bean.enter.ProfessionalBean;
import com.weldanor.app.callback.AreaCallBack;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.dialog.CheckDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.IDCardValidate;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.view.ScrollWithGridView;
import com.weldanor.app.view.SolveEditTextScrollClash;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.ItemPicker;
import com.weldanor.app.widget.RoundImageView;
import com.weldanor.app.widget.easyphotos.GlideEngine;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_enter_professional)
public class EnterProfessionalActivity extends BaseActivity {

    /**
     * Cap on certificate images: selectImg refuses to open the picker at this count, and both
     * page-four submission and the draft save reject a list longer than this.
     */
    private static final int MAX_SELECT_PIC_NUM = 3;
    private GridViewAdapter adapter;
    /**
     * Request codes that let onActivityResult tell the video, photo and certificate-grid picker
     * results apart.
     */
    private static final int REQUEST_CODE_VIDEO = 1;
    private static final int REQUEST_CODE_LOGO = 2;
    private static final int REQUEST_CODE_GRIDVIEW = 8;
    private static final int UI_OPRATION = 1;
    /**
     * Broadcast actions sent together by broadMsg after each successful save or submission, each
     * carrying the extra "update" = "success".
     */
    public static final String action = "update_my_enter";
    public static final String action1 = "update_user_info";
    /**
     * Index of the visible page: 0 first_ll, 1 second_ll, 2 three_ll, 3 four_ll. stepClick raises
     * it before validating and lowers it again on any failure; onBackPressed lowers it.
     */
    int step = 0;
    /**
     * Values for the final submission, filled page by page as stepClick validates each page.
     * Picker callbacks also write into it directly, so it can hold a value the user has not yet
     * confirmed with the next button.
     */
    Map<String, String> postMap = new HashMap<>();
    /**
     * Rebuilt from scratch on every draft save, so it never carries values left over from an
     * earlier save.
     */
    private Map<String, String> draftMap = new HashMap<>();
    //专家类型
    private String categoryName = "";
    /**
     * Only ever set to 5 by the category picker, or to the stored record's value when editing; 0
     * means nothing has been chosen yet.
     */
    private int categoryId;
    ItemPicker categoryPicker;
    private ArrayList<String> categoryList = new ArrayList<>();
    @ViewID(R.id.category)
    TextView categoryTv;
    //行业
    private String industryIdArray = "";
    private String industryName = "";
    private ArrayList<EnterCategoryBean> enterCategoryBeans = new ArrayList<>();
    private List<EnterCategoryBean.ChildrenBeanX> industryList = new ArrayList<>();
    @ViewID(R.id.industry_tv)
    TextView industryTv;
    private CheckDialog dialog;
    //专家所在地
    private int provinceId;
    private int cityId;
    private int areaId;
    private String areaInfo = "";
    @ViewID(R.id.area_info)
    TextView mAreaInfoTv;
    @ViewID(R.id.address)
    EditText addressEt;
    AreaPicker areaPicker;
    private AreaSelectBean areaSelectBean;
    //服务地区
    @ViewID(R.id.service_area)
    TextView mServiceAreaTv;
    /**
     * Comma-separated area ids, each followed by a comma, e.g. "11,32,"; an entry "0" is treated
     * by complete() as excluding every other area.
     */
    private String serviceAreaArray = "";
    private String serviceName = "";
    private CheckDialog serviceAreaDialog;
    private ArrayList<AreaBean> serviceList = new ArrayList<>();
    //基本信息
    @ViewID(R.id.name_et)
    EditText mName;
    @ViewID(R.id.id_card_et)
    EditText mIdCard;
    /**
     * Tag of the checked radio button as a string; null until a gender is chosen, or when a loaded
     * record has neither "1" nor "2".
     */
    String sex;
    @ViewID(R.id.man)
    RadioButton man;
    @ViewID(R.id.woman)
    RadioButton woman;
    @ViewID(R.id.radio_group)
    RadioGroup radioGroup;
    List<String> eduList = new ArrayList<>();
    ItemPicker eduPicker;
    @ViewID(R.id.education_et)
    TextView mEducationEt;
    @ViewID(R.id.unit_et)
    EditText mUnitEt;
    @ViewID(R.id.job_title_et)
    EditText mJobTitleEt;
    @ViewID(R.id.major_tv)
    TextView mMajorTv;
    CheckDialog majorDialog;
    List<MajorDataBean.DataBean.ListBean> majorList = new ArrayList<>();
    /**
     * Major names split on spaces, used to pre-tick entries when the major list is fetched for an
     * existing record.
     */
    String[] majorSelect;
    String education = "";
    /**
     * Position in eduList that eduPicker opens on; complete() sets it from the loaded education
     * text.
     */
    int educationIndex = 0;
    String major = "";
    int majorIndex = 0;
    //专家介绍
    @ViewID(R.id.specialize_et)
    EditText mSpecializeEt;
    @ViewID(R.id.video_url)
    TextView mVideoUrlTv;
    @ViewID(R.id.video_url2)
    EditText mVideoUrlEt;
    @ViewID(R.id.icon_video)
    AppCompatImageView iconVideo;
    @ViewID(R.id.video_url2_txt)
    TextView videoUrl2txt;
    @ViewID(R.id.upload_video)
    TextView mUploadVideoTv;
    @ViewID(R.id.description_et)
    EditText mDescriptionEt;
    @ViewID(R.id.work_experience_et)
    EditText mWorkExperienceEt;
    @ViewID(R.id.design_awards_et)
    EditText mDesignAwardsEt;
    @ViewID(R.id.patents_et)
    EditText mPatentsEt;
    @ViewID(R.id.remark)
    EditText mRemark;
    @ViewID(R.id.gridView)
    private ScrollWithGridView mGridView;
    @ViewID(R.id.logo)
    RoundImageView mLogoAi;
    /**
     * Server path of the uploaded expert photo; page four and a page-four draft save both require
     * it to be non-empty.
     */
    String logo = "";
    /**
     * Server path of the uploaded promotional video; cleared by the delete button, empty when no
     * video is set.
     */
    String videoUrl = "";
    @ViewID(R.id.delete_video)
    TextView deleteVideoTv;
    //协议
    @ViewID(R.id.checkbox)
    CheckBox checkBox;
    @ViewID(R.id.agreement)
    TextView mAgreementTv;
    //布局
    @ViewID(R.id.first_ll)
    LinearLayout first;
    @ViewID(R.id.second_ll)
    LinearLayout second;
    @ViewID(R.id.three_ll)
    LinearLayout three;
    @ViewID(R.id.four_ll)
    LinearLayout four;
    @ViewID(R.id.next)
    TextView next;

    /**
     * Record id from the launching intent's "id" extra; 0 means a new entry. The first draft save
     * or preview save replaces it with the id the server returns.
     */
    int id = 0;
    /**
     * Certificate images shared with the grid adapter by reference, so every change here must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();

    HttpUtil httpUtil;
    @ViewID(R.id.acbSaveBtn)
    AppCompatButton acbSaveBtn;
    @ViewID(R.id.acbDraftBtn)
    AppCompatButton acbDraftBtn;
    @ViewID(R.id.acbPreviewBtn)
    AppCompatButton acbPreviewBtn;
    /**
     * 1 when the loaded record is a draft or a new entry has been saved as a draft; page two then
     * re-checks name and ID card and runs identity verification.
     */
    int isDraft = 0;
    /**
     * Stored record from the detail request; non-null only after it has arrived, which tells the
     * category callback whether complete() must be run again.
     */
    private ProfessionalBean itemBean;
    private List<EnterCategoryBean> enterCategoryBeanList;

    /**
     * Steps back one page, undoing what stepClick did going forward: it shows the previous layout,
     * hides the current one, hides the save and preview buttons and restores the "next" label. On
     * step 0 the activity closes normally; for any step value other than 0 to 3 only the counter
     * drops.
     */
    @Override
    public void onBackPressed() {
        if (step == 0) {
            super.onBackPressed();
            return;
        } else if (step == 1) {
            next.setText(R.string.text_next);
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.GONE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (step == 2) {
            next.setText(R.string.text_next);
            second.setVisibility(View.VISIBLE);
            three.setVisibility(View.GONE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (step == 3) {
            next.setText(R.string.text_next);
            three.setVisibility(View.VISIBLE);
            four.setVisibility(View.GONE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        }
        step--;
    }

    /**
     * Reads the record id before initView, because initView decides between edit and create mode
     * from it. The grid adapter is attached to mPicList before any image can be added.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        //状态栏深色字体
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        id = getIntent().getIntExtra("id", 0);
        httpUtil = new HttpUtil(getContext());
        adapter = new GridViewAdapter(this, mPicList);
        mGridView.setAdapter(adapter);
        mGridView.setHaveScrollbar(true);
        initView();
        initData();
    }


    /**
     * Wires every picker, dialog and button on the four pages. In edit mode it also starts the
     * detail request, whose result is handled by the observer that initData registers.
     */
    private void initView() {
        // Edit mode: the loading dialog stays up until the detail or error observer in initData
        // dismisses it, and "id" goes into postMap so the final save updates this record.
        if (id > 0) {   //编辑
            showLoadingDialogs();
            postMap.put("id", String.valueOf(id));
            httpUtil.getProfessionalDetail(id);
            setTitle(getResources().getString(R.string.text_enter_professional) + "编辑");
        } else {
            setTitle(R.string.text_enter_professional);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.text_video_tips));
        // Only characters 11 to 14 of the video tip text become a link; Spannable.setSpan throws
        // if the string is shorter than 15 characters, so the text_video_tips resource must be at
        // least that long.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0008";
                IntentBuilder.Builder()
                        .putExtra("url", url)
                        .putExtra("title", getString(R.string.text_operation))
                        .startParentActivity(getActivity(), UriFragment.class, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ff0174d9));
                ds.setUnderlineText(false);
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        videoUrl2txt.setText(ssb);
        videoUrl2txt.setMovementMethod(LinkMovementMethod.getInstance());
        // Default category for the submission; the category picker writes the same value again
        // when used.
        postMap.put("category_id", "5");
        areaSelectBean = new AreaSelectBean();
        areaSelectBean.setProvinceId(0);
        areaSelectBean.setCityId(0);
        areaSelectBean.setAreaId(0);
        areaSelectBean.setAreaInfo("");
        // The area picker returns three levels: province, city and district.
        areaSelectBean.setCount(3);//数据源层级数
        areaSelectBean.showAll = false;//是否显示全部
        areaPicker = new AreaPicker(getContext());    //实例化（地区类）
        // The service-area dialog works on these AreaBean objects directly; their isSelect and
        // disSelect flags are the selection state that complete() and the dialog callback read.
        serviceList = areaPicker.getProvinceListBean();

        categoryTv.setOnClickListener(this::onClick);
        dialog = new CheckDialog(this);
        serviceAreaDialog = new CheckDialog(this);
        majorDialog = new CheckDialog(this);

        industryTv.setOnClickListener(this::onClick);
        mAreaInfoTv.setOnClickListener(this::onClick);
        mServiceAreaTv.setOnClickListener(this::onClick);
        //行业
        dialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer o) {
                // Rebuilds the id list and the label from the isSelect flags on industryList.
                // Choosing items with ids 3 and 7, named A and B, gives industryIdArray "3,7," and
                // label "A B ", both with their trailing separator.
                industryTv.setText("");
                industryIdArray = "";
                for (EnterCategoryBean.ChildrenBeanX item : industryList) {
                    if (item.isSelect) {
                        industryIdArray = industryIdArray + item.getId() + ",";
                        industryTv.append(item.getName() + " ");
                    }
                }
                industryName = industryTv.getText().toString();
                if (industryTv.getText().toString().isEmpty()) {
                    industryTv.setHint("请选择第二级分类");
                }
                postMap.put("industry_id", industryIdArray);
            }

            @Override
            public void dismiss() {

            }
        });
        // Same rebuild for service areas, using each area's short name for the label. An empty
        // selection leaves serviceAreaArray empty, which page one and the draft save reject.
        serviceAreaDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer o) {
                mServiceAreaTv.setText("");
                serviceAreaArray = "";
                for (AreaBean item : serviceList) {
                    if (item.isSelect) {
                        serviceAreaArray = serviceAreaArray + item.getId() + ",";
                        mServiceAreaTv.append(item.getShortName() + " ");
                    }
                }

                if (mServiceAreaTv.getText().toString().isEmpty()) {
                    mServiceAreaTv.setHint("请选择企业服务地区");
                }
                serviceName = mServiceAreaTv.getText().toString();

                postMap.put("service_area", serviceAreaArray);
            }

            @Override
            public void dismiss() {

            }
        });
        // The photo picker result comes back as REQUEST_CODE_LOGO, where it is size-checked and
        // uploaded.
        mLogoAi.setOnClickListener(v -> {
            // 选择器
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_LOGO);
        });
        // The album is limited to a single video; the result returns as REQUEST_CODE_VIDEO.
        mUploadVideoTv.setOnClickListener(v -> {
            // 选择器
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setVideoCount(1)
                    .setVideo(true)
                    .filter("video")
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_VIDEO);
        });
        // Every change of the gender buttons refreshes sex and its postMap entry through
        // selectRadioBtn.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectRadioBtn();
            }
        });

        videoUrl2txt.setMovementMethod(LinkMovementMethod.getInstance());
        videoUrl2txt.setText(ssb);
        eduList.add("专科");
        eduList.add("本科");
        eduList.add("硕士");
        eduList.add("博士及以上");
        //学历
        eduPicker = new ItemPicker();
        // The chosen index is kept so complete() and later openings can restore it; the text goes
        // into both the education field and postMap.
        eduPicker.initOptionPicker(this, "学历", eduList, educationIndex, new ItemPickerCallBack() {
            @Override
            public void back(int index) {
                educationIndex = index;
                education = eduList.get(index);
                mEducationEt.setText(education);
                postMap.put("education", education);
            }
        });
        mEducationEt.setOnClickListener(v -> eduPicker.show());
        //专业
        majorDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer o) {
                // Joins the ticked major names with spaces and then removes the final space.
                // Ticking "X" and "Y" gives "X Y ", trimmed to "X Y", and majorSelect becomes
                // ["X", "Y"].
                mMajorTv.setText("");
                major = "";
                for (MajorDataBean.DataBean.ListBean item : majorList) {
                    if (item.isSelect) {
                        major = major + item.getName() + " ";
                    }
                }
                if (major.indexOf(" ") > -1) {
                    major = major.substring(0, major.lastIndexOf(" "));
                }
                // With nothing ticked, major is "" and split gives a one-element array holding "",
                // so majorSelect is never empty after this callback.
                majorSelect = major.split(" ");
                if (major.isEmpty()) {
                    mMajorTv.setHint("请选择");
                }
                mMajorTv.append(major);
                postMap.put("major", major);
            }

            @Override
            public void dismiss() {

            }
        });
        //专业选择
        mMajorTv.setOnClickListener(v -> majorDialog.showMajor(mMajorTv, majorList));
        //点击协议
        mAgreementTv.setOnClickListener(v -> {
            String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0006";
            IntentBuilder.Builder()
                    .putExtra("url", url)
                    .putExtra("title", getString(R.string.text_protocol))
                    .startParentActivity(getActivity(), UriFragment.class, true);
        });
        //类型
        categoryPicker = new ItemPicker();
        // categoryList holds only names of categories whose id is 5 (filled in initData), which is
        // why any pick sets categoryId to 5.
        categoryPicker.initOptionPicker(this, "选择类型", categoryList, 0, new ItemPickerCallBack() {
            @Override
            public void back(int position) {
                categoryName = categoryList.get(position);
                categoryTv.setText(categoryName);
                categoryId = 5;
                postMap.put("category_id", String.valueOf(categoryId));

            }
        });
        //限制EditText在ScrollView中上下滚动
        mDescriptionEt.setOnTouchListener(new SolveEditTextScrollClash(mDescriptionEt));
        mWorkExperienceEt.setOnTouchListener(new SolveEditTextScrollClash(mWorkExperienceEt));
        mDesignAwardsEt.setOnTouchListener(new SolveEditTextScrollClash(mDesignAwardsEt));
        mPatentsEt.setOnTouchListener(new SolveEditTextScrollClash(mPatentsEt));
        mRemark.setOnTouchListener(new SolveEditTextScrollClash(mRemark));
        //删除视频
        deleteVideoTv.setOnClickListener(v -> {
            // Clears only the local state and labels; the cleared empty value is what the next
            // save sends as video_url.
            videoUrl = "";
            iconVideo.setImageResource(R.mipmap.icon_upload);
            mUploadVideoTv.setText(getString(R.string.upload_video));
            mVideoUrlTv.setText(getString(R.string.select_upload_video));
            mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_666666));
        });
        //下一步
        next.setOnClickListener(v -> stepClick(v, 0));
        // Save on page four shares the next button's path with preview flag 0, so it also shows
        // the confirmation dialog and requires the agreement box.
        acbSaveBtn.setOnClickListener(v -> stepClick(v, 0));
        // Draft save: collects fields from every page but validates only the page currently shown,
        // so a draft can be stored with later pages empty. It is sent with is_draft "1".
        acbDraftBtn.setOnClickListener(v -> {
            draftMap = new HashMap<>();
            draftMap.put("id", String.valueOf(id));
            draftMap.put("is_draft", "1");
            draftMap.put("category_id", String.valueOf(categoryId));
            draftMap.put("category_name", categoryName);
            draftMap.put("industry_id", industryIdArray);
            draftMap.put("industry_name", industryName);
            draftMap.put("province_id", String.valueOf(provinceId));
            draftMap.put("city_id", String.valueOf(cityId));
            draftMap.put("area_id", String.valueOf(areaId));
            draftMap.put("area_info", areaInfo);
            String address = addressEt.getText().toString().trim();
            draftMap.put("address", address);
            draftMap.put("service_area", serviceAreaArray);
            // Page one's draft checks are the next button's checks plus a required category, since
            // categoryId is 0 until the picker or a loaded record sets it.
            if (step == 0) {
                if (categoryId <= 0) {
                    showToast("请选择类型");
                    return;
                }
                if (industryIdArray.isEmpty()) {
                    showToast("请选择行业");
                    return;
                }
                if (areaInfo.isEmpty()) {
                    showToast("请选择专家所在地");
                    return;
                }
                if (address.isEmpty()) {
                    showToast("请填写详细地址");
                    return;
                }
                if (serviceAreaArray.isEmpty()) {
                    showToast("请选择服务地区");
                    return;
                }
            }

            String name = mName.getText().toString().trim();
            draftMap.put("name", name);
            String idCard = mIdCard.getText().toString().trim();
            draftMap.put("id_card", idCard);
            // A draft without a chosen gender is stored as "0"; on reload the detail observer
            // treats "0" as unchosen.
            draftMap.put("sex", sex == null ? "0" : sex);
            draftMap.put("education", education);
            String unit = mUnitEt.getText().toString().trim();
            draftMap.put("unit", unit);
            String jobTitle = mJobTitleEt.getText().toString().trim();
            draftMap.put("job_title", jobTitle);
            draftMap.put("major", major);
            if (step == 1) {
                if (name.isEmpty()) {
                    showToast("请填写专家名称");
                    return;
                }
                if (idCard.isEmpty()) {
                    showToast("请填写专家身份证号");
                    return;
                }
                if (!IDCardValidate.validate_effective(idCard)) {
                    showToast("请填写正确的身份证号");
                    return;
                }
                if (sex == null || sex.isEmpty()) {
                    showToast("请选择性别");
                    return;
                }
                if (education.isEmpty()) {
                    showToast("请选择学历");
                    return;
                }
                if (unit.isEmpty()) {
                    showToast("请填写工作单位");
                    return;
                }
                if (jobTitle.isEmpty()) {
                    showToast("请填写职称/职位");
                    return;
                }
                if (major.isEmpty()) {
                    showToast("请选择专业");
                    return;
                }
            }
            String specialize = mSpecializeEt.getText().toString().trim();
            draftMap.put("specialize", specialize);
            String description = mDescriptionEt.getText().toString().trim();
            draftMap.put("description", description);
            String workExperience = mWorkExperienceEt.getText().toString().trim();
            draftMap.put("work_experience", workExperience);
            String designAwards = mDesignAwardsEt.getText().toString().trim();
            draftMap.put("design_awards", designAwards);
            String patents = mPatentsEt.getText().toString().trim();
            draftMap.put("patents", patents);
            String remark = mRemark.getText().toString().trim();
            draftMap.put("remark", remark);
            if (step == 2) {
                if (specialize.isEmpty()) {
                    showToast("请填写擅长领域");
                    return;
                }
                if (description.isEmpty() || Utils.getTextLength(description) > 500) {
                    showToast("请填写个人简介并且不能超过500字");
                    return;
                }
                if (workExperience.isEmpty() || Utils.getTextLength(workExperience) > 500) {
                    showToast("请填写工作经历并且不能超过500字");
                    return;
                }
                if (designAwards.isEmpty() || Utils.getTextLength(designAwards) > 500) {
                    showToast("请填写设计和科研奖项并且不能超过500字");
                    return;
                }
                if (Utils.getTextLength(patents) > 500) {
                    showToast("专利不能超过500字");
                    return;
                }
                if (Utils.getTextLength(remark) > 2000) {
                    showToast("所得奖项不能超过2000字");
                    return;
                }
            }
            draftMap.put("logo", logo);
            draftMap.put("video_url", videoUrl);
            String videoUrl2 = mVideoUrlEt.getText().toString().trim();
            draftMap.put("video_url2", videoUrl2);
            // Each image becomes {"url", "name", "file_id"}; the detail observer reads back only
            // "name", "url" and an optional "url_small".
            List<JsonObject> imageList = new ArrayList<>();
            for (UploadFileBean.DataBean.FileBean item : mPicList) {
                JsonObject obj = new JsonObject();
                obj.addProperty("url", item.getFilePath());
                obj.addProperty("name", item.getFileName());
                obj.addProperty("file_id", item.getFileId());
                imageList.add(obj);
            }
            String imagesJson = new Gson().toJson(imageList);
            draftMap.put("image", imagesJson);
            // Page four's draft checks match the final submission's, except that the agreement box
            // is not required.
            if (step == 3) {
                if (logo.isEmpty()) {
                    showToast("请上传专家照片");
                    return;
                }
                if (!videoUrl2.isEmpty() && !videoUrl2.contains("youku.com")) {
                    showToast(R.string.text_video_error);
                    return;
                }
                if (mPicList.size() > MAX_SELECT_PIC_NUM) {
                    showToast("职称证书最多上传3张");
                    return;
                }
            }
            // Both broadcasts go out after any successful draft save; only the first save of a new
            // entry takes the returned id.
            httpUtil.saveEnterProfessional(draftMap, new SuccessBack<JsonObject>() {
                @Override
                public void success(JsonObject result) {
                    broadMsg();
                    // Storing the returned id and setting isDraft to 1 makes later saves update
                    // the same record, and keeps the name and ID-card checks and identity
                    // verification active on page two.
                    if (id == 0) {
                        isDraft = 1;
                        JsonObject obj = result.getAsJsonObject("data");
                        id = obj.get("id").getAsInt();
                        postMap.put("id", obj.get("id").getAsString());
                    }
                    showToast("保存成功");
                }
            });
        });
        // Preview passes flag 1: the agreement box is skipped and the data is saved as a draft
        // before the preview screen opens.
        acbPreviewBtn.setOnClickListener(v -> stepClick(v, 1));

    }

    /**
     * Registers the observers for errors and the stored record, then requests the category list.
     * The record and the categories can arrive in either order; complete() is run again from
     * whichever arrives second.
     */
    private void initData() {
        httpUtil.getErrorLiveData().observe(this, info -> {
            dissdNetLoadingDialogs();
            // Code 10000 never raises a toast, and a null message is skipped as well.
            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
            // Code 10001 opens the login screen after the toast for its message.
            if (info != null && info.code == 10001) {
                IntentBuilder.Builder(getContext(), LoginActivity.class)
                        .startActivity();
            }
        });
        // Copies every stored field into its view, its state field and, for page-one values,
        // postMap. Page-two to page-four values reach postMap only when stepClick validates those
        // pages again.
        httpUtil.getProfessionalDetailLiveData().observe(this, itemBean -> {
            dissdNetLoadingDialogs();
            EnterProfessionalActivity.this.itemBean = itemBean;
            categoryId = this.itemBean.getCategoryId();
            categoryName = this.itemBean.getCategoryName();
            categoryTv.setText(categoryName);
            postMap.put("category_id", String.valueOf(categoryId));
            industryIdArray = this.itemBean.getIndustryId();
            postMap.put("industry_id", industryIdArray);
            industryName = this.itemBean.getIndustryName();
            industryTv.setText(industryName);

            provinceId = this.itemBean.getProvinceId();
            postMap.put("province_id", String.valueOf(provinceId));
            cityId = this.itemBean.getCityId();
            postMap.put("city_id", String.valueOf(cityId));
            areaId = this.itemBean.getAreaId();
            postMap.put("area_id", String.valueOf(areaId));
            areaInfo = this.itemBean.getAreaInfo();
            mAreaInfoTv.setText(areaInfo);
            postMap.put("area_info", areaInfo);
            areaSelectBean.setProvinceId(provinceId);
            areaSelectBean.setCityId(cityId);
            areaSelectBean.setAreaId(areaId);
            areaSelectBean.setAreaInfo(areaInfo);
            addressEt.setText(this.itemBean.getAddress());

            serviceAreaArray = this.itemBean.getServiceArea();
            postMap.put("service_area", serviceAreaArray);
            serviceName = this.itemBean.getServiceName();
            mServiceAreaTv.setText(serviceName);
            mName.setText(this.itemBean.getName());
            mIdCard.setText(this.itemBean.getIdCard());
            // A record that is not a draft keeps its name and ID card locked, matching page two,
            // which neither checks nor resends them in that case.
            if (this.itemBean.getIsDraft() == 0) {
                mName.setFocusable(false);
                mIdCard.setFocusable(false);
            }

            // The stored number becomes the same string form that the radio tags use, so the sex
            // checks in stepClick accept it.
            sex = String.valueOf(this.itemBean.getSex());
            // Sex "1" checks man and "2" checks woman. Any other value (a draft saves "0") leaves
            // both unchecked and counts as not chosen.
            if (sex.equals("1")) {
                man.setChecked(true);
            } else if (sex.equals("2")) {
                woman.setChecked(true);
            } else {
                sex = null;
            }
            mEducationEt.setText(this.itemBean.getEducation());
            mUnitEt.setText(this.itemBean.getUnit());
            mJobTitleEt.setText(this.itemBean.getJobTitle());
            major = this.itemBean.getMajor();
            // Kept so the major list, once fetched in stepClick, can be pre-ticked with these
            // names.
            majorSelect = major.split(" ");
            mMajorTv.setText(this.itemBean.getMajor());

            mSpecializeEt.setText(this.itemBean.getSpecialize());
            mDescriptionEt.setText(this.itemBean.getDescription());
            mWorkExperienceEt.setText(this.itemBean.getWorkExperience());
            mDesignAwardsEt.setText(this.itemBean.getDesignAwards());
            mPatentsEt.setText(this.itemBean.getPatents());
            mRemark.setText(this.itemBean.getRemark());

            education = this.itemBean.getEducation();

            // The "_300x300" marker is removed from the path that is saved back, while the image
            // view loads the path exactly as stored.
            logo = this.itemBean.getLogo().replace("_300x300", "");
            GlideUtlis.with(EnterProfessionalActivity.this, this.itemBean.getLogo(), mLogoAi);
            videoUrl = this.itemBean.getVideoUrl();
            // The label shows only the extension, e.g. ".../promo.mp4" gives "宣传视频.mp4".
            if (videoUrl != null && !videoUrl.isEmpty()) {
                iconVideo.setImageResource(R.mipmap.icon_video);
                mUploadVideoTv.setText("重新上传");
                String suffix = videoUrl.substring(videoUrl.lastIndexOf("."));
                mVideoUrlTv.setText("宣传视频" + suffix);
                mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
            }

            if (!this.itemBean.getVideoUrl2().isEmpty()) {
                mVideoUrlEt.setText(this.itemBean.getVideoUrl2());
            }
            //显示已传图片
            if (this.itemBean.getImage() != null && !this.itemBean.getImage().isEmpty()) {
                // Every stored image must have "name" and "url". A missing key
                // throws, and the catch stops reading the remaining entries.
                try {
                    // Each parsed image is marked as uploaded and added to the shared grid list;
                    // url_small is optional and stays null when absent.
                    Gson gson = new Gson();
                    JsonArray arry = gson.fromJson(this.itemBean.getImage(), JsonArray.class);
                    if (arry.size() > 0) {
                        for (int i = 0; i < arry.size(); i++) {
                            UploadFileBean.DataBean.FileBean bean = new UploadFileBean.DataBean.FileBean();
                            JsonObject obj = arry.get(i).getAsJsonObject();
                            String fileName = obj.get("name").getAsString();
                            String filePath = obj.get("url").getAsString();
                            String filePathSmall = obj.has("url_small") ? obj.get("url_small").getAsString() : null;
                            bean.setFileName(fileName);
                            bean.setFilePath(filePath);
                            bean.setFilePathSmall(filePathSmall);
                            bean.isUpload = true;
                            mPicList.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Only a stored value of exactly 1 counts as a draft; any other value gives 0.
            this.isDraft = (this.itemBean.getIsDraft() == 1) ? 1 : 0; //是否草稿编辑进来的
            complete();
        });
        //获取分类列表
        httpUtil.getEnterCategory(0, new CallBack<List<EnterCategoryBean>>() {
            @Override
            public void call(List<EnterCategoryBean> o) {
                // All categories go into enterCategoryBeans for complete(); categoryList and
                // industryList take only category id 5.
                enterCategoryBeanList = o;
                if (null != o && o.size() > 0) {
                    for (int i = 0; i < o.size(); i++) {
                        enterCategoryBeans.add(o.get(i));
                        // If more than one category had id 5, the later one's children would
                        // replace industryList here; complete() rebuilds that list later for a
                        // loaded record.
                        if (o.get(i).getId() == 5) {
                            categoryList.add(o.get(i).getName());
                            industryList = o.get(i).getChildren();
                        }
                    }
                }
                // A record that arrived first is marked now that the categories are here.
                if (itemBean != null) {
                    complete();
                }
            }

            @Override
            public void dismiss() {

            }
        });
    }

    private void complete() {
        // Nothing is marked until the categories are loaded; a second call after they arrive
        // finishes the work.
        if (enterCategoryBeans.size() > 0) {
            if (null != industryList && industryList.size() > 0) {
                industryList.size();
            }
            // industryList gets a new list of the selected category's children, each ticked if its
            // id is in industryIdArray; the industry dialog then shows these objects with their
            // flags.
            industryList = new ArrayList<>();
            List<EnterCategoryBean.ChildrenBeanX> child = new ArrayList<>();
            for (EnterCategoryBean item : enterCategoryBeans) {
                // The last category whose id equals categoryId wins; with no match child stays
                // empty and industryList ends up empty.
                if (item.getId() == categoryId) {
                    child = item.getChildren();
                }
            }
            if (null != child && child.size() > 0) {
                for (int i = 0; i < child.size(); i++) {
                    // Wrapping both sides in commas stops partial matches: stored "3,17," becomes
                    // ",3,17,,", which contains ",17," but not ",7,", so id 7 stays unticked.
                    String id = String.valueOf(child.get(i).getId());
                    // The id is looked up as a whole entry of the comma-separated industry string.
                    if (("," + industryIdArray + ",").contains("," + id + ",")) {//行业显示
                        child.get(i).isSelect = true;
                    }
                    industryList.add(child.get(i));
                }
            }
            //服务地区
            if (id > 0 && !serviceAreaArray.isEmpty()) {
                // Only an existing record restores service areas. Stored "0," makes list ["0"] and
                // isTrue true, which disables every area with an id above 0.
                String[] serviceIdArry = serviceAreaArray.split(",");
                List<String> list = new ArrayList<>();
                boolean isTrue = false;
                for (String s : serviceIdArry) {
                    if (s.equals("0")) { //0：全国
                        isTrue = true;
                    }
                    list.add(s);
                }
                for (AreaBean item : serviceList) {
                    if (list.contains(String.valueOf(item.getId()))) {//服务地区显示
                        item.isSelect = true;
                    }
                    // An id-0 entry means all other areas are disabled; without it, the id-0 entry
                    // is disabled, so it and specific areas cannot be chosen together.
                    if (item.getId() > 0 && isTrue) {
                        item.disSelect = true;
                    }
                    if (item.getId() == 0 && !isTrue) {
                        item.disSelect = true;
                    }
                }
            }
        }
        // Finds the position of the loaded education text in eduList; with no match,
        // educationIndex keeps its previous value.
        for (int i = 0; i < eduList.size(); i++) {
            if (TextUtils.equals(eduList.get(i), education)) {
                educationIndex = i;
            }
        }
        eduPicker.setSelectOptions(educationIndex);
    }

    public void onClick(View v) {
        // Handles the clicks wired to this method in initView: category, industry, home area and
        // service area.
        switch (v.getId()) {
            case R.id.category://类型选择
                if (categoryPicker != null) {
                    categoryPicker.show();
                } else {
                    showToast("数据加载失败");
                }
                break;
            case R.id.industry_tv://行业选择
                dialog.show(industryTv, industryList);
                break;
            case R.id.area_info://选择地区
                // When areaPicker.show() returns true the picker view is not opened again.
                if (areaPicker.show()) return;
                areaPicker.showPickerView(this, areaSelectBean, new AreaCallBack() {
                    @Override
                    public void back(int provinceId, int cityId, int areaId, String areaInfo) {
                        EnterProfessionalActivity.this.provinceId = provinceId;
                        EnterProfessionalActivity.this.cityId = cityId;
                        EnterProfessionalActivity.this.areaId = areaId;
                        EnterProfessionalActivity.this.areaInfo = areaInfo;
                        // The state fields take the returned values even when areaInfo is empty,
                        // but the label and postMap change only for a non-empty result.
                        if (!areaInfo.isEmpty()) {
                            mAreaInfoTv.setText(areaInfo);
                            postMap.put("province_id", String.valueOf(EnterProfessionalActivity.this.provinceId));
                            postMap.put("city_id", String.valueOf(EnterProfessionalActivity.this.cityId));
                            postMap.put("area_id", String.valueOf(EnterProfessionalActivity.this.areaId));
                            postMap.put("area_info", areaInfo);
                        }
                    }
                });
                break;
            case R.id.service_area://服务地区
                serviceAreaDialog.showPop(mServiceAreaTv, serviceList);
                break;
            default:
                break;
        }
    }

    /**
     * The checked button's tag is the value sent, so the layout must give the two buttons tags
     * that the detail observer matches, "1" and "2".
     */
    private void selectRadioBtn() {
        sex = String.valueOf(((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getTag());
        postMap.put("sex", sex);
    }

    /**
     * isDraft here is the parameter, which shadows the field: it is 1 only for the preview button.
     * Page two reads the field, this.isDraft, to tell an edited draft.
     * Every failed check undoes the increment at the top with step--, so the same page stays
     * shown.
     */
    private void stepClick(View v, Integer isDraft) {
        // After this increment step names the page being left: 1 validates page one, 2 page two, 3
        // page three, and any higher value page four.
        if (step <= 4) {
            step++;
        }
        // The flag sent with the final save: 1 for preview and 0 for the next or save buttons.
        postMap.put("is_draft", String.valueOf(isDraft));
        if (step == 0) {
            first.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (step == 1) {
            // Page one: the next button does not check the category, because a default category id
            // is already in postMap.
            if (industryIdArray.isEmpty()) {
                showToast("请选择行业");
                step--;
                return;
            }
            if (areaInfo.isEmpty()) {
                showToast("请选择专家所在地");
                step--;
                return;
            }
            String address = addressEt.getText().toString().trim();
            if (address.isEmpty()) {
                showToast("请填写详细地址");
                step--;
                return;
            }
            postMap.put("address", address);
            if (serviceAreaArray.isEmpty()) {
                showToast("请选择服务地区");
                step--;
                return;
            }
            // The major list is fetched once, on the first move to page two, and kept for later
            // visits; the request runs while page two is already shown.
            if (majorList.size() == 0) {
                Map<String, String> params = new HashMap<>();
                httpUtil.getMajor(params, new SuccessBack<MajorBean.DataBean>() {
                    @Override
                    public void success(MajorBean.DataBean result) {
                        if (null != result && result.getList().size() > 0) {
                            for (int i = 0; i < result.getList().size(); i++) {
                                MajorDataBean.DataBean.ListBean item = new MajorDataBean.DataBean.ListBean();
                                item.setName(result.getList().get(i));
                                // Pre-ticking happens only when editing, where the id > 0 test
                                // comes first and so decides whether majorSelect is read.
                                if (id > 0 && majorSelect.length > 0) {
                                    for (int j = 0; j < majorSelect.length; j++) {
                                        if (TextUtils.equals(majorSelect[j], result.getList().get(i))) {
                                            item.isSelect = true;
                                        }
                                    }
                                }
                                majorList.add(item);
                            }
                        }
                    }
                });
            }
            // Each page switch hides the save and preview buttons, which only page four shows.
            first.setVisibility(View.GONE);
            second.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (step == 2) {
            // Page two. Name and ID card are read here, but they are used only in the new-entry or
            // draft branch below.
            String name = mName.getText().toString().trim();
            String idCard = mIdCard.getText().toString().trim();
            // Name and ID card are validated and sent only for a new entry or a draft. For an
            // existing record they are not put into postMap.
            if ((id == 0) || (this.isDraft == 1)) {
                if (name.isEmpty()) {
                    step--;
                    showToast("请填写专家名称");
                    return;
                }
                postMap.put("name", name);
                if (idCard.isEmpty()) {
                    showToast("请填写专家身份证号");
                    step--;
                    return;
                }
                if (!IDCardValidate.validate_effective(idCard)) {
                    showToast("请填写正确的身份证号");
                    step--;
                    return;
                }
                postMap.put("id_card", idCard);
            }
            // Gender must be set either by the radio group or by a loaded record with value "1" or
            // "2".
            if (sex == null || sex.isEmpty()) {
                showToast("请选择性别");
                step--;
                return;
            }
            if (education == null || education.isEmpty()) {
                showToast("请选择学历");
                step--;
                return;
            }
            postMap.put("education", education);
            String unit = mUnitEt.getText().toString().trim();
            if (unit.isEmpty()) {
                showToast("请填写工作单位");
                step--;
                return;
            }
            postMap.put("unit", unit);
            String jobTitle = mJobTitleEt.getText().toString().trim();
            if (jobTitle.isEmpty()) {
                showToast("请填写职称/职位");
                step--;
                return;
            }
            postMap.put("job_title", jobTitle);
            if (major == null || major.isEmpty()) {
                showToast("请选择专业");
                step--;
                return;
            }
            postMap.put("major", major);
            // Identity verification runs for the same records that had name and ID card checked
            // above: a new entry or a draft.
            if (id == 0 || (this.isDraft == 1)) {
                //身份认证
                showLoadingDialogs();
                // authVerify waits for its worker thread, so responseJson holds this request's
                // outcome by the time it is read below.
                try {
                    flag = authVerify(name, idCard);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dissdNetLoadingDialogs();
                // A failed verification leaves the user on page two with the message from the
                // response or from the request error.
                if (!responseJson.isOk()) {//认证失败
                    showToast(responseJson.message);
                    step--;
                    return;
                }
            }
            second.setVisibility(View.GONE);
            three.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (step == 3) {
            // Page three: specialty, introduction, work history and awards are required; patents
            // and remark may be empty but are length-limited.
            String specialize = mSpecializeEt.getText().toString().trim();
            if (specialize.isEmpty()) {
                showToast("请填写擅长领域");
                step--;
                return;
            }
            postMap.put("specialize", specialize);
            String description = mDescriptionEt.getText().toString().trim();
            // Length comes from Utils.getTextLength; above 500 for the three required sections, or
            // 2000 for the remark, the page is refused.
            if (description.isEmpty() || Utils.getTextLength(description) > 500) {
                showToast("请填写个人简介并且不能超过500字");
                step--;
                return;
            }
            postMap.put("description", description);
            String workExperience = mWorkExperienceEt.getText().toString().trim();
            if (workExperience.isEmpty() || Utils.getTextLength(workExperience) > 500) {
                showToast("请填写工作经历并且不能超过500字");
                step--;
                return;
            }
            postMap.put("work_experience", workExperience);
            String designAwards = mDesignAwardsEt.getText().toString().trim();
            if (designAwards.isEmpty() || Utils.getTextLength(designAwards) > 500) {
                showToast("请填写设计和科研奖项并且不能超过500字");
                step--;
                return;
            }
            postMap.put("design_awards", designAwards);
            String patents = mPatentsEt.getText().toString().trim();
            if (Utils.getTextLength(patents) > 500) {
                showToast("专利不能超过500字");
                step--;
                return;
            }
            postMap.put("patents", patents);
            String remark = mRemark.getText().toString().trim();
            if (Utils.getTextLength(remark) > 2000) {
                showToast("所得奖项不能超过2000字");
                step--;
                return;
            }
            postMap.put("remark", remark);

            // Reaching page four shows the save and preview buttons and relabels next as submit;
            // onBackPressed reverses this.
            three.setVisibility(View.GONE);
            four.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.VISIBLE);
            acbPreviewBtn.setVisibility(View.VISIBLE);
            next.setText(R.string.text_submit);
        } else {
            // Page four and final submission. Every failure lowers step back to 3 so page four
            // stays current.
            if (logo.isEmpty()) {
                step--;
                showToast("请上传专家照片");
                return;
            }
            postMap.put("logo", logo);
            postMap.put("video_url", videoUrl);
            String videoUrl2 = mVideoUrlEt.getText().toString().trim();
            // An external video link is optional, but a non-empty one must contain "youku.com".
            if (!videoUrl2.isEmpty() && !videoUrl2.contains("youku.com")) {
                step--;
                showToast(R.string.text_video_error);
                return;
            }
            postMap.put("video_url2", videoUrl2);
            // The picker can add up to three images per opening, so the list can exceed three (one
            // existing plus three picked gives four), and that case is refused here.
            if (mPicList.size() > MAX_SELECT_PIC_NUM) {
                step--;
                showToast("职称证书最多上传3张");
                return;
            }
            // Serialised in the same {"url", "name", "file_id"} form as the draft save.
            List<JsonObject> imageList = new ArrayList<>();
            for (UploadFileBean.DataBean.FileBean item : mPicList) {
                JsonObject obj = new JsonObject();
                obj.addProperty("url", item.getFilePath());
                obj.addProperty("name", item.getFileName());
                obj.addProperty("file_id", item.getFileId());
                imageList.add(obj);
            }
            String imagesJson = new Gson().toJson(imageList);
            postMap.put("image", imagesJson);
            // Here isDraft is the parameter: preview skips the agreement box, while submission and
            // page-four save require it.
            if (!checkBox.isChecked() && isDraft == 0) {
                step--;
                showToast("请阅读专家入驻协议");
                return;
            }
            // Preview: saves straight away without a confirmation, then opens the preview screen
            // with the id the server returns.
            if (isDraft == 1) {//保存入驻信息id
                EnterProfessionalActivity.this.httpUtil.saveEnterProfessional(postMap, new SuccessBack<JsonObject>() {
                    @Override
                    public void success(JsonObject result) {
                        // Returns step to 3, since page four is still the visible page after the
                        // preview opens.
                        step--;
                        broadMsg();
                        // Every preview stores the returned id, so later submissions update that
                        // record.
                        EnterProfessionalActivity.this.id = new Gson().fromJson(result, JsonObject.class).getAsJsonObject("data").get("id").getAsInt();
                        postMap.put("id", String.valueOf(EnterProfessionalActivity.this.id));
                        Intent intent = new Intent(getContext(), ProfessionalActivity.class);
                        intent.putExtra("professionalId", EnterProfessionalActivity.this.id);
                        EnterProfessionalActivity.this.startActivity(intent);
                    }
                });
            } else {
                // Final submission asks for confirmation first; cancelling leaves step one above
                // page four's index.
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setMessage("请确认所填信息无误后再提交。");
                builder.setTitle("确认提交");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // On success the result dialog in success() closes the activity.
                                EnterProfessionalActivity.this.httpUtil.saveEnterProfessional(postMap,
                                        result -> success(result));
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }

    private static String message = "loading";
    /**
     * Outcome of the last identity verification, written by the worker thread in authVerify and
     * read by stepClick after the join. Being static, it is shared by every instance of this
     * activity.
     */
    private static ResponseJson responseJson = new ResponseJson();
    /**
     * "complete" after a parsed response, "error" after a failed request, and "" if neither
     * callback ran.
     */
    private static String flag = "";

    Thread auth;

    /**
     * Sends name and ID card for verification on a new thread and blocks the calling thread until
     * that thread ends. The result goes into the static responseJson and flag, and the flag is
     * returned. Both are reset first, so an earlier call's result cannot be read again.
     */
    private String authVerify(String realname, String idcard) throws IOException {
        responseJson = new ResponseJson();
        flag = "";
        auth = new Thread(new Runnable() {
            @Override
            public void run() {
                // 提交数据
                PostRequest postRequest = EasyHttp.post("/front/v1/enter/authVerify");
                // 添加参数
                postRequest.params("realname", realname);
                postRequest.params("idcard", idcard);
                // The request is unsigned but carries a timestamp; syncRequest(true) is set so the
                // callbacks below run on the worker thread before it ends.
                postRequest.sign(false).timeStamp(true).syncRequest(true).execute(new
                                                                                                          SimpleCallBack<String>() {
                                                                                                              @Override
                                                                                                              public void onError(ApiException e) {
                                                                                                                  // A request error becomes a response with code 10002
                                                                                                                  // and the error text, which stepClick shows as a
                                                                                                                  // toast.
                                                                                                                  EnterProfessionalActivity.responseJson = new ResponseJson();
                                                                                                                  EnterProfessionalActivity.responseJson.code = 10002;
                                                                                                                  EnterProfessionalActivity.responseJson.message = e.getMessage();
                                                                                                                  EnterProfessionalActivity.flag = "error";
                                                                                                              }

                                                                                                              @Override
                                                                                                              public void onSuccess(String s) {
                                                                                                                  // The body is parsed into a ResponseJson; stepClick
                                                                                                                  // then uses its isOk() to decide whether page two
                                                                                                                  // may be left.
                                                                                                                  EnterProfessionalActivity.responseJson = new Gson().fromJson(s, ResponseJson.class);
                                                                                                                  EnterProfessionalActivity.flag = "complete";
                                                                                                              }
                                                                                                          });
            }
        });
        // join makes this thread wait for the worker, and makes the worker's writes to the static
        // fields visible afterwards. If the wait is interrupted, the flag is returned as it
        // stands.
        auth.start();
        try {
            auth.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Shown after a confirmed submission. Dismissing it broadcasts again and, by setting step to 0
     * before onBackPressed, closes the activity instead of going back a page.
     */
    private void success(JsonObject o) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("专家入驻申请提交成功！审核通过后请尽快上传执业证书、业绩信息。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        broadMsg();
                        step = 0;
                        onBackPressed();
                    }
                });
        builder.create().show();
    }

    /**
     * Two separate broadcasts so receivers for either action learn that an entry was saved.
     */
    final void broadMsg() {
        Intent intent = new Intent(action);
        intent.putExtra("update", "success");
        sendBroadcast(intent);
        Intent intent1 = new Intent(action1);
        intent1.putExtra("update", "success");
        sendBroadcast(intent1);
    }

    //eventbus 点击事件接收回调
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(GridViewAdapter.ItemHolderClickEvent event) {
        // A click on the slot at index mPicList.size(), one past the last image, opens the picker;
        // any other position opens the viewer with all image paths, starting at the clicked index.
        if (event != null) {
            int position = event.position;
            String type = event.btnType;
            switch (type) {
                case "image": //展示或者添加
                    if (position == mPicList.size()) {
                        selectImg();
                    } else {
                        List<String> dataList = new ArrayList<>();
                        for (UploadFileBean.DataBean.FileBean item : mPicList) {
                            dataList.add(item.getFilePath());
                        }
                        DataUtil.setData(EnterProfessionalActivity.this, dataList, position);
                    }
                    break;
                case "delete": //删除
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setMessage("确定删除此图？");
                    builder.setTitle(R.string.title_pay_status_tips);
                    builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Removes by the position captured when the event arrived; the
                                    // adapter is then told to redraw.
                                    mPicList.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    builder.create().show();
                    break;
            }
        }
    }

    //选择照片，形成九宫格图片选择
    private void selectImg() {
        // Opening is refused once three images are present; otherwise up to three more can be
        // chosen in one go.
        if (mPicList.size() >= MAX_SELECT_PIC_NUM) {
            showToast("最多只能上传3张");
            return;
        }
        // 选择器
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .setCount(MAX_SELECT_PIC_NUM)
                .setFileProviderAuthority("com.weldanor.app.fileProvider")
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(REQUEST_CODE_GRIDVIEW);

    }

    /**
     * Handles the three picker results. All branches require RESULT_OK, so a cancelled picker does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {
            ArrayList<Photo> photoList = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            Photo photo = photoList.get(0);
            String path = photo.path;
            // 2097152 × 50 = 104857600 bytes, the 100 MB limit; a larger video is refused before
            // upload, and videoUpload checks the file size again.
            if (photo.size > 2097152 * 50) { //视频最大100M
                showToast("宣传视频最大100M");
                return;
            }
            videoUpload(path);

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGO) {
            //用户logo
            ArrayList<Photo> photoList = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            if (photoList.size() > 0) {
                Photo photo = photoList.get(0);
                String path = photo.path;
                // 2097152 bytes is the 2 MB limit. On success logo takes the server path, while
                // the image view shows the local file.
                if (photo.size > 2097152) {
                    showToast("专家照片最大2M");
                    return;
                }
                httpUtil.upload(path, "0", new SuccessBack<UploadFileBean>() {
                    @Override
                    public void success(UploadFileBean result) {
                        logo = result.getData().getFile().getFilePath();
                        GlideUtlis.with(getContext(), path, mLogoAi);
                    }
                });
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GRIDVIEW) {
            ArrayList<Photo> photoList = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            if (photoList != null) {
                for (int i = 0; i < photoList.size(); i++) {
                    Photo photo = photoList.get(i);
                    // 5242880 bytes is 5 MB. Larger pictures are skipped one by one with a 1-based
                    // position in the message, and the others are still uploaded.
                    if (photo.size > 5242880) { //  最大5M
                        Toast.makeText(this, "第" + (i + 1) + "张图片大于5M", Toast.LENGTH_LONG).show();
                        continue;
                    }
                    String path = photo.path;
                    // Each upload appends its image when its own callback runs, so the grid order
                    // follows the order in which uploads finish; the local path is kept as the
                    // small preview.
                    httpUtil.uploadFileWithWaterMark(path, new SuccessBack<UploadFileBean>() {
                        @Override
                        public void success(UploadFileBean result) {
                            UploadFileBean.DataBean.FileBean bean = new UploadFileBean.DataBean.FileBean();
                            bean.setFilePath(result.getData().getFile().getFilePath());
                            bean.setFileName(result.getData().getFile().getFileName());
                            bean.setFileId(result.getData().getFile().getFileId());
                            bean.setFileExtension(result.getData().getFile().getFileExtension());
                            bean.setFilePathSmall(path);
                            mPicList.add(bean);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Grid click events are received only between onStart and onStop, while this activity is
     * registered with EventBus.
     */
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
     * Checks the file size with Utils.getFileSize against the same 100 MB limit, then uploads with
     * type "1". If the size cannot be read, the exception is printed and the upload goes ahead.
     */
    private void videoUpload(String path) {
        File file = new File(path);
        try {
            // 取得文件大小（长度）
            long fileSize = Utils.getFileSize(file);
            if (fileSize > 2097152 * 50) {   //视频最大100M
                showToast("宣传视频最大100M");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //上传视频
        httpUtil.uploadFile(path, "1", new SuccessBack<String>() {
            @Override
            public void success(String result) {
                // An empty result leaves the current video unchanged. For a local path such as
                // "/m/clip.mp4" the label becomes "宣传视频.mp4"; without a dot in the path the label
                // keeps its old text.
                if (!result.isEmpty()) {
                    videoUrl = result;
                    iconVideo.setImageResource(R.mipmap.icon_video);
                    mUploadVideoTv.setText("重新上传");
                    int index = path.lastIndexOf(".");
                    if (index != -1) {
                        String suffix = path.substring(index);
                        mVideoUrlTv.setText("宣传视频" + suffix);
                        mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
                    }
                }
            }
        });
    }
}
