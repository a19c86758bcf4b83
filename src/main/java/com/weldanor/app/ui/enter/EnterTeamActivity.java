/*
 * Runs a four-page form that registers a new team entry or edits an existing one. The panels
 * first, second, three and four are shown one at a time according to step, and each forward move
 * checks the current page before copying its values into postMap. With an id extra above zero, the
 * saved record is fetched and fills both the views and postMap; complete() then marks the matching
 * industry and service-area choices once the category list has also arrived. Pickers and dialogs
 * for category, industry, location, service area and company write their choices into shared
 * fields and postMap, and logo and video uploads store the returned server paths. The draft button
 * builds its own map from the current fields on any page, preview saves and opens the team page,
 * and submit saves after a confirmation dialog.
 */
package com.weldanor.app.ui.enter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.AreaSelectBean;
import com.weldanor.app.bean.EnterCategoryBean;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.enter.IndustryBean;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.bean.enter.TeamItemBean;
import com.weldanor.app.callback.AreaCallBack;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.callback.TwoBack;
import com.weldanor.app.dialog.CheckDialog;
import com.weldanor.app.dialog.TextPop;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.IDCardValidate;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易入驻-团队入驻
 *
 */
@ContentView(R.layout.activity_enter_team)
public class EnterTeamActivity extends BaseActivity {

    /**
     * Broadcast action sent by broadMsg() after a save, together with action1; both intents carry
     * the extra update=success.
     */
    public static final String action = "update_my_enter";
    public static final String action1 = "update_user_info";

    @ViewID(R.id.next)
    TextView next;
    @ViewID(R.id.first_ll)
    LinearLayout first;
    @ViewID(R.id.second_ll)
    LinearLayout second;
    @ViewID(R.id.three_ll)
    LinearLayout three;
    @ViewID(R.id.four_ll)
    LinearLayout four;
    /**
     * Index of the visible page: 0 shows first, 1 second, 2 three, 3 four. stepClick raises it
     * before checking and lowers it again when a check fails, and any value above 3 falls into its
     * submit branch.
     */
    int step = 0;
    /**
     * Request body built up page by page: each page that passes stepClick and each picker callback
     * puts its keys here, and the submit and preview saves send it whole. The id key is added in
     * edit mode or after the first save returns a new id.
     */
    Map<String, String> postMap = new HashMap<>();

    //类型
    @ViewID(R.id.category)
    TextView categoryTv;

    /**
     * Position in enterCategoryBeans of the chosen category; set by the category picker, and by
     * complete() when a saved record is matched.
     */
    private int categoryIndex;
    ItemPicker categoryPicker;

    //类型行业
    @ViewID(R.id.industry_tv)
    TextView industryTv;
    //类型行业模板
    @ViewID(R.id.industry_ll)
    LinearLayout industryll;

    //企业行业模板
    @ViewID(R.id.company_ll)
    LinearLayout company_ll;

    /**
     * Body for draft saves only, rebuilt from the current field values on every draft click, so it
     * carries no keys from postMap.
     */
    private Map<String, String> draftMap = new HashMap<>();

    /**
     * Chosen category id; 0 means none, which the industry click handler and the page-one checks
     * refuse.
     */
    private int categoryId;
    private String categoryName = "";

    /**
     * Chosen industry ids joined with a trailing comma, such as "12,31," from the industry dialog;
     * also filled from the saved record, or set to one bare id by the middle-industry picker. An
     * empty string means no industry and blocks page one.
     */
    private String industryIdArray = "";
    private String industryName = "";
    private CheckDialog dialog;
    /**
     * Choices shown by the industry dialog, rebuilt from the chosen category's children; each
     * item's isSelect flag records the user's picks.
     */
    private List<IndustryBean> industryList = new ArrayList<>();

    @ViewID(R.id.area_info)
    TextView mAreaInfoTv;
    AreaPicker areaPicker;
    /**
     * Location text from the area picker or the saved record; empty means no location, which
     * blocks page one.
     */
    private String areaInfo = "";
    /**
     * Preselection handed to the area picker; starts at all zeros with three levels and takes the
     * saved location in edit mode.
     */
    private AreaSelectBean areaSelectBean;
    @ViewID(R.id.address)
    EditText addressEt;
    @ViewID(R.id.service_area)
    TextView mServiceAreaTv;

    //企业选择
    @ViewID(R.id.company_id)
    TextView mCompanyTv;
    /**
     * Company linked to the team; 0 means none, and only then does page two check the team name
     * with the server.
     */
    int companyId = 0;
    private String companyName = "";
    private List<SearchBean.DataBean.ListBean> companyList = new ArrayList<>();
    private ArrayList<String> companyString = new ArrayList<>();
    /**
     * Service area ids joined with a trailing comma; an id of 0 in this list stands for all areas,
     * as complete() reads it.
     */
    private String serviceAreaArray = "";
    /**
     * Areas offered by the service-area dialog; each entry's isSelect and disSelect flags carry
     * its selection state.
     */
    private ArrayList<AreaBean> serviceList = new ArrayList<>();
    /**
     * Server path of the uploaded logo; empty means no logo, and it is then sent as an empty
     * value.
     */
    String logo = "";
    @ViewID(R.id.logo)
    RoundImageView mLogoAi;

    //上传视频-封面
    @ViewID(R.id.video_url)
    TextView mVideoUrlTv;
    /**
     * Server path of the uploaded video; the delete button clears it.
     */
    String videoUrl = "";
    @ViewID(R.id.video_url2)
    EditText mVideoUrlEt;
    @ViewID(R.id.video_url2_txt)
    TextView videoUrl2txt;
    @ViewID(R.id.checkbox)
    CheckBox checkBox;

    @ViewID(R.id.delete_video)
    TextView deleteVideoTv;
    @ViewID(R.id.icon_video)
    AppCompatImageView iconVideo;
    //上传视频
    @ViewID(R.id.upload_video)
    TextView mUploadVideoTv;

