/*
 * Drives a four-panel company registration form: each press of the next button checks the visible
 * panel, copies its values into postMap and shows the following panel, while back steps through
 * the panels in reverse. When the id extra is above zero, a company detail request fills every
 * field. complete() rebuilds the industry and service-area selection state once the category tree
 * has also arrived, whichever response comes last. Pickers and check dialogs write chosen ids into
 * shared fields such as categoryId, industryIdArray and serviceAreaArray, and both save paths read
 * those fields. Album uploads store server paths for submission, while the draft button rebuilds
 * draftMap from all current values and saves it with is_draft set.
 */
package com.weldanor.app.ui.enter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.weldanor.app.bean.enter.CompanyItemBean;
import com.weldanor.app.bean.enter.IndustryBean;
import com.weldanor.app.callback.AreaCallBack;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.dialog.CheckDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业入驻
 */
@ContentView(R.layout.activity_enter_company)
public class EnterCompanyActivity extends BaseActivity {
    /**
     * Broadcast actions that broadMsg() sends after a save, each carrying an update extra of
     * success.
     */
    public static final String action = "update_my_enter";
    public static final String action1 = "update_user_info";
    /**
     * Index of the visible panel: 0 first_ll, 1 second_ll, 2 three_ll, 3 four_ll. stepClick()
     * raises it before checking and lowers it again on any failure, so it still names the visible
     * panel afterwards. The final branch is the exception: it lowers step only on a check failure
     * or when the preview save returns.
     */
    int step = 0;
    /**
     * Request codes for the album picker; onActivityResult() dispatches on them to upload the
     * chosen file into videoUrl, logo, businessLicense or proxyLetter.
     */
    private static final int REQUEST_CODE_VIDEO = 1;
    private static final int REQUEST_CODE_LOGO = 2;
    private static final int REQUEST_CODE_BUSINESS = 3;
    private static final int REQUEST_CODE_LETTER = 4;

    /**
     * The four panels shown in turn as step goes from 0 to 3.
     */
    @ViewID(R.id.first_ll)
    LinearLayout first;
    @ViewID(R.id.second_ll)
    LinearLayout second;
    @ViewID(R.id.three_ll)
    LinearLayout three;
    @ViewID(R.id.four_ll)
    LinearLayout four;
    //分类
    @ViewID(R.id.category)
    TextView categoryTv;
    /**
     * Picker for the top-level category; onClick() recreates it on every tap so it opens on the
     * current categoryIndex.
     */
    ItemPicker categoryPicker;
    /**
     * Id of the chosen category. A value of 0 or below means none, which blocks the first panel
     * and the industry dialog. The value 2 switches to the two-level flow, where a middle industry
     * is picked first.
     */
    private int categoryId;
    /**
     * Category list exactly as returned, kept because initMiddleIndustryPicker() reads the
     * children of its element at index 1. The category picker instead indexes the copy held in
     * enterCategoryBeans.
     */
    private List<EnterCategoryBean> enterCategoryBeanList;
    @ViewID(R.id.middle_industry_ll)
    LinearLayout mMiddleIndustry;
    @ViewID(R.id.middle_industry_tv)
    TextView mMiddleIndustryTv;
    /**
     * Chosen middle industry id, used only for category 2; the industry dialog refuses to open in
     * that category while this is 0 or less.
     */
    int middleId;
    boolean middleIndustry;
    ItemPicker middlePicker;
    //行业
    @ViewID(R.id.industry_tv)
    TextView industryTv;
    //服务地区
    @ViewID(R.id.service_area)
    TextView mServiceAreaTv;
    //地址
    @ViewID(R.id.address)
    EditText addressEt;

    @ViewID(R.id.checkbox)
    CheckBox checkBox;
    //视频
    @ViewID(R.id.video_url)
    TextView mVideoUrlTv;
    @ViewID(R.id.video_url2)
    EditText mVideoUrlEt;
    @ViewID(R.id.video_url2_txt)
    TextView videoUrl2txt;
    @ViewID(R.id.upload_video)
    TextView mUploadVideoTv;
    @ViewID(R.id.delete_video)
    TextView deleteVideoTv;
    @ViewID(R.id.icon_video)
    AppCompatImageView iconVideo;
    //协议
    @ViewID(R.id.agreement)
    TextView mAgreementTv;

    /**
     * Created in onViewCreated(); every request and every LiveData result in this screen goes
     * through this one instance.
     */
    HttpUtil httpUtil;
    private CompanyItemBean itemBean;
    /**
     * Result of the last name check. checkName() replaces it with an empty instance, and
     * stepClick() reads it right after checkName() returns.
     */
    private ResponseJson responseJson;

    //地区选择
    @ViewID(R.id.area_info)
    TextView mAreaInfoTv;
    /**
     * Location text from the area picker or the loaded detail. An empty value blocks the first
     * panel and blocks a draft save made from that panel.
     */
    private String areaInfo = "";
    private int provinceId;
    private int cityId;
    private int areaId;
    /**
     * Initial selection handed to areaPicker. Its ids and text are zeroed for new entries and
     * copied from the loaded detail when editing.
     */
    private AreaSelectBean areaSelectBean;
    AreaPicker areaPicker;