    @ViewID(R.id.name)
    EditText mName;
    @ViewID(R.id.primary_name)
    EditText mPrimaryName;
    @ViewID(R.id.primary_title)
    EditText mPrimaryTitle;
    @ViewID(R.id.primary_idcard)
    EditText mPrimaryIdCard;
    @ViewID(R.id.primary_phone)
    EditText mPrimaryPhone;
    @ViewID(R.id.description)
    EditText mDescription;
    @ViewID(R.id.agreement)
    TextView mAgreementTv;
    @ViewID(R.id.middle_industry_ll)
    LinearLayout mMiddleIndustry;
    @ViewID(R.id.middle_industry_tv)
    TextView mMiddleIndustryTv;

    @ViewID(R.id.acbDraftBtn)
    AppCompatButton acbDraftBtn;
    @ViewID(R.id.acbPreviewBtn)
    AppCompatButton acbPreviewBtn;

    //保存
    @ViewID(R.id.acbSaveBtn)
    AppCompatButton acbSaveBtn;

    @ViewID(R.id.primary_detail)
    EditText mPrimaryDetail;
    @ViewID(R.id.num)
    EditText mNum;
    @ViewID(R.id.superior)
    EditText mSuperior;
    @ViewID(R.id.remark)
    EditText mRemark;

    /**
     * Reply of the last name check, read by stepClick right after checkName returns.
     */
    private ResponseJson responseJson;
    TextPop textpop;
    private List<EnterCategoryBean> enterCategoryBeanList;
    boolean middleIndustry;
    /**
     * Children of the second loaded category, filled once by initMiddleIndustryPicker and indexed
     * by middleIndex.
     */
    List<EnterCategoryBean.ChildrenBeanX> middleList = new ArrayList<>();
    int middleId;
    int middleIndex;
    ItemPicker middlePicker;
    /**
     * Guards initMiddleIndustryPicker so its list and picker are built only once.
     */
    private boolean firstBind;

    /**
     * Request codes given to the album so onActivityResult can tell video picks from logo picks.
     */
    private static final int REQUEST_CODE_VIDEO = 1;
    private static final int REQUEST_CODE_LOGO = 2;


    /**
     * Walks back one page instead of leaving: from page k it shows page k-1, hides page k,
     * restores the next label, hides save and preview, then lowers step. The activity closes only
     * at step 0. A step above 3 matches no branch, so only step is lowered.
     */
    @Override
    public void onBackPressed() {
        if (step == 0) {
            super.onBackPressed();
        } else {
            if (step == 1) {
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
                acbSaveBtn.setVisibility(View.GONE);
                acbPreviewBtn.setVisibility(View.GONE);
            }
            step--;
        }
    }

    /**
     * Id of the entry being edited, 0 for a new one; it takes the server's new id after the first
     * draft or preview save.
     */
    int id = 0;
    HttpUtil httpUtil;

    /**
     * Reads the id extra and creates the HttpUtil whose live data and callbacks feed the form,
     * then wires everything in init().
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        id = getIntent().getIntExtra("id", 0);
        httpUtil = new HttpUtil(getContext());
        init();
    }

    /**
     * Sets up data loading and then the views: in edit mode it starts the detail request, then
     * registers the error and detail observers, requests the categories and builds the pickers,
     * dialogs and click handlers. The detail reply and the category reply can arrive in either
     * order; the detail observer always calls complete(), and the category callback calls it only
     * when a record is already present.
     */
    private void init() {
        if (id > 0) {
            showLoadingDialogs();
            // Putting id into postMap makes a later submit send this record's id.
            postMap.put("id", String.valueOf(id));
            httpUtil.getTeamDetail(id);
            setTitle(getResources().getString(R.string.text_enter_team) + "编辑");
        } else {
            setTitle(R.string.text_enter_team);
        }

        httpUtil.getErrorLiveData().observe(this, errorData -> {
            dissdNetLoadingDialogs();
            // Code 10000 counts as success here, as it does in checkName, so only other codes that
            // carry a message show a toast.
            if (errorData != null && errorData.code != 10000 && !TextUtils.isEmpty(errorData.message)) {
                showToast(errorData.message);
            }
        });

        // Copies the saved record into the views. The values otherwise written only by picker
        // callbacks (category, industries, location and service area) also go into postMap, so an
        // unchanged form can be submitted without reopening any picker.
        httpUtil.getTeamDetailLiveData().observe(this, backData -> {
            dissdNetLoadingDialogs();
            this.itemBean = backData;

            categoryId = itemBean.getCategoryId();
            categoryName = itemBean.getCategoryName();
            categoryTv.setText(categoryName);
            postMap.put("category_id", String.valueOf(categoryId));

            industryIdArray = itemBean.getIndustryId();
            postMap.put("industry_id", industryIdArray);
            industryName = itemBean.getIndustryName();
            industryTv.setText(industryName);

            provinceId = itemBean.getProvinceId();
            postMap.put("province_id", String.valueOf(provinceId));
            cityId = itemBean.getCityId();
            postMap.put("city_id", String.valueOf(cityId));
            areaId = itemBean.getAreaId();
            postMap.put("area_id", String.valueOf(areaId));

            areaInfo = itemBean.getAreaInfo();
            mAreaInfoTv.setText(areaInfo);

            postMap.put("area_info", areaInfo);

            companyId = itemBean.getCompanyId();
            // A company id that is not positive is set to 0, the value meaning no company.
            if (companyId > 0) {
                mCompanyTv.setText(itemBean.getCompanyName());
            } else {
                companyId = 0;
            }
            // The company section is hidden when the saved industry ids include 31. The
            // industry dialog callback keeps the same rule.
            if (("," + itemBean.getIndustryId() + ",").contains(",31,")) {
                company_ll.setVisibility(View.GONE);
            } else {
                company_ll.setVisibility(View.VISIBLE);
            }

            // Preselects the saved location for when the area picker is opened.
            areaSelectBean.setProvinceId(provinceId);
            areaSelectBean.setCityId(cityId);
            areaSelectBean.setAreaId(areaId);
            areaSelectBean.setAreaInfo(areaInfo);

            addressEt.setText(itemBean.getAddress());
            serviceAreaArray = itemBean.getServiceArea();
            postMap.put("service_area", serviceAreaArray);
            mServiceAreaTv.setText(itemBean.getServiceName());
            mName.setText(itemBean.getName());
            mPrimaryName.setText(itemBean.getPrimaryName());
            mPrimaryTitle.setText(itemBean.getPrimaryTitle());
            mPrimaryIdCard.setText(itemBean.getPrimaryIdcard());
            mPrimaryPhone.setText(itemBean.getPrimaryPhone());
            mPrimaryDetail.setText(itemBean.getPrimaryDetail());
            mDescription.setText(itemBean.getDescription());
            mNum.setText(String.valueOf(itemBean.getNum()));
            mSuperior.setText(itemBean.getSuperior());
            mRemark.setText(itemBean.getRemark());
            // The logo path kept for saving drops the _300x300 part, while the image view loads
            // the path as received.
            logo = itemBean.getLogo().replace("_300x300", "");
            GlideUtlis.with(this, itemBean.getLogo(), mLogoAi);

            //上传视频
            videoUrl = itemBean.getVideoUrl();
            // Shows the video as present; the label ends with the URL's suffix, so "x/v.mp4" gives
            // a label ending in ".mp4".
            if (videoUrl != null && !videoUrl.isEmpty()) {
                iconVideo.setImageResource(R.mipmap.icon_video);
                mUploadVideoTv.setText("重新上传");
                String suffix = videoUrl.substring(videoUrl.lastIndexOf("."));
                mVideoUrlTv.setText("宣传视频" + suffix);
                mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
            }

            //填写视频url
            if (!itemBean.getVideoUrl2().isEmpty()) {
                mVideoUrlEt.setText(itemBean.getVideoUrl2());
            }
            complete();
        });

        //请求类型行业数据
        httpUtil.getEnterCategory(0, new CallBack<List<EnterCategoryBean>>() {
            @Override
            public void call(List<EnterCategoryBean> backData) {
                enterCategoryBeanList = backData;
                if (backData != null && backData.size() > 0) {
                    // Copies each category except the last into enterCategoryBeans and its name
                    // into categoryList, so both lists stay aligned by index for the picker.
                    for (int i = 0; i < backData.size() - 1; i++) {
                        enterCategoryBeans.add(backData.get(i));
                        categoryList.add(backData.get(i).getName());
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

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getResources().getString(R.string.text_video_tips));
        // Characters 11 to 14 of the tip text become a link, drawn in blue without underline, that
        // opens the P0008 treaty page in UriFragment. LinkMovementMethod is set below so the span
        // receives taps.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0008";
                IntentBuilder.Builder().putExtra("url", url).putExtra("title", getString(R.string.text_operation)).startParentActivity(getActivity(), UriFragment.class, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ff0174d9));
                ds.setUnderlineText(false);
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        videoUrl2txt.setText(spannableStringBuilder);
        videoUrl2txt.setMovementMethod(LinkMovementMethod.getInstance());
        //类型
        categoryPicker = new ItemPicker();
        // Picking a category shows the company section again and rebuilds industryList from the
        // new category's children, leaving out ids 25 and 32.
        categoryPicker.initOptionPicker(this, "选择类型", categoryList, categoryIndex, new ItemPickerCallBack() {
            @Override
            public void back(int index) {
                categoryIndex = index;
                categoryName = categoryList.get(index);
                categoryTv.setText(categoryName);

                industryList = new ArrayList<>();
                company_ll.setVisibility(View.VISIBLE);
                // This compares against the previous categoryId, so it has to run before
                // categoryId is updated below. A first pick (categoryId 0) or the same category
                // again clears nothing; a different one clears the industry choice and, through
                // clean(), every selection flag.
                if (categoryId > 0 && categoryId != enterCategoryBeans.get(index).getId()) {
                    industryTv.setHint("请选择");
                    industryIdArray = "";
                    postMap.put("industry_id", "");
                    clean();
                }
                categoryId = enterCategoryBeans.get(index).getId();
                List<EnterCategoryBean.ChildrenBeanX> childrenBeanZS = enterCategoryBeans.get(index).getChildren();
                if (childrenBeanZS != null && childrenBeanZS.size() > 0) {
                    for (int i = 0; i < childrenBeanZS.size(); i++) {
                        if (childrenBeanZS.get(i).getId() == 25 || childrenBeanZS.get(i).getId() == 32) {
                            continue;
                        }
                        IndustryBean item = new IndustryBean();
                        item.setId(childrenBeanZS.get(i).getId());
                        item.setName(childrenBeanZS.get(i).getName());
                        item.setIsProduct(childrenBeanZS.get(i).getIsProduct());
                        item.setIsTeam(childrenBeanZS.get(i).getIsTeam());
                        item.setLevel(childrenBeanZS.get(i).getLevel());
                        item.setLitpic(childrenBeanZS.get(i).getLitpic());
                        item.setParentId(childrenBeanZS.get(i).getParentId());
                        industryList.add(item);
                    }
                }
                postMap.put("category_id", String.valueOf(categoryId));
            }
        });

        // Starts the area preselection empty with three levels (count 3); showAll is set to false
        // for the picker.
        areaSelectBean = new AreaSelectBean();
        areaSelectBean.setProvinceId(0);
        areaSelectBean.setCityId(0);
        areaSelectBean.setAreaId(0);
        areaSelectBean.setAreaInfo("");
        areaSelectBean.setCount(3);
        areaSelectBean.showAll = false;

        //区域选择
        areaPicker = new AreaPicker(getContext());

        // Service-area choices are taken from the area picker's province list.
        serviceList = areaPicker.getProvinceListBean();
        dialog = new CheckDialog(this);
        serviceAreaDialog = new CheckDialog(this);
        categoryTv.setOnClickListener(this::onClick);
        industryTv.setOnClickListener(this::onClick);
        mMiddleIndustryTv.setOnClickListener(this::onClick);
        mAreaInfoTv.setOnClickListener(this::onClick);
        mServiceAreaTv.setOnClickListener(this::onClick);
        mCompanyTv.setOnClickListener(this::onClick);

        // Rebuilds the industry ids and label from every selected item: picking ids 12 and 31
        // gives "12,31," and the two names, each followed by a space. Any selected item with id 31
        // hides the company section; otherwise it stays visible.
        dialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer backData) {
                industryTv.setText("");
                industryIdArray = "";
                company_ll.setVisibility(View.VISIBLE);
                for (IndustryBean item : industryList) {
                    if (item.isSelect) {
                        if (item.getId() == 31) {
                            company_ll.setVisibility(View.GONE);
                        }
                        industryIdArray += item.getId() + ",";
                        industryTv.append(item.getName() + " ");
                    }
                }
                // No selection leaves the label empty, so its hint is shown again, and
                // industryIdArray stays empty.
                if (industryTv.getText().toString().isEmpty()) {
                    industryTv.setHint("请选择");
                }
                industryName = industryTv.getText().toString();
                postMap.put("industry_id", industryIdArray);
            }

            @Override
            public void dismiss() {

            }
        });

        // Same rebuild for service areas, using each area's short name in the label; an empty
        // selection leaves serviceAreaArray empty, which blocks page one.
        serviceAreaDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer backData) {
                mServiceAreaTv.setText("");
                serviceAreaArray = "";
                for (AreaBean item : serviceList) {
                    if (item.isSelect) {
                        serviceAreaArray += item.getId() + ",";
                        mServiceAreaTv.append(item.getShortName() + " ");
                    }
                }
                if (mServiceAreaTv.getText().toString().isEmpty()) {
                    mServiceAreaTv.setHint("请选择企业服务地区");
                }
                postMap.put("service_area", serviceAreaArray);
            }