    /**
     * Industry options for the current category or middle industry. They are rebuilt as fresh
     * beans whenever that choice changes, and the industry CheckDialog toggles their isSelect
     * flags in place.
     */
    private List<IndustryBean> industryList = new ArrayList<>();
    /**
     * dialog edits industryList and serviceAreaDialog edits serviceList. Each reports back through
     * a CallBack that rebuilds the matching id string from the selected beans.
     */
    private CheckDialog dialog, serviceAreaDialog;
    /**
     * Position in enterCategoryBeans of the chosen category, used as the picker's starting item.
     * complete() overwrites it only when an id matches, so an unmatched categoryId keeps the old
     * index (0 at first).
     */
    private int categoryIndex;
    private ArrayList<EnterCategoryBean> enterCategoryBeans = new ArrayList<>();
    private ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Filled panel by panel in stepClick() and by the pickers. is_draft is added only on the final
     * panel: 1 for preview and 0 for submit.
     */
    Map<String, String> postMap = new HashMap<>();//必传参数
    /**
     * Replaced by a new map on every draft click, so each draft save sends only the keys rebuilt
     * in that click.
     */
    private Map<String, String> draftMap = new HashMap<>();//草稿非必传参数
    private String categoryName = "";
    /**
     * Comma-joined industry ids with a trailing comma as built by the dialog, e.g. ids 5 and 12
     * give "5,12,". The middle picker may instead store one id with no comma. Membership is tested
     * after wrapping in commas: ",5,12,," contains ",12," but not ",2,".
     */
    private String industryIdArray = "";
    private String industryName = "";
    /**
     * Service area ids in the same trailing-comma form as industryIdArray, built from serviceList
     * by serviceAreaDialog or taken from the loaded detail.
     */
    private String serviceAreaArray = "";
    /**
     * List taken once from areaPicker and shown by serviceAreaDialog; its isSelect and disSelect
     * flags persist between openings.
     */
    private ArrayList<AreaBean> serviceList = new ArrayList<>();
    private boolean firstBind;

    //操作按钮
    @ViewID(R.id.next)
    TextView next;
    @ViewID(R.id.acbSaveBtn)
    AppCompatButton acbSaveBtn;
    @ViewID(R.id.acbPreviewBtn)
    AppCompatButton acbPreviewBtn;
    @ViewID(R.id.acbDraftBtn)
    AppCompatButton acbDraftBtn;

    @ViewID(R.id.name)
    EditText mName;
    @ViewID(R.id.proxy_name)
    EditText mProxyName;
    @ViewID(R.id.proxy_idcard)
    EditText mProxyIdCard;
    @ViewID(R.id.proxy_phone)
    EditText mProxyPhone;
    @ViewID(R.id.logo)
    RoundImageView mLogoAi;
    @ViewID(R.id.business_license)
    RoundImageView mBusinessLicenseAi;
    @ViewID(R.id.proxy_letter)
    RoundImageView mProxyLetterAi;
    /**
     * Server paths of uploaded files, set in the upload callbacks or from the detail. An empty
     * logo or businessLicense blocks the final panel, while videoUrl and proxyLetter may stay
     * empty.
     */
    String logo = "", videoUrl = "", businessLicense = "", proxyLetter = "";
    @ViewID(R.id.description)
    EditText mDescription;
    @ViewID(R.id.superior)
    EditText mSuperior;
    @ViewID(R.id.remark)
    EditText mRemark;

    /**
     * Children of the category at index 1 of enterCategoryBeanList, filled by
     * initMiddleIndustryPicker(); middleIndex is the position of the chosen entry.
     */
    List<EnterCategoryBean.ChildrenBeanX> middleList = new ArrayList<>();
    int middleIndex = 0;

    /**
     * Company id from the intent extra "id"; 0 means a new entry. After a save, the id returned
     * under data.id is written here so later saves target that record.
     */
    int id = 0;
    /**
     * Worker thread and result string used by checkName(). The string is reset to empty, then set
     * to "OK" for response code 10000 or "failure" for any other code.
     */
    private Thread nameCheckThread;
    private String flag = "";

    @ViewID(R.id.industry_ll)
    LinearLayout industryll;

    /**
     * Walks the panels backwards. On steps 1 to 3 it shows the previous panel, hides the current
     * one, restores the next label, hides save and preview, then lowers step; e.g. at step 2 the
     * second panel returns and step becomes 1. Only step 0 runs the default back action, which is
     * why success() sets step to 0 first. Any other step value only lowers the counter, e.g. 4
     * becomes 3 with no panel change.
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
                acbPreviewBtn.setVisibility(View.GONE);
            }
            step--;
        }

    }

    /**
     * Sets up the screen once. It picks edit or new mode from the id extra, registers the LiveData
     * observers, starts the category request, builds pickers and dialogs, and wires every
     * listener. Responses arrive later, so fields such as categoryId are filled only when their
     * callbacks run.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(Bundle bundle) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        id = getIntent().getIntExtra("id", 0);

        httpUtil = new HttpUtil(getContext());
        areaSelectBean = new AreaSelectBean();
        areaSelectBean.setCount(3);
        areaSelectBean.showAll = false;
        // Edit mode puts the id into both maps so saves update the existing record. The loading
        // dialog stays up until the detail observer or the error observer dismisses it.
        if (id > 0) {
            showLoadingDialogs();
            postMap.put("id", String.valueOf(id));
            draftMap.put("id", String.valueOf(id));
            httpUtil.getCompanyDetail(id);
            setTitle(getResources().getString(R.string.text_enter_enterprise) + "编辑");
        } else {
            setTitle(R.string.text_enter_enterprise);
            areaSelectBean.setProvinceId(0);
            areaSelectBean.setCityId(0);
            areaSelectBean.setAreaId(0);
            areaSelectBean.setAreaInfo("");
        }

        // Every request error dismisses the loading dialog; code 10000 and blank messages produce
        // no toast.
        httpUtil.getErrorLiveData().observe(this, info -> {
            dissdNetLoadingDialogs();

            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
        });

        // Copies the loaded company into the fields and into postMap. Category, industry, location
        // and service area therefore reach the final submit even if their pickers are never
        // reopened.
        httpUtil.getCompanyDetailLiveData().observe(this, itemBean -> {
            dissdNetLoadingDialogs();
            this.itemBean = itemBean;

            categoryId = this.itemBean.getCategoryId();
            categoryName = this.itemBean.getCategoryName();
            categoryTv.setText(this.itemBean.getCategoryName());
            postMap.put("category_id", String.valueOf(categoryId));

            // The middle industry arrives as a string. Only a non-null, non-empty value is parsed
            // into middleId and reveals its row; otherwise middleId keeps its current value.
            if (this.itemBean.getMiddleIndustry() != null && !this.itemBean.getMiddleIndustry().equals("")) {
                middleId = Integer.parseInt(this.itemBean.getMiddleIndustry());
                postMap.put("middle_industry", String.valueOf(middleId));
                mMiddleIndustry.setVisibility(View.VISIBLE);
            }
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

            // Seeds the area picker with the saved location so it opens on it.
            areaSelectBean.setProvinceId(provinceId);
            areaSelectBean.setCityId(cityId);
            areaSelectBean.setAreaId(areaId);
            areaSelectBean.setAreaInfo(areaInfo);

            addressEt.setText(this.itemBean.getAddress());
            serviceAreaArray = this.itemBean.getServiceArea();
            postMap.put("service_area", serviceAreaArray);
            mServiceAreaTv.setText(this.itemBean.getServiceName());

            mName.setText(this.itemBean.getName());
            mProxyName.setText(this.itemBean.getProxyName());
            mProxyIdCard.setText(this.itemBean.getProxyIdcard());
            mProxyPhone.setText(this.itemBean.getProxyPhone());
            mDescription.setText(this.itemBean.getDescription());
            mSuperior.setText(this.itemBean.getSuperior());
            mRemark.setText(this.itemBean.getRemark());
            //上传文件
            logo = this.itemBean.getLogo().replace("_300x300", "");
            GlideUtlis.with(EnterCompanyActivity.this, this.itemBean.getLogo(), mLogoAi);

            videoUrl = this.itemBean.getVideoUrl();
            // The label gets the extension from the last dot of the URL, e.g. ".../a.mp4" ends the
            // text with ".mp4".
            if (!videoUrl.isEmpty()) {
                iconVideo.setImageResource(R.mipmap.icon_video);
                mUploadVideoTv.setText("重新上传");
                String ext = videoUrl.substring(videoUrl.lastIndexOf("."));
                mVideoUrlTv.setText("宣传视频" + ext);
                mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
            }

            if (!this.itemBean.getVideoUrl2().isEmpty()) {
                mVideoUrlEt.setText(this.itemBean.getVideoUrl2());
            }

            businessLicense = this.itemBean.getBusinessLicense();
            if (!businessLicense.isEmpty()) {
                GlideUtlis.with(EnterCompanyActivity.this, businessLicense, mBusinessLicenseAi);
            }
            proxyLetter = this.itemBean.getProxyLetter();
            if (!proxyLetter.isEmpty()) {
                GlideUtlis.with(EnterCompanyActivity.this, proxyLetter, mProxyLetterAi);
            }
            // Runs the shared rebuild. If the category list is still empty, complete() does
            // nothing, and the category callback calls it again later.
            complete();
        });

        // Loads the category tree. The loop stops at size minus one, so the last entry is not
        // copied into enterCategoryBeans and categoryList: a list of 4 gives 3 picker items.
        // enterCategoryBeanList keeps all of them.
        httpUtil.getEnterCategory(0, new CallBack<List<EnterCategoryBean>>() {
            @Override
            public void call(List<EnterCategoryBean> list) {
                enterCategoryBeanList = list;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size() - 1; i++) {
                        enterCategoryBeans.add(list.get(i));
                        categoryList.add(list.get(i).getName());
                    }
                    // Rebuilds selection state, which matters when the detail arrived first and
                    // already set categoryId and industryIdArray.
                    complete();
                }
            }

            @Override
            public void dismiss() {

            }
        });

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getResources().getString(R.string.text_video_tips));
        // Characters 11 to 14 of the tip text (end offset 15 is exclusive) become a link, so the
        // string resource must keep the linked words at those offsets. updateDrawState colors them
        // without an underline. A tap opens the treaty page of type P0008 in UriFragment.
        spannableString.setSpan(new ClickableSpan() {

            // 需要设置有下划线或者无下划线，都是在该方法中完成
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ff0174d9));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0008";
                IntentBuilder.Builder().putExtra("url", url).putExtra("title", getString(R.string.text_operation)).startParentActivity(getActivity(), UriFragment.class, true);
            }


        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        videoUrl2txt.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        videoUrl2txt.setMovementMethod(LinkMovementMethod.getInstance());

        // Next and save both call stepClick with status 0. On the last panel that status requires
        // the agreement checkbox and asks for confirmation before a real submit.
        next.setOnClickListener(view -> stepClick(view, 0));

        acbSaveBtn.setOnClickListener(view -> stepClick(view, 0));

        // Draft save rebuilds draftMap with is_draft 1 and every current value, whichever panel is
        // visible. Only the checks for the current step run, so other panels may be saved empty.
        // For example, at step 1 an empty name blocks the save but an empty description does not.
        acbDraftBtn.setOnClickListener(view1 -> {
            draftMap = new HashMap<>();
            draftMap.put("id", String.valueOf(id));
            draftMap.put("is_draft", "1");
            draftMap.put("category_id", String.valueOf(categoryId));
            draftMap.put("industry_id", industryIdArray);
            // middleId goes out as 0 when no middle industry has been chosen.
            draftMap.put("middle_industry", String.valueOf(middleId));
            draftMap.put("province_id", String.valueOf(provinceId));
            draftMap.put("city_id", String.valueOf(cityId));
            draftMap.put("area_id", String.valueOf(areaId));
            draftMap.put("area_info", areaInfo);
            String address = addressEt.getText().toString().trim();
            draftMap.put("address", address);
            draftMap.put("service_area", serviceAreaArray);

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
                    showToast("请选择企业所在地");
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
            String proxy_name = mProxyName.getText().toString().trim();
            draftMap.put("proxy_name", proxy_name);
            String proxy_idcard = mProxyIdCard.getText().toString().trim();
            draftMap.put("proxy_idcard", proxy_idcard);
            String proxy_phone = mProxyPhone.getText().toString().trim();
            draftMap.put("proxy_phone", proxy_phone);

            if (step == 1) {
                if (name.isEmpty()) {
                    showToast("请填写公司名称");
                    return;
                }
                if (proxy_name.isEmpty()) {
                    showToast("请填写法人或授权委托人姓名");
                    return;
                }
                if (proxy_idcard.isEmpty()) {
                    showToast("请填写法人或授权委托人身份证号");
                    return;
                } else if (!IDCardValidate.validate_effective(proxy_idcard)) {
                    showToast("请填写正确的身份证号");
                    return;
                }
                if (proxy_phone.isEmpty()) {
                    showToast("请填写法人或授权委托人联系方式");
                    return;
                }
            }

            String description = mDescription.getText().toString().trim();
            draftMap.put("description", description);
            String superior = mSuperior.getText().toString().trim();
            draftMap.put("superior", superior);
            String remark = mRemark.getText().toString().trim();
            draftMap.put("remark", remark);

            if (step == 2) {
                // Utils.getTextLength applies the limits: 500 for the description and 2000 each
                // for qualifications and awards. Only the awards field may be empty.
                if (description.isEmpty() || Utils.getTextLength(description) > 500) {
                    showToast("请填写公司简介并且不能超过500字");
                    return;
                }
                if (superior.isEmpty() || Utils.getTextLength(superior) > 2000) {
                    showToast("请填写企业资质且不能超过2000字");
                    return;
                }
                if (Utils.getTextLength(remark) > 2000) {
                    showToast("所得奖项不能超过2000字");
                    return;
                }
            }

            draftMap.put("logo", logo);
            draftMap.put("business_license", businessLicense);
            draftMap.put("video_url", videoUrl);
            String videoUrl2 = mVideoUrlEt.getText().toString().trim();
            draftMap.put("video_url2", videoUrl2);
            draftMap.put("proxy_letter", proxyLetter);

            if (step == 3) {
                if (logo.isEmpty()) {
                    showToast("请上传公司LOGO");
                    return;
                }

                if (businessLicense.isEmpty()) {
                    showToast("请上传公司营业执照");
                    return;
                }
                // The second video link is optional, but a non-empty value must contain the fixed
                // host name checked here.
                if (!videoUrl2.isEmpty() && !videoUrl2.contains("youku.com")) {
                    showToast(R.string.text_video_error);
                    return;
                }

            }
            // A successful save sends both update broadcasts. For a new entry, the id returned
            // under data.id is stored in id and postMap so the next save updates that record.
            httpUtil.saveEnterCompany(draftMap, new SuccessBack<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject) {
                    broadMsg();
                    if (id == 0) {
                        JsonObject object = jsonObject.getAsJsonObject("data");
                        id = object.get("id").getAsInt();
                        postMap.put("id", object.get("id").getAsString());
                    }
                    showToast("保存成功");
                }
            });

        });

        // Preview calls stepClick with status 1. On the last panel it skips the agreement check
        // and saves a draft before opening a company page.
        acbPreviewBtn.setOnClickListener(view -> stepClick(view, 1));

        categoryPicker = new ItemPicker();
        areaPicker = new AreaPicker(getContext());
        // serviceList is taken once from areaPicker, and its beans carry the flags that the
        // service area dialog changes.
        serviceList = areaPicker.getProvinceListBean();
        dialog = new CheckDialog(this);
        serviceAreaDialog = new CheckDialog(this);
        // One onClick() method dispatches these five views by id.
        categoryTv.setOnClickListener(this::onClick);
        industryTv.setOnClickListener(this::onClick);
        mMiddleIndustryTv.setOnClickListener(this::onClick);
        mAreaInfoTv.setOnClickListener(this::onClick);
        mServiceAreaTv.setOnClickListener(this::onClick);

        // When the industry dialog reports back, the label and industryIdArray are rebuilt in list
        // order from every bean with isSelect set. For example, selected ids 5 and 12 named A and
        // B give "5,12," and the label "A B ". An empty result restores the hint.
        dialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer integer) {
                industryTv.setText("");
                industryIdArray = "";
                for (IndustryBean bean : industryList) {
                    if (bean.isSelect) {
                        industryIdArray += bean.getId() + ",";
                        industryTv.append(bean.getName() + " ");
                    }
                }
                // industryName keeps the label text, trailing space included.
                industryName = industryTv.getText().toString();
                if (industryTv.getText().toString().isEmpty()) {
                    industryTv.setHint("请选择");
                }
                postMap.put("industry_id", industryIdArray);
            }

            @Override
            public void dismiss() {

            }
        });
        // Same rebuild for service areas, using each bean's short name in the label and writing
        // the id string into postMap.
        serviceAreaDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer integer) {
                mServiceAreaTv.setText("");
                serviceAreaArray = "";
                for (AreaBean bean : serviceList) {
                    if (bean.isSelect) {
                        serviceAreaArray += bean.getId() + ",";
                        mServiceAreaTv.append(bean.getShortName() + " ");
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

        // Each image field opens the single-pick album with the app's file provider; the result
        // comes back to onActivityResult() under that field's request code.
        mLogoAi.setOnClickListener(v -> {
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_LOGO);
        });
        mBusinessLicenseAi.setOnClickListener(v -> {
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_BUSINESS);
        });

        mProxyLetterAi.setOnClickListener(v -> {
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_LETTER);
        });
        // Video picking allows one item and filters the album to videos.
        mUploadVideoTv.setOnClickListener(v -> {
            EasyPhotos.createAlbum(this,
                    true,
                    GlideEngine.getInstance())
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setVideoCount(1)
                    .setVideo(true)
                    .filter("video")
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_VIDEO);
        });

        // Opens the agreement page of type P0003 in UriFragment.
        mAgreementTv.setOnClickListener(view -> {
            String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0003";
            IntentBuilder.Builder().putExtra("url", url).putExtra("title", getString(R.string.text_protocol)).startParentActivity(getActivity(), UriFragment.class, true);
        });

        mDescription.setOnTouchListener(new SolveEditTextScrollClash(mDescription));
        mSuperior.setOnTouchListener(new SolveEditTextScrollClash(mSuperior));
        mRemark.setOnTouchListener(new SolveEditTextScrollClash(mRemark));

        // Clearing the video only empties videoUrl and resets the icon and labels. The next draft
        // or submit then sends an empty video_url.
        deleteVideoTv.setOnClickListener(v -> {
            videoUrl = "";
            iconVideo.setImageResource(R.mipmap.icon_upload);
            mUploadVideoTv.setText(getString(R.string.upload_video));
            mVideoUrlTv.setText(getString(R.string.select_upload_video));
            mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_666666));
        });

        // New entries first see an information dialog.
        if (id == 0) {
            dialogTips();
        }

    }

    /**
     * Rebuilds industryList, and in edit mode the service area flags, from the current categoryId,
     * industryIdArray and serviceAreaArray. Both the category and detail responses call it, and it
     * changes nothing until enterCategoryBeans has entries. The call made by whichever response
     * arrives last therefore sets the final state.
     */
    private void complete() {
        if (enterCategoryBeans.size() > 0) {
            // Finds the picker position of categoryId; with no match, categoryIndex keeps its
            // previous value.
            for (int i = 0; i < enterCategoryBeans.size(); i++) {
                if (enterCategoryBeans.get(i).getId() == categoryId) {
                    categoryIndex = i;
                }
            }
            // Category 2 takes its industries from the chosen middle industry's children instead
            // of the category's own children.
            if (categoryId == 2) {
                initMiddleIndustryPicker();
                // initMiddleIndustryPicker() has just pointed middleIndex at the saved middleId's
                // position. If nothing matched, middleIndex keeps its earlier value (0 at first).
                List<EnterCategoryBean.ChildrenBeanX.ChildrenBean> childrenBeans = middleList.get(middleIndex).getChildren();
                industryList = new ArrayList<>();
                if (childrenBeans != null && childrenBeans.size() > 0) {
                    industryll.setVisibility(View.VISIBLE);
                    for (int j = 0; j < childrenBeans.size(); j++) {
                        IndustryBean bean = new IndustryBean();
                        bean.setId(childrenBeans.get(j).getId());
                        bean.setName(childrenBeans.get(j).getName());
                        bean.setIsProduct(childrenBeans.get(j).getIsProduct());
                        bean.setIsTeam(childrenBeans.get(j).getIsTeam());
                        bean.setLevel(childrenBeans.get(j).getLevel());
                        bean.setLitpic(childrenBeans.get(j).getLitpic());
                        bean.setParentId(childrenBeans.get(j).getParentId());
                        String value = String.valueOf(childrenBeans.get(j).getId());
                        // Pre-selects beans already in the saved id string, using the
                        // comma-wrapped test described at industryIdArray.
                        if (("," + industryIdArray + ",").contains("," + value + ",")) {
                            bean.isSelect = true;
                        }
                        industryList.add(bean);
                    }
                }
            } else {
                industryList = new ArrayList<>();
                // Other categories hide the middle row and list their direct children.
                middleIndustry = false;
                mMiddleIndustry.setVisibility(View.GONE);

                List<EnterCategoryBean.ChildrenBeanX> list = enterCategoryBeans.get(categoryIndex).getChildren();
                if (list != null && list.size() > 0) {

                    for (int j = 0; j < list.size(); j++) {
                        IndustryBean bean = new IndustryBean();
                        bean.setId(list.get(j).getId());
                        bean.setName(list.get(j).getName());
                        bean.setIsProduct(list.get(j).getIsProduct());
                        bean.setIsTeam(list.get(j).getIsTeam());
                        bean.setLevel(list.get(j).getLevel());
                        bean.setLitpic(list.get(j).getLitpic());
                        bean.setParentId(list.get(j).getParentId());
                        String value = String.valueOf(list.get(j).getId());
                        if (("," + industryIdArray + ",").contains("," + value + ",")) {
                            bean.isSelect = true;
                        }
                        industryList.add(bean);
                    }
                }
            }


            // Service area flags are restored only in edit mode.
            if (id > 0) {
                if (!serviceAreaArray.isEmpty()) {
                    // split drops the trailing empty element, so "3,7," yields "3" and "7". zero
                    // records whether "0" was among the ids.
                    String[] ids = serviceAreaArray.split(",");
                    boolean zero = false;
                    List<String> serviceArray = new ArrayList<>();
                    for (String id : ids) {
                        if (id.equals("0")) {
                            zero = true;
                        }
                        serviceArray.add(id);
                    }

                    // Flags are only set here, never cleared. Matching ids get isSelect. If "0"
                    // was selected, every bean with a positive id gets disSelect; otherwise the
                    // bean with id 0 gets it.
                    for (AreaBean bean : serviceList) {
                        if (serviceArray.contains(String.valueOf(bean.getId()))) {
                            bean.isSelect = true;
                        }
                        if (bean.getId() > 0 && zero) {
                            bean.disSelect = true;
                        }
                        if (bean.getId() == 0 && !zero) {
                            bean.disSelect = true;
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the middle industry picker from the children of the category at index 1 of the full
     * list. It sets middleIndex and the row text to the entry whose id equals middleId. Choosing
     * an entry with children rebuilds industryList from them and clears the industry choice.
     * Choosing one without children makes that entry the industry itself.
     */
    private void initMiddleIndustryPicker() {
        middleList = enterCategoryBeanList.get(1).getChildren();
        List<String> middleNames = new ArrayList<>();
        for (int i = 0; i < middleList.size(); i++) {
            middleNames.add(middleList.get(i).getName());
            if (middleList.get(i).getId() == middleId) {
                middleIndex = i;
                mMiddleIndustryTv.setText(middleList.get(i).getName());
            }
        }

        middlePicker = new ItemPicker();
        // The picker opens on middleIndex. After a category change resets it to 0, it starts at
        // the first entry unless middleId matched another one.
        middlePicker.initOptionPicker(this, "类型行业", middleNames, middleIndex, new ItemPickerCallBack() {
            @Override
            public void back(int i) {
                middleIndex = i;
                String value = middleNames.get(i);
                mMiddleIndustryTv.setText(value);
                industryTv.setHint("请选择");
                List<EnterCategoryBean.ChildrenBeanX.ChildrenBean> childrenBeans = middleList.get(i).getChildren();
                industryList = new ArrayList<>();

                if (childrenBeans != null && childrenBeans.size() > 0) {

                    industryll.setVisibility(View.VISIBLE);

                    for (int j = 0; j < childrenBeans.size(); j++) {
                        IndustryBean bean = new IndustryBean();
                        bean.setId(childrenBeans.get(j).getId());
                        bean.setName(childrenBeans.get(j).getName());
                        bean.setIsProduct(childrenBeans.get(j).getIsProduct());
                        bean.setIsTeam(childrenBeans.get(j).getIsTeam());
                        bean.setLevel(childrenBeans.get(j).getLevel());
                        bean.setLitpic(childrenBeans.get(j).getLitpic());
                        bean.setParentId(childrenBeans.get(j).getParentId());

                        industryList.add(bean);
                    }
                    // Choosing a middle industry with children clears the industry id string in
                    // both the field and postMap, and records the new middle id.
                    industryIdArray = "";
                    postMap.put("industry_id", "");
                    middleId = middleList.get(i).getId();
                    postMap.put("middle_industry", String.valueOf(middleId));
                } else {
                    industryll.setVisibility(View.GONE);
                    industryIdArray = String.valueOf(middleList.get(i).getId());
                    postMap.put("industry_id", String.valueOf(middleList.get(i).getId()));
                }
            }
        });
    }

    /**
     * Advances the form one panel. step is raised first; then the branch for the new value checks
     * the panel being left and copies its fields into postMap. Each failure shows a toast and
     * lowers step again, so the same panel stays visible. For example, a press at step 0 makes
     * step 1, checks the first panel and, if it passes, shows second_ll. status 0 means next or
     * save; status 1 means preview.
     */
    private void stepClick(View view, Integer status) {
        // The guard stops step at 5 at most; every value of 4 or above reaches the final branch.
        if (step <= 4)
            step++;
        if (step == 0) {
            first.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);

        } else if (step == 1) {
            if (categoryId <= 0) {
                showToast("请选择类型");
                step--;
                return;
            }

            if (industryIdArray.isEmpty()) {
                showToast("请选择行业");
                step--;
                return;
            }
            if (areaInfo.isEmpty()) {
                showToast("请选择企业所在地");
                step--;
                return;
            }

            // address is stored here and in the draft only. The other first-panel values reach
            // postMap through the pickers or the detail load.
            String address = addressEt.getText().toString().trim();
            if (address.isEmpty()) {
                showToast("请填写详细地址");
                step--;
                return;
            } else {
                postMap.put("address", address);
            }

            if (serviceAreaArray.isEmpty()) {
                showToast("请选择服务地区");
                step--;
                return;
            }

            first.setVisibility(View.GONE);
            second.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (step == 2) {
            String name = mName.getText().toString().trim();
            if (name.isEmpty()) {
                step--;
                showToast("请填写公司名称");
                return;
            } else {
                postMap.put("name", name);
            }

            String proxy_name = mProxyName.getText().toString().trim();
            if (proxy_name.isEmpty()) {
                showToast("请填写法人或授权委托人姓名");
                step--;
                return;
            } else {
                postMap.put("proxy_name", proxy_name);
            }
            String proxy_idcard = mProxyIdCard.getText().toString().trim();
            if (proxy_idcard.isEmpty()) {
                showToast("请填写法人或授权委托人身份证号");
                step--;
                return;
            } else if (!IDCardValidate.validate_effective(proxy_idcard)) {
                showToast("请填写正确的身份证号");
                step--;
                return;
            } else {
                postMap.put("proxy_idcard", proxy_idcard);
            }
            String proxy_phone = mProxyPhone.getText().toString().trim();
            if (proxy_phone.isEmpty()) {
                showToast("请填写法人或授权委托人联系方式");
                step--;
                return;
            } else {
                postMap.put("proxy_phone", proxy_phone);
            }

            // The name check runs synchronously: checkName() blocks the calling thread until its
            // worker ends, and responseJson then decides whether the second panel may be left. A
            // response that is not OK shows the server message and keeps the panel.
            showLoadingDialogs();
            Map<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("category_id", String.valueOf(categoryId));
            map.put("enter_id", String.valueOf(id));
            map.put("enter_type", "1");

            flag = checkName(map);

            dissdNetLoadingDialogs();
            if (!responseJson.isOk()) {
                showToast(responseJson.message);
                step--;
                return;
            }
            second.setVisibility(View.GONE);
            three.setVisibility(View.VISIBLE);
            acbSaveBtn.setVisibility(View.GONE);
            acbPreviewBtn.setVisibility(View.GONE);
        } else if (step == 3) {

            String descriptionStr = mDescription.getText().toString().trim();
            if (descriptionStr.isEmpty() || Utils.getTextLength(descriptionStr) > 500) {
                showToast("请填写公司简介并且不能超过500字");
                step--;
                return;
            } else {
                postMap.put("description", descriptionStr);
            }

            String superiorStr = mSuperior.getText().toString().trim();
            if (superiorStr.isEmpty() || Utils.getTextLength(superiorStr) > 2000) {
                showToast("请填写企业资质且不能超过2000字");
                step--;
                return;
            } else {
                postMap.put("superior", superiorStr);
            }
            String remarkStr = mRemark.getText().toString().trim();

            if (Utils.getTextLength(remarkStr) > 2000) {
                showToast("所得奖项不能超过2000字");
                step--;
                return;
            } else {
                postMap.put("remark", remarkStr);
            }

            three.setVisibility(View.GONE);
            four.setVisibility(View.VISIBLE);
            // The next button becomes a submit label here (a literal one in edit mode), and save
            // and preview appear, since they belong to this panel only.
            if (id > 0) {
                next.setText("提交");
            } else {
                next.setText(R.string.text_submit);
            }
            acbSaveBtn.setVisibility(View.VISIBLE);
            acbPreviewBtn.setVisibility(View.VISIBLE);
        } else {
            if (logo.isEmpty()) {
                step--;
                showToast("请上传公司LOGO");
                return;
            } else {
                postMap.put("logo", logo);
            }

            if (businessLicense.isEmpty()) {
                step--;
                showToast("请上传公司营业执照");
                return;
            } else {
                postMap.put("business_license", businessLicense);
            }
            postMap.put("video_url", videoUrl);

            String videoUrl2 = mVideoUrlEt.getText().toString().trim();
            if (!videoUrl2.isEmpty() && !videoUrl2.contains("youku.com")) {
                step--;
                showToast(R.string.text_video_error);
                return;
            }
            postMap.put("video_url2", videoUrl2);

            postMap.put("proxy_letter", proxyLetter);

            // The agreement box must be ticked only for status 0; preview skips this check.
            if (!checkBox.isChecked() && status == 0) {
                step--;
                showToast("请阅读企业入驻协议");
                return;
            }

            // Preview saves with is_draft 1, then lowers step so the last panel stays current. It
            // stores the returned id and opens the company page chosen from the response.
            if (status == 1) {
                postMap.put("is_draft", "1");
                httpUtil.saveEnterCompany(postMap, jsonObject -> {
                    step--;
                    broadMsg();
                    // Gson parses the callback's object into a JsonObject, and data.id and
                    // data.is_product are read from that copy.
                    Gson gson = new Gson();
                    JsonObject object = gson.fromJson(jsonObject, JsonObject.class);
                    JsonObject dataobjcet = object.getAsJsonObject("data");
                    id = dataobjcet.get("id").getAsInt();
                    postMap.put("id", String.valueOf(id));
                    Intent intent;
                    // The page opened depends on is_product in the response, and industry 31, as a
                    // whole id in the industry string, overrides that choice.
                    if (dataobjcet.get("is_product").getAsInt() == 1) {
                        intent = new Intent(getContext(), CompanyProductActivity.class);
                    } else {
                        intent = new Intent(getContext(), CompanyActivity.class);
                    }
                    if (("," + industryIdArray + ",").contains(",31,")) {
                        intent = new Intent(getContext(), CompanyPerformanceActivity.class);
                    }


                    // The opened page receives the company id and an enter_type of "1".
                    intent.putExtra("companyId", id).putExtra("enter_type", "1");
                    startActivity(intent);
                });
            } else {
                // Real submit. The confirm button saves with is_draft 0 and then shows the success
                // dialog. Cancel only closes the dialog and leaves step as it is.
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setMessage("请确认所填信息无误后再提交。");
                builder.setTitle("确认提交");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        postMap.put("is_draft", "0");
                        httpUtil.saveEnterCompany(postMap, jsonObject -> success(jsonObject));
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }


        }

    }

    /**
     * Runs httpUtil.checkName on a new thread that prepares a Looper, joins that thread, then
     * returns flag. responseJson starts as an empty instance here and is replaced only if the
     * success callback has run by the time the join returns. flag follows that same callback: "OK"
     * for code 10000, "failure" otherwise.
     */
    public String checkName(Map<String, String> map) {
        responseJson = new ResponseJson<>();
        flag = "";
        nameCheckThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                httpUtil.checkName(map, new SuccessBack<ResponseJson>() {
                    @Override
                    public void success(ResponseJson responseJson) {
                        EnterCompanyActivity.this.responseJson = responseJson;
                        if (responseJson.code == 10000) {
                            flag = "OK";
                        } else {
                            flag = "failure";
                        }
                    }
                });
            }
        });
        nameCheckThread.start();

        try {
            nameCheckThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Clears isSelect on every category of enterCategoryBeans, on each of its children and on each
     * grandchild. A category with children has only those children cleared, not its own flag; a
     * category without children has its own flag cleared.
     */
    private void clean() {
        for (int i = 0; i < enterCategoryBeans.size(); i++) {
            List<EnterCategoryBean.ChildrenBeanX> childrenBeans = enterCategoryBeans.get(i).getChildren();
            if (childrenBeans != null && childrenBeans.size() > 0) {

                for (int j = 0; j < childrenBeans.size(); j++) {
                    enterCategoryBeans.get(i).getChildren().get(j).isSelect = false;
                    List<EnterCategoryBean.ChildrenBeanX.ChildrenBean> cbs = childrenBeans.get(j).getChildren();
                    if (cbs != null && cbs.size() > 0) {
                        for (int k = 0; k < cbs.size(); k++) {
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
     * Handles album results for the four request codes; anything other than RESULT_OK is ignored.
     * Each branch checks the first item's size against its limit and uploads the file. In the
     * callback it stores the returned server path, while the preview loads the local path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            String path = resultPhotos.get(0).path;

            // 104857600 bytes is 100 × 1024 × 1024, the 100M limit in the message; larger videos
            // are rejected before upload.
            if (resultPhotos.get(0).size > 104857600L) {
                showToast("宣传视频最大100M");
                return;
            }

            videoUpload(path);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOGO) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos.size() > 0) {
                String path = resultPhotos.get(0).path;

                // 2097152 bytes is 2 × 1024 × 1024, matching the 2M logo limit.
                if (resultPhotos.get(0).size > 2097152L) {
                    showToast("公司logo最大2M");
                    return;
                }

                // Logos go through upload() with type "0"; the licence and letter branches use the
                // watermark upload instead.
                httpUtil.upload(path, "0", uploadFileBean -> {
                    logo = uploadFileBean.getData().getFile().getFilePath();
                    GlideUtlis.with(getContext(), path, mLogoAi);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BUSINESS) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos.size() > 0) {

                String path = resultPhotos.get(0).path;

                // 5242880 bytes is 5 × 1024 × 1024; the licence and the proxy letter share this
                // limit.
                if (resultPhotos.get(0).size > 5242880L) {
                    showToast("营业执照最大5M");
                    return;
                }

                httpUtil.uploadFileWithWaterMark(path, uploadFileBean -> {
                    businessLicense = uploadFileBean.getData().getFile().getFilePath();
                    GlideUtlis.with(getContext(), path, mBusinessLicenseAi);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LETTER) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos.size() > 0) {

                String path = resultPhotos.get(0).path;

                if (resultPhotos.get(0).size > 5242880L) {
                    showToast("授权委托书最大5M");
                    return;
                }

                httpUtil.uploadFileWithWaterMark(path, uploadFileBean -> {
                    proxyLetter = uploadFileBean.getData().getFile().getFilePath();
                    GlideUtlis.with(getContext(), path, mProxyLetterAi);
                });
            }
        }
    }

    /**
     * These two overrides only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows a one-button notice built from text_company_tips; onViewCreated() calls it only for
     * new entries.
     */
    private void dialogTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(getString(R.string.text_company_tips));
        builder.setTitle("重要提示");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Shows the submit success dialog. Its button sends the update broadcasts, sets step to 0 and
     * calls onBackPressed(), which at step 0 runs the default back action.
     */
    private void success(JsonObject jsonObject) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("企业入驻申请提交成功！审核通过后请尽快上传资质及奖励、业绩信息或产品信息。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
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
     * Sends the two update broadcasts, action then action1, each with update set to success. Draft
     * and preview saves call it, and so does closing the success dialog.
     */
    final void broadMsg() {
        Intent intent = new Intent(action);
        intent.putExtra("update", "success");
        sendBroadcast(intent);

        Intent intent1 = new Intent(action1);
        intent1.putExtra("update", "success");
        sendBroadcast(intent1);
    }


    /**
     * Dispatches taps on the category, industry, middle industry, location and service area views.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_info:
                // When areaPicker.show() returns true, nothing else happens; otherwise the picker
                // opens on areaSelectBean.
                if (areaPicker.show()) {
                    return;
                }

                areaPicker.showPickerView(this, areaSelectBean, new AreaCallBack() {
                    @Override
                    public void back(int province_id, int city_id, int area_id, String area_info) {
                        provinceId = province_id;
                        cityId = city_id;
                        areaId = area_id;
                        areaInfo = area_info;
                        if (!area_info.isEmpty()) {
                            mAreaInfoTv.setText(area_info);
                            postMap.put("province_id", String.valueOf(provinceId));
                            postMap.put("city_id", String.valueOf(cityId));
                            postMap.put("area_id", String.valueOf(areaId));
                            postMap.put("area_info", area_info);
                        }
                    }
                });
                break;
            case R.id.category:
                // A new picker each time, so it opens on the current categoryIndex.
                categoryPicker = new ItemPicker();
                categoryPicker.initOptionPicker(this, "选择类型", categoryList, categoryIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int i) {
                        categoryIndex = i;
                        categoryName = categoryList.get(i);
                        categoryTv.setText(categoryName);
                        industryList = new ArrayList<>();
                        industryll.setVisibility(View.VISIBLE);
                        // Only a change from an earlier, different category clears the industry
                        // choice, the middle industry in postMap and all selection flags. Picking
                        // the same category again keeps industryIdArray, though industryList is
                        // still replaced by fresh, unselected beans.
                        if (categoryId > 0) {
                            if (categoryId != enterCategoryBeans.get(i).getId()) {
                                industryTv.setText("请选择");
                                industryIdArray = "";
                                postMap.put("industry_id", "");
                                postMap.put("middle_industry", "");
                                clean();
                            }
                        }

                        categoryId = enterCategoryBeans.get(i).getId();
                        // Category 2 resets middleIndex to 0 and rebuilds the middle picker.
                        // industryList stays empty until a middle industry is chosen.
                        if (categoryId == 2) {
                            middleIndex = 0;
                            middleIndustry = true;
                            mMiddleIndustry.setVisibility(View.VISIBLE);
                            initMiddleIndustryPicker();
                        } else {
                            middleIndustry = false;
                            mMiddleIndustry.setVisibility(View.GONE);
                            List<EnterCategoryBean.ChildrenBeanX> childrenBeans = enterCategoryBeans.get(i).getChildren();
                            if (childrenBeans != null && childrenBeans.size() > 0) {
                                for (int j = 0; j < childrenBeans.size(); j++) {
                                    IndustryBean bean = new IndustryBean();
                                    bean.setId(childrenBeans.get(j).getId());
                                    bean.setName(childrenBeans.get(j).getName());
                                    bean.setIsProduct(childrenBeans.get(j).getIsProduct());
                                    bean.setIsTeam(childrenBeans.get(j).getIsTeam());
                                    bean.setLevel(childrenBeans.get(j).getLevel());
                                    bean.setLitpic(childrenBeans.get(j).getLitpic());
                                    bean.setParentId(childrenBeans.get(j).getParentId());

                                    industryList.add(bean);
                                }
                            }
                        }
                        postMap.put("category_id", String.valueOf(categoryId));
                    }
                });
                categoryPicker.show();
                break;
            case R.id.industry_tv:

                // The industry dialog needs a chosen category, and in category 2 also a chosen
                // middle industry.
                if (categoryId > 0 && industryList != null) {
                    if (categoryId == 2 && middleId <= 0) {
                        showToast("请选择类型行业");
                        break;
                    }
                    dialog.showNew(industryTv, industryList);
                } else {
                    showToast("请选择类型");
                }
                break;
            case R.id.middle_industry_tv:
                // middlePicker is created by initMiddleIndustryPicker(), which runs when category
                // 2 is picked or restored by complete().
                middlePicker.show();
                break;
            case R.id.service_area:
                serviceAreaDialog.showPop(mServiceAreaTv, serviceList);
                break;
        }
    }

    /**
     * Uploads the video with type "1". A non-empty returned URL becomes videoUrl and sets the
     * label to show the local file's extension, e.g. path "/x/clip.mov" gives ".mov". If the path
     * has no dot, the label text is left unchanged.
     */
    private void videoUpload(String path) {
        httpUtil.uploadFile(path, "1", url -> {
            if (!url.isEmpty()) {
                videoUrl = url;
                iconVideo.setImageResource(R.mipmap.icon_video);
                mUploadVideoTv.setText("重新上传");
                int index = path.lastIndexOf(".");//扩展名
                if (index != -1) {
                    String ext = path.substring(index);
                    mVideoUrlTv.setText("宣传视频" + ext);
                    mVideoUrlTv.setTextColor(getResources().getColor(R.color.color_ff0174d9));
                }
            }
        });
    }
}