            @Override
            public void dismiss() {

            }
        });
        // Opens the album for the logo; the pick comes back in onActivityResult under
        // REQUEST_CODE_LOGO.
        mLogoAi.setOnClickListener(view -> {
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_LOGO);
        });
        // Opens the album limited to a single video; the result comes back under
        // REQUEST_CODE_VIDEO.
        mUploadVideoTv.setOnClickListener(view -> {
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setVideoCount(1)
                    .setVideo(true)
                    .filter("video")
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_VIDEO);
        });
        initCompany();
        mAgreementTv.setOnClickListener(view -> {
            String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0004";
            IntentBuilder.Builder().putExtra("url", url).putExtra("title", getString(R.string.text_protocol)).startParentActivity(getActivity(), UriFragment.class, true);
        });

        mPrimaryDetail.setOnTouchListener(new SolveEditTextScrollClash(mPrimaryDetail));
        mSuperior.setOnTouchListener(new SolveEditTextScrollClash(mSuperior));
        mDescription.setOnTouchListener(new SolveEditTextScrollClash(mDescription));
        mRemark.setOnTouchListener(new SolveEditTextScrollClash(mRemark));

        // Clears only the local videoUrl and restores the upload look; the next save then sends an
        // empty video_url.
        deleteVideoTv.setOnClickListener(v -> {
            videoUrl = "";
            iconVideo.setImageResource(R.mipmap.icon_upload);
            mUploadVideoTv.setText(getString(R.string.upload_video));
            mVideoUrlTv.setText(getString(R.string.select_upload_video));
            mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_666666));

        });
        // Next and save both advance through stepClick with is_draft 0; preview passes 1.
        next.setOnClickListener(view -> stepClick(view, 0));
        acbSaveBtn.setOnClickListener(view -> stepClick(view, 0));
        // Saves a draft of whatever has been entered, into a fresh draftMap with is_draft 1. Only
        // the page on screen is checked: each step == k block repeats the stepClick checks for
        // that page, so fields on other pages may go out empty or unchecked.
        acbDraftBtn.setOnClickListener(v -> {
            draftMap = new HashMap<>();

            draftMap.put("id", String.valueOf(id));
            draftMap.put("is_draft", "1");
            draftMap.put("category_id", String.valueOf(categoryId));
            draftMap.put("industry_id", industryIdArray);
            draftMap.put("middle_industry", String.valueOf(middleId));
            draftMap.put("company_id", String.valueOf(companyId));
            draftMap.put("province_id", String.valueOf(provinceId));
            draftMap.put("city_id", String.valueOf(cityId));
            draftMap.put("area_id", String.valueOf(areaId));
            draftMap.put("area_info", areaInfo);
            String address = addressEt.getText().toString().trim();
            draftMap.put("address", address);
            draftMap.put("service_area", serviceAreaArray);

            // Page one is showing: its required choices must be present before a draft is saved.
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
                    showToast("请选择团队所在地");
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
            String primary_name = mPrimaryName.getText().toString().trim();
            draftMap.put("primary_name", primary_name);
            String primary_title = mPrimaryTitle.getText().toString().trim();
            draftMap.put("primary_title", primary_title);
            String primary_idcard = mPrimaryIdCard.getText().toString().trim();
            draftMap.put("primary_idcard", primary_idcard);
            String primary_phone = mPrimaryPhone.getText().toString().trim();
            draftMap.put("primary_phone", primary_phone);
            String description = mDescription.getText().toString().trim();
            draftMap.put("description", description);
            // Page two is showing: the same name, contact, ID-card and length checks that
            // stepClick applies.
            if (step == 1) {
                if (name.isEmpty()) {
                    showToast("请填写团队名称");
                    return;
                }
                if (primary_name.isEmpty()) {
                    showToast("请填写负责人姓名");
                    return;
                }
                if (primary_title.isEmpty()) {
                    showToast("请填写负责人职称");
                    return;
                }
                if (primary_idcard.isEmpty()) {
                    showToast("请填写负责人身份证号");
                    return;
                }
                if (!IDCardValidate.validate_effective(primary_idcard)) {
                    showToast("请填写正确的身份证号");
                    return;
                }
                if (primary_phone.isEmpty()) {
                    showToast("请填写负责人联系方式");
                    return;
                }
                if (description.isEmpty() || Utils.getTextLength(description) > 500) {
                    showToast("请填写团队简介并且不能超过500字");
                    return;
                }
            }

            String primary_detail = mPrimaryDetail.getText().toString().trim();
            draftMap.put("primary_detail", primary_detail);
            String num = mNum.getText().toString();
            draftMap.put("num", num);
            String superior = mSuperior.getText().toString().trim();
            draftMap.put("superior", superior);
            String remark = mRemark.getText().toString().trim();
            draftMap.put("remark", remark);

            // Page three is showing: the length limits, team size and advantages checks.
            if (step == 2) {
                if (Utils.getTextLength(primary_detail) > 500) {
                    showToast("负责人详细介绍不能超过500字");
                    return;
                }
                if (num.isEmpty()) {
                    showToast("请填写团队人数");
                    return;
                }
                if (!Utils.isNumber(num)) {
                    showToast("请输入正确的团队人数数字");
                    return;
                }
                if (superior.isEmpty() || Utils.getTextLength(superior) > 500) {
                    showToast("请填写团队优势并且不能超过500字");
                    return;
                }
                if (Utils.getTextLength(remark) > 2000) {
                    showToast("所得奖项不能超过2000字");
                    return;
                }
            }
            if (logo.isEmpty()) {
                draftMap.put("logo", "");
            } else {
                draftMap.put("logo", logo);
            }
            draftMap.put("video_url", videoUrl);
            String video_url2 = mVideoUrlEt.getText().toString().trim();
            draftMap.put("video_url2", video_url2);
            // Only on the last page must a non-empty second video link contain youku.com; an empty
            // link is allowed.
            if (step == 3) {
                //判断优酷视频链接
                if (!video_url2.isEmpty() && !video_url2.contains("youku.com")) {
                    showToast(R.string.text_video_error);
                    return;
                }
            }
            // Each successful draft broadcasts the update. When the entry is new, the id read from
            // data.id is kept in id and in postMap, so later drafts and the final submit send that
            // id.
            httpUtil.saveEnterTeam(draftMap, new SuccessBack<JsonObject>() {
                @Override
                public void success(JsonObject backData) {
                    broadMsg();
                    if (id == 0) {
                        JsonObject jsonObject = backData.getAsJsonObject("data");
                        id = jsonObject.get("id").getAsInt();
                        postMap.put("id", jsonObject.get("id").getAsString());
                    }
                    showToast("保存成功");
                }
            });
        });
        acbPreviewBtn.setOnClickListener(view -> {
            stepClick(view, 1);
        });

    }

    /**
     * Marks the saved choices in lists built from the categories, and does nothing until
     * enterCategoryBeans has entries. It finds categoryIndex by id, rebuilds industryList from
     * that category's children (again leaving out 25 and 32) with isSelect set for ids in
     * industryIdArray, and in edit mode marks serviceList.
     */
    private void complete() {
        if (enterCategoryBeans.size() > 0) {
            for (int i = 0; i < enterCategoryBeans.size(); i++) {
                // With no break, the last matching index wins; if none matches, categoryIndex
                // keeps its previous value, 0 at first.
                if (enterCategoryBeans.get(i).getId() == categoryId) {
                    categoryIndex = i;
                }
            }
            industryList = new ArrayList<>();
            List<EnterCategoryBean.ChildrenBeanX> childrenBeanZS = enterCategoryBeans.get(categoryIndex).getChildren();
            if (childrenBeanZS != null && childrenBeanZS.size() > 0) {
                for (int i = 0; i < childrenBeanZS.size(); i++) {
                    if (childrenBeanZS.get(i).getId() == 25 || childrenBeanZS.get(i).getId() == 32) {
                        continue;
                    }
                    IndustryBean item = new IndustryBean();
                    item.setId(childrenBeanZS.get(i).getId());
                    item.setName(childrenBeanZS.get(i).getName());
                    item.setIsProduct(childrenBeanZS.get(i).getIsProduct());
                    item.setIsTeam(childrenBeanZS.get(i).getIsTeam());
                    item.setLevel(childrenBeanZS.get(i).getLevel());
                    item.setLitpic(childrenBeanZS.get(i).getLitpic());
                    item.setParentId(childrenBeanZS.get(i).getParentId());
                    String childrenId = String.valueOf(childrenBeanZS.get(i).getId());
                    // Wrapping both sides in commas matches whole ids only: with "3,31," the text
                    // ",3,31,," contains ",31," but not ",1,".
                    if (("," + industryIdArray + ",").contains("," + childrenId + ",")) {
                        item.isSelect = true;
                    }
                    industryList.add(item);
                }
            }
            //开始选择
            if (id > 0 && !serviceAreaArray.isEmpty()) {

                String[] serviceAreaArr = serviceAreaArray.split(",");
                boolean allArea = false;
                List<String> strings = new ArrayList<>();
                for (String tmp : serviceAreaArr) {
                    if (tmp.equals("0")) {
                        allArea = true;
                    }
                    strings.add(tmp);
                }

                for (AreaBean item : serviceList) {
                    if (strings.contains(String.valueOf(item.getId()))) {
                        item.isSelect = true;
                    }
                    if (item.getId() > 0 && allArea) {
                        item.disSelect = true;
                    }
                    if (item.getId() == 0 && !allArea) {
                        item.disSelect = true;
                    }
                }

            }
        }
    }

    /**
     * Builds the company search pop-up. Its callback stores a picked company, or resets to id 0
     * and an empty company_id when the name is null or the id is not positive.
     */
    private void initCompany() {
        textpop = new TextPop(this);
        textpop.setOnClick(new TwoBack() {
            @Override
            public void call(String name, Integer id) {
                // Here id is the callback's parameter, which hides the activity's id field.
                if (name != null && id > 0) {
                    companyId = id;
                    postMap.put("company_id", String.valueOf(id));
                    companyName = name;
                } else {
                    companyId = 0;
                    postMap.put("company_id", "");
                    companyName = "";
                }
                mCompanyTv.setText(companyName);
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * Builds, once, a picker over the children of the entry at index 1 of enterCategoryBeanList,
     * so that list must be loaded and hold at least two entries.
     */
    private void initMiddleIndustryPicker() {
        if (!firstBind) {
            firstBind = true;
            middleList = enterCategoryBeanList.get(1).getChildren();
            List<String> middleDrop = new ArrayList<>();
            for (int i = 0; i < middleList.size(); i++) {
                middleDrop.add(middleList.get(i).getName());
            }
            middlePicker = new ItemPicker();
            middlePicker.initOptionPicker(this, "类型行业", middleDrop, middleIndex, new ItemPickerCallBack() {
                @Override
                public void back(int index) {
                    middleIndex = index;
                    String name = middleDrop.get(index);
                    mMiddleIndustryTv.setText(name);
                    industryTv.setHint("请选择");
                    // When the chosen middle entry has children, the industry panel is shown, the
                    // old industry choice is cleared and middle_industry is recorded. Without
                    // children, the middle entry's own id is sent as industry_id and
                    // kept in industryIdArray.
                    List<EnterCategoryBean.ChildrenBeanX.ChildrenBean> childrenBeans = middleList.get(index).getChildren();
                    // industryList is replaced on every pick, dropping selections made for the
                    // previous middle entry.
                    industryList = new ArrayList<>();
                    if (childrenBeans != null && childrenBeans.size() > 0) {
                        industryll.setVisibility(View.VISIBLE);
                        for (int i = 0; i < childrenBeans.size(); i++) {
                            IndustryBean item = new IndustryBean();
                            item.setId(childrenBeans.get(i).getId());
                            item.setName(childrenBeans.get(i).getName());
                            item.setIsProduct(childrenBeans.get(i).getIsProduct());
                            item.setIsTeam(childrenBeans.get(i).getIsTeam());
                            item.setLevel(childrenBeans.get(i).getLevel());
                            item.setLitpic(childrenBeans.get(i).getLitpic());
                            item.setParentId(childrenBeans.get(i).getParentId());
                            industryList.add(item);
                        }
                        industryIdArray = "";
                        postMap.put("industry_id", "");
                        middleId = middleList.get(index).getId();
                        postMap.put("middle_industry", String.valueOf(middleId));
                    } else {
                        industryll.setVisibility(View.GONE);
                        industryIdArray = String.valueOf(middleList.get(index).getId());
                        postMap.put("industry_id", String.valueOf(middleList.get(index).getId()));
                    }
                }
            });
        }
    }

    /**
     * Shared click handler for the selector views; the industry dialog opens only after a category
     * has been chosen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category: {
                if (categoryPicker != null) {
                    categoryPicker.show();
                } else {
                    showToast("数据加载失败");
                }
                break;
            }
            case R.id.industry_tv: {
                if (categoryId > 0 && industryList != null) {
                    dialog.showNew(industryTv, industryList);
                } else {
                    showToast("请选择类型");
                }
                break;
            }
            case R.id.area_info: {
                // When areaPicker.show() returns true, the picker view is not opened.
                if (areaPicker.show()) {
                    return;
                }
                areaPicker.showPickerView(this, areaSelectBean, new AreaCallBack() {
                    @Override
                    public void back(int pid, int cid, int aid, String info) {
                        provinceId = pid;
                        cityId = cid;
                        areaId = aid;
                        areaInfo = info;
                        // An empty info still updates the id fields but leaves the label and
                        // postMap as they were.
                        if (!areaInfo.isEmpty()) {
                            mAreaInfoTv.setText(info);
                            postMap.put("province_id", String.valueOf(provinceId));
                            postMap.put("city_id", String.valueOf(cityId));
                            postMap.put("area_id", String.valueOf(areaId));
                            postMap.put("area_info", info);
                        }
                    }
                });
                break;
            }
            case R.id.service_area: {
                serviceAreaDialog.showPop(mServiceAreaTv, serviceList);
                break;
            }
            case R.id.company_id: {
                // The company pop-up receives the current company id and category id.
                textpop.show(mCompanyTv, getActivity(), companyId, categoryId);
                break;
            }
        }
    }

    //清除选中
    private void clean() {
        // Resets isSelect on every second- and third-level child, and on a top-level category only
        // when it has no children.
        for (int i = 0; i < enterCategoryBeans.size(); i++) {
            List<EnterCategoryBean.ChildrenBeanX> childrenBeanZS = enterCategoryBeans.get(i).getChildren();
            if (childrenBeanZS != null && childrenBeanZS.size() > 0) {
                for (int j = 0; j < childrenBeanZS.size(); j++) {
                    enterCategoryBeans.get(i).getChildren().get(j).isSelect = false;
                    List<EnterCategoryBean.ChildrenBeanX.ChildrenBean> childrenBeans = childrenBeanZS.get(j).getChildren();
                    if (childrenBeans != null && childrenBeans.size() > 0) {
                        for (int k = 0; k < childrenBeans.size(); k++) {
                            enterCategoryBeans.get(i).getChildren().get(j).getChildren().get(k).isSelect = false;
                        }
                    }
                }
            } else {
                enterCategoryBeans.get(i).isSelect = false;
            }
        }
    }

    /**
     * Moves forward one page: step is raised first, then the page being left is checked (step 1
     * checks page one, 2 page two, 3 page three, anything higher the last page). Each failure
     * shows a toast and lowers step back, so the same panel stays visible. Values that pass go
     * into postMap as they are checked, and is_draft is set from val on every call. Example: on
     * page one (step 0), next makes step 1; an empty address shows a toast and step returns to 0.
     */
    private void stepClick(View view, Integer val) {
        // step stops rising at 5; with 5 the submit branch still runs.
        if (this.step <= 4) {
            this.step++;
        }
        postMap.put("is_draft", String.valueOf(val));
        if (this.step == 0) {
            first.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (this.step == 1) {
            if (categoryId <= 0) {
                showToast("请选择类型");
                this.step -= 1;
                return;
            }
            if (industryIdArray.isEmpty()) {
                showToast("请选择行业");
                this.step -= 1;
                return;
            }
            if (areaInfo.isEmpty()) {
                showToast("请选择团队所在地");
                this.step -= 1;
                return;
            }
            String address = addressEt.getText().toString().trim();
            if (address.isEmpty()) {
                showToast("请填写详细地址");
                this.step -= 1;
                return;
            }
            // Address goes into postMap only here, since no picker writes it.
            postMap.put("address", address);
            if (serviceAreaArray.isEmpty()) {
                showToast("请选择服务地区");
                this.step -= 1;
                return;
            }
            first.setVisibility(View.GONE);
            second.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (this.step == 2) {
            String name = mName.getText().toString().trim();
            if (name.isEmpty()) {
                this.step -= 1;
                showToast("请填写团队名称");
                return;
            }
            postMap.put("name", name);
            String primary_name = mPrimaryName.getText().toString().trim();
            if (primary_name.isEmpty()) {
                showToast("请填写负责人姓名");
                this.step -= 1;
                return;
            }
            postMap.put("primary_name", primary_name);
            String primary_title = mPrimaryTitle.getText().toString().trim();
            if (primary_title.isEmpty()) {
                showToast("请填写负责人职称");
                this.step -= 1;
                return;
            }
            postMap.put("primary_title", primary_title);
            String primary_idcard = mPrimaryIdCard.getText().toString().trim();
            if (primary_idcard.isEmpty()) {
                showToast("请填写负责人身份证号");
                this.step -= 1;
                return;
            }
            if (!IDCardValidate.validate_effective(primary_idcard)) {
                showToast("请填写正确的身份证号");
                this.step -= 1;
                return;
            }
            postMap.put("primary_idcard", primary_idcard);
            String primary_phone = mPrimaryPhone.getText().toString().trim();
            if (primary_phone.isEmpty()) {
                showToast("请填写负责人联系方式");
                this.step -= 1;
                return;
            }
            postMap.put("primary_phone", primary_phone);

            String description = mDescription.getText().toString().trim();
            if (description.isEmpty() || Utils.getTextLength(description) > 500) {
                showToast("请填写团队简介并且不能超过500字");
                this.step -= 1;
                return;
            }
            postMap.put("description", description);
            // Only a team with no linked company has its name checked, together with category,
            // entry id and enter_type 2.
            if (companyId == 0) {
                showLoadingDialogs();
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("category_id", String.valueOf(categoryId));
                map.put("enter_id", String.valueOf(id));
                map.put("enter_type", "2");
                // checkName blocks this thread until its worker thread ends; the outcome is read
                // from responseJson, which checkName resets and its callback replaces.
                flag = checkName(map);
                dissdNetLoadingDialogs();
                if (!responseJson.isOk()) {
                    showToast(responseJson.message);
                    this.step -= 1;
                    return;
                }
            }
            second.setVisibility(View.GONE);
            three.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (this.step == 3) {
            String primary_detail = mPrimaryDetail.getText().toString().trim();
            if (Utils.getTextLength(primary_detail) > 500) {
                showToast("负责人详细介绍不能超过500字");
                this.step -= 1;
                return;
            }
            postMap.put("primary_detail", primary_detail);
            String num = mNum.getText().toString();
            if (num.isEmpty()) {
                showToast("请填写团队人数");
                this.step -= 1;
                return;
            }
            if (!Utils.isNumber(num)) {
                showToast("请输入正确的团队人数数字");
                this.step -= 1;
                return;
            }
            postMap.put("num", num);
            String superior = mSuperior.getText().toString().trim();
            if (superior.isEmpty() || Utils.getTextLength(superior) > 500) {
                showToast("请填写团队优势并且不能超过500字");
                this.step -= 1;
                return;
            }
            postMap.put("superior", superior);
            String remark = mRemark.getText().toString().trim();
            if (Utils.getTextLength(remark) > 2000) {
                showToast("所得奖项不能超过2000字");
                this.step -= 1;
                return;
            }
            postMap.put("remark", remark);
            three.setVisibility(View.GONE);
            four.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.VISIBLE);
            acbPreviewBtn.setVisibility(View.VISIBLE);
            // Both branches relabel next as the submit button for the last page.
            if (id > 0) {
                next.setText("提交");
            } else {
                next.setText(R.string.text_submit);
            }
        } else {
            //提交
            if (logo.isEmpty()) {
                postMap.put("logo", "");
            } else {
                postMap.put("logo", logo);
            }
            postMap.put("video_url", videoUrl);
            String video_url2 = mVideoUrlEt.getText().toString().trim();
            if (!video_url2.isEmpty() && !video_url2.contains("youku.com")) {
                this.step -= 1;
                showToast(R.string.text_video_error);
                return;
            }
            postMap.put("video_url2", video_url2);

            // Reading the agreement is required only for a real submit (val 0); preview skips it.
            if (!checkBox.isChecked() && val == 0) {
                this.step -= 1;
                showToast("请阅读团队入驻协议");
                return;
            }
            // Preview saves postMap as it stands, then lowers step so the last page stays current,
            // keeps the returned id for later saves, and opens CompanyTeamActivity for a
            // company-linked team or TeamActivity otherwise, passing teamId.
            if (val == 1) {
                httpUtil.saveEnterTeam(postMap, backData -> {
                    this.step -= 1;
                    broadMsg();
                    id = new Gson().fromJson(backData, JsonObject.class).getAsJsonObject("data").get("id").getAsInt();
                    postMap.put("id", String.valueOf(id));
                    Intent intent = new Intent(getContext(), companyId > 0 ? CompanyTeamActivity.class : TeamActivity.class);
                    intent.putExtra("teamId", id);
                    startActivity(intent);
                });
                return;
            }

            // A real submit asks for confirmation first. step stays raised until the success
            // dialog resets it; after a cancel, the next press takes this branch again.
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("请确认所填信息无误后再提交。");
            builder.setTitle("确认提交");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    httpUtil.saveEnterTeam(postMap, backData -> {
                        success(backData);
                    });
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Worker thread and result of checkName: "OK" when the reply code is 10000, "failure" for any
     * other reply, and empty if no reply was stored.
     */
    private Thread t1;
    private String flag = "";

    /**
     * Runs httpUtil.checkName on a new thread that prepares its own Looper, then joins that
     * thread, so the caller waits until run() returns. The reply callback stores the reply in
     * responseJson and sets flag; an interrupt while joining is printed, and the current flag is
     * returned.
     */
    public String checkName(Map<String, String> map) {
        responseJson = new ResponseJson();
        flag = "";
        t1 = new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                httpUtil.checkName(map, new SuccessBack<ResponseJson>() {
                    @Override
                    public void success(ResponseJson backData) {
                        responseJson = backData;
                        if (backData.code == 10000) {
                            flag = "OK";
                        } else {
                            flag = "failure";
                        }
                    }
                });
            }
        });
        t1.start();
        try {
            t1.join();
        } catch (InterruptedException e) {
            e.printStackTrace(); // 打印具体的异常信息
        }

        return flag;
    }

    /**
     * Shows the success notice. Its button broadcasts the update, sets step to 0 and calls
     * onBackPressed, which at step 0 closes the activity.
     */
    private void success(JsonObject backData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("团队入驻申请提交成功！审核通过后请尽快上传资质及奖励、业绩信息。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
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
     * Sends two broadcasts, action and action1, each with update=success, so receivers registered
     * for either action learn that a save took place.
     */
    final void broadMsg() {
        Intent intent = new Intent(action);
        intent.putExtra("update", "success");
        sendBroadcast(intent);
        Intent intent1 = new Intent(action1);
        intent1.putExtra("update", "success");
        sendBroadcast(intent1);
    }

    //请求类型行业数据
    private ArrayList<EnterCategoryBean> enterCategoryBeans = new ArrayList<>();
    private ArrayList<String> categoryList = new ArrayList<>();

    private CheckDialog serviceAreaDialog;

    /**
     * Saved record in edit mode; it stays null until the detail reply arrives, which tells the
     * category callback whether to run complete().
     */
    private TeamItemBean itemBean;

    /**
     * Location ids from the area picker or the saved record, sent as province_id, city_id and
     * area_id.
     */
    private int provinceId;
    private int cityId;
    private int areaId;

    /**
     * Handles album results by request code; results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {
            java.util.ArrayList<Photo> resultPhotos = intent.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // Only the first picked video is used.
            Photo photo = resultPhotos.get(0);
            String path = photo.path;
            // 104857600 bytes is 100 × 1024 × 1024, the 100M limit named in the toast; videoUpload
            // checks the same limit again on the file.
            if (photo.size > 104857600) {
                showToast("宣传视频最大100M");
                return;
            }
            videoUpload(path);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGO) {
            java.util.ArrayList<Photo> resultPhotos = intent.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos.size() > 0) {
                Photo photo = resultPhotos.get(0);
                String path = photo.path;
                // 2097152 bytes is 2 × 1024 × 1024, the 2M logo limit named in the toast.
                if (photo.size > 2097152) {
                    showToast("团队logo最大2M");
                    return;
                }
                // The returned server path is kept for saving, while the preview loads the local
                // file.
                httpUtil.upload(path, "0", backData -> {
                    logo = backData.getData().getFile().getFilePath();
                    GlideUtlis.with(getContext(), path, mLogoAi);
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 上传视频
     */

    private void videoUpload(String path) {
        // Checks the file size again, then uploads. If reading the size throws, the error is only
        // printed and the upload still runs.
        File file = new File(path);
        try {
            long size = Utils.getFileSize(file);
            if (size > 104857600) {
                showToast("宣传视频最大100M");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace(); // 打印具体的异常信息
        }
        httpUtil.uploadFile(path, "1", dataBack -> {

            // An empty reply leaves the current video unchanged. Otherwise the label shows the
            // suffix of the local path, and that label step is skipped when the path has no dot.
            if (!dataBack.isEmpty()) {
                this.videoUrl = dataBack;
                iconVideo.setImageResource(R.mipmap.icon_video);
                mUploadVideoTv.setText("重新上传");
                int lastIndex = path.lastIndexOf(".");
                if (lastIndex != -1) {
                    String suffix = path.substring(lastIndex);
                    mVideoUrlTv.setText("宣传视频" + suffix);
                    mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
                }
            }
        });
    }
}
