/*
 * Collects a business entry application: the user picks a category, an optional middle industry,
 * industries, a location and service areas, types the name, address and contact, passes a slide
 * check to unlock a phone code, then submits. Each picker and dialog callback writes its choice
 * into the shared postMap and into mirror fields such as categoryId, middleId and industryIdArray,
 * and the submit handler checks those fields in a fixed order before sending postMap through
 * HttpUtil.saveApplyInfo. Category data comes from getCompanyClassify in loadDatas and fills the
 * category picker's entries. Choosing a category decides whether a middle-industry picker is built
 * or the industry list is filled directly.
 */
package com.weldanor.app.ui.enter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.AreaSelectBean;
import com.weldanor.app.bean.NormalBean;
import com.weldanor.app.bean.RestErrorInfo;
import com.weldanor.app.bean.company.CompanyClassifyBean;
import com.weldanor.app.bean.company.RelationBean;
import com.weldanor.app.callback.AreaCallBack;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.dialog.CheckDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.VerCodeCount;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.ItemPicker;
import com.weldanor.app.widget.VerificationSeekBar;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_apply)
public class ApplyActivity extends BaseActivity {
    @ViewID(R.id.category)
    TextView categoryTv;
    @ViewID(R.id.name)
    EditText nameEt;
    @ViewID(R.id.address)
    EditText addressEt;
    @ViewID(R.id.contact_name)
    EditText contactNameEt;
    @ViewID(R.id.service_area)
    TextView mServiceAreaTv;
    @ViewID(R.id.industry_tv)
    TextView industryTv;
    @ViewID(R.id.area_info)
    TextView mAreaInfoTv;
    @ViewID(R.id.bt_uth_code_tv)
    TextView mUthCode;
    @ViewID(R.id.sb_progress)
    private VerificationSeekBar seekbar;
    @ViewID(R.id.seekBarTv)
    private TextView seekBarTv;
    @ViewID(R.id.seekBarOk)
    private AppCompatImageView seekBarOk;
    @ViewID(R.id.auth_code_et)
    EditText maCodeEt;
    @ViewID(R.id.contact_phone)
    EditText mPhoneEt;
    @ViewID(R.id.apply_btn)
    Button submitBtn;
    @ViewID(R.id.middle_industry_tv)
    TextView mMiddleIndustryTv;
    @ViewID(R.id.middle_industry_ll)
    LinearLayout mMiddleIndustry;
    @ViewID(R.id.industry_ll)
    LinearLayout industryll;
    /**
     * Passed unchanged as the second argument of getVerifyCode.
     */
    private int vType = 8;
    /**
     * Becomes true only when the seek bar reaches its maximum, and gates both the code button tap
     * and getCode.
     */
    private boolean seekBarStatus;
    private VerCodeCount verCodeCount;
    /**
     * Zero means no category is chosen yet; the submit handler and the industry tap both refuse to
     * go on while it is zero.
     */
    private int categoryId = 0;
    private String categoryName = "";
    /**
     * Comma-separated selected industry ids with a trailing comma, e.g. ids 3 and 7 give "3,7,";
     * when the chosen middle industry has no relations it holds that middle id alone.
     */
    private String industryIdArray = "";
    private String industryName = "";
    /**
     * Rebuilt on every category or middle-industry choice; the industry dialog callback reads each
     * entry's isSelect flag to build industryIdArray.
     */
    private List<RelationBean> industryList = new ArrayList<>();
    private CheckDialog dialog;
    private String areaInfo = "";
    /**
     * Built like industryIdArray, as ids followed by commas, from the service area dialog.
     */
    private String serviceAreaArray = "";
    private ArrayList<AreaBean> serviceList = new ArrayList<>();
    private CheckDialog serviceAreaDialog;
    private int provinceId;
    private int cityId;
    private int areaId;
    AreaPicker areaPicker;
    private AreaSelectBean areaSelectBean;
    /**
     * True when the chosen category has children, meaning a middle industry must be picked before
     * industries.
     */
    boolean middleIndustry;
    ItemPicker middlePicker;
    int middleIndex = 0;
    /**
     * Zero means no middle industry is chosen; it is reset to zero whenever the category changes.
     */
    int middleId = 0;
    private int enterType;
    /**
     * 企业分类数据
     */
    private CompanyClassifyBean classifyBean;
    /**
     * 中分类数据
     */
    List<CompanyClassifyBean.DataBean.ListBean.ChildrenBean> middleList = new ArrayList<>();
    private List<String> categoryList = new ArrayList<>(); // 企业分类
    HttpUtil httpUtil;
    ItemPicker categoryPicker;
    private int categoryIndex;
    /**
     * Request body for saveApplyInfo, filled piece by piece by the callbacks and the submit
     * handler.
     */
    Map<String, String> postMap = new HashMap<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_entrepreneur_appity_for);
        // Defaults to 1 when the intent has no extra; it must be read before init because
        // loadDatas checks it.
        enterType = getIntent().getIntExtra("enterType", 1);
        postMap.put("type", String.valueOf(enterType));
        init();
    }

    private void init() {
        // Created first because loadDatas, called next, issues requests through it.
        httpUtil = new HttpUtil(getContext());
        classifyBean = new CompanyClassifyBean();
        loadDatas();
        areaSelectBean = new AreaSelectBean();
        // The location picker starts with all ids at 0 and empty area text.
        areaSelectBean.setCount(3);
        areaSelectBean.showAll = false;
        areaSelectBean.setProvinceId(0);
        areaSelectBean.setCityId(0);
        areaSelectBean.setAreaId(0);
        areaSelectBean.setAreaInfo("");
        // The code button stays disabled and grey until the slide check completes.
        verCodeCount = new VerCodeCount(mUthCode, "apply");
        mUthCode.setOnClickListener(v -> clickListener(v));
        mUthCode.setEnabled(false);
        mUthCode.setTextColor(getResources().getColor(R.color.color_e5e5e5));

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Three cases: a value strictly between 0 and max hides the prompt and tick; 0
                // shows the grey prompt again; max sets seekBarStatus, shows the success text and
                // tick, locks the bar and enables the code button. With max 100, a drag to 50
                // hides both and reaching 100 locks the bar.
                if (progress > 0 && progress < seekBar.getMax()) {
                    seekBarStatus = false;
                    seekBarTv.setVisibility(View.GONE);
                    seekBarOk.setVisibility(View.GONE);
                } else if (progress == 0) {
                    seekBarStatus = false;
                    seekBarTv.setTextColor(getResources().getColor(R.color.color_FFB3B3B3));
                    seekBarTv.setVisibility(View.VISIBLE);
                    seekBarOk.setVisibility(View.GONE);
                } else if (progress == seekBar.getMax()) {
                    seekBarStatus = true;
                    seekBarTv.setVisibility(View.VISIBLE);
                    seekBarTv.setTextColor(getResources().getColor(R.color.white));
                    seekBarTv.setText(R.string.text_seekbar_success);
                    seekBarOk.setVisibility(View.VISIBLE);
                    seekBar.setEnabled(false);
                    mUthCode.setEnabled(true);
                    mUthCode.setTextColor(getResources().getColor(R.color.color_ff0174d9));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Letting go before the maximum snaps the bar back to 0, which runs the progress
                // == 0 branch and restores the prompt.
                if (seekBar.getProgress() != seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
            }
        });

        categoryPicker = new ItemPicker();
        areaPicker = new AreaPicker(getContext());
        // Replaces the empty list with the picker's province list, so service areas are chosen
        // among provinces.
        serviceList = areaPicker.getProvinceListBean();
        dialog = new CheckDialog(this);
        serviceAreaDialog = new CheckDialog(this);
        categoryTv.setOnClickListener(v -> clickListener(v));
        industryTv.setOnClickListener(v -> clickListener(v));
        mMiddleIndustryTv.setOnClickListener(v -> clickListener(v));
        mAreaInfoTv.setOnClickListener(v -> clickListener(v));
        mServiceAreaTv.setOnClickListener(v -> clickListener(v));
        dialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer integer) {
                // Rebuilds the text and id string from scratch each time, so deselected industries
                // drop out; two selected beans with ids 3 and 7 give "3,7,".
                industryTv.setText("");
                industryIdArray = "";
                for (RelationBean bean : industryList) {
                    if (bean.isSelect) {
                        industryIdArray += bean.getId() + ",";
                        industryTv.append(bean.getTitle() + " ");
                    }
                }
                industryName = industryTv.getText().toString();
                // With nothing selected the text is cleared and the hint shows instead.
                if (industryTv.getText().toString().isEmpty()){
                    industryTv.setHint("请选择");
                }
                postMap.put("industry_id", industryIdArray);
            }

            @Override
            public void dismiss() {

            }
        });

        serviceAreaDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer integer) {
                // Same rebuild as the industry dialog, using short names for the text and ids for
                // serviceAreaArray.
                mServiceAreaTv.setText("");
                serviceAreaArray = "";
                for (AreaBean bean : serviceList) {
                    if (bean.isSelect) {
                        serviceAreaArray += bean.getId() + ",";
                        mServiceAreaTv.append(bean.getShortName() + " ");
                    }
                }
                if (mServiceAreaTv.getText().toString().isEmpty()){
                    mServiceAreaTv.setHint("请选择企业服务地区");
                }
                postMap.put("service_area", serviceAreaArray);
            }

            @Override
            public void dismiss() {

            }
        });

        submitBtn.setOnClickListener(v -> {
            // Checks run in screen order and stop at the first failure with a toast, so only the
            // first missing field is reported.
            if (categoryId == 0) {
                showToast("请选择企业类型");
                return;
            }
            // A middle industry is required only when the chosen category has children.
            if (middleList.size()>0 && middleId==0){
                showToast("请选择类型行业");
                return;
            }
            if (industryIdArray.isEmpty()) {
                showToast("请选择行业");
                return;
            }
            String name = nameEt.getText().toString();
            if (name.isEmpty()) {
                showToast("请输入企业名称");
                return;
            }
            // Each value is written to postMap as soon as it passes its check, so a later failure
            // leaves earlier keys in place until the next tap overwrites them.
            postMap.put("name", name);
            if (areaInfo.isEmpty()) {
                showToast("请选择企业所在地");
                return;
            }
            String address = addressEt.getText().toString();
            if (address.isEmpty()) {
                showToast("请输入详细地址");
                return;
            }
            postMap.put("address", address);
            if (serviceAreaArray.isEmpty()){
                showToast("请选择服务地区");
                return;
            }
            String contactName = contactNameEt.getText().toString();
            if (contactName.isEmpty()) {
                showToast("请输入联系人");
                return;
            }
            postMap.put("contact_name", contactName);
            String phone = mPhoneEt.getText().toString();
            if (phone.isEmpty()) {
                showToast("请输入联系人手机号码");
                return;
            }
            postMap.put("contact_phone", phone);
            String code = maCodeEt.getText().toString();
            if (code.isEmpty()) {
                showToast("请输入验证码");
                return;
            }
            postMap.put("code", code);
            // A confirmation dialog stands between validation and the request; only its positive
            // button calls saveApplyInfo.
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("请确认所填信息无误后再提交。");
            builder.setTitle("确认提交");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    httpUtil.saveApplyInfo(postMap, object -> success(object));
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        });
    }

    /**
     * Shown after a successful save; dismissing it calls onBackPressed, which leaves this screen.
     */
    final void success(JsonObject object) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("您的入驻申请已提交成功，待管理员审核。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        builder.create().show();
    }

    private void loadDatas() {
        Map<String, String> map = new HashMap<>();
        // When enterType is 4 the classify request carries is_supplier=1.
        if (enterType == 4){
            map.put("is_supplier", "1");
        }
        httpUtil.getCompanyClassify(map, new CallBack<CompanyClassifyBean>() {
            @Override
            public void call(CompanyClassifyBean bean) {
                classifyBean = bean;
                CompanyClassifyBean.DataBean dataBean = bean.getData();
                List<CompanyClassifyBean.DataBean.ListBean> entityList = dataBean.getList();
                // Names are added in list order, so a picker index into categoryList is also an
                // index into classifyBean's list, which the category callback relies on.
                for (CompanyClassifyBean.DataBean.ListBean entity : entityList) {
                    categoryList.add(entity.getName());
                }
            }

            @Override
            public void dismiss() {

            }
        });
        // Closes the loading dialog whenever classify data arrives, and keeps classifyBean only if
        // it is null at that point.
        httpUtil.getCompanyClassifyLiveData().observe(this, new Observer<CompanyClassifyBean>() {
            @Override
            public void onChanged(CompanyClassifyBean bean) {
                dissdNetLoadingDialogs();
                if (classifyBean == null){
                    classifyBean = bean;
                }
            }
        });
        httpUtil.getErrorLiveData().observe(this, new Observer<RestErrorInfo>() {
            @Override
            public void onChanged(RestErrorInfo bean) {
                // Every error closes the loading dialog, and only a non-empty message is shown.
                dissdNetLoadingDialogs();
                if (bean != null && !TextUtils.isEmpty(bean.message)){
                    showToast(bean.message);
                }
            }
        });
        httpUtil.getFindVerifyCodeLive().observe(this, new Observer<NormalBean>() {
            @Override
            public void onChanged(NormalBean bean) {
                dissdNetLoadingDialogs();
                // A successful code request starts a 120-second countdown on the code button.
                verCodeCount.start(120);
                showToast("验证码已发送,请注意查收");
            }
        });
    }

    private void clickListener(View v) {
        switch (v.getId()) {
            case R.id.area_info:
                // Returns without opening the picker when show() returns true.
                if (areaPicker.show()) {
                    return;
                }
                areaPicker.showPickerView(this, areaSelectBean, new AreaCallBack() {
                    @Override
                    public void back(int provinceId, int cityId, int areaId, String areaInfo) {
                        ApplyActivity.this.provinceId = provinceId;
                        ApplyActivity.this.cityId = cityId;
                        ApplyActivity.this.areaId = areaId;
                        ApplyActivity.this.areaInfo = areaInfo;
                        // An empty result still clears the areaInfo field, so submit then stops at
                        // the location check; only a non-empty result is written to postMap.
                        if (!areaInfo.isEmpty()) {
                            mAreaInfoTv.setText(areaInfo);
                            postMap.put("province_id", String.valueOf(ApplyActivity.this.provinceId));
                            postMap.put("city_id", String.valueOf(ApplyActivity.this.cityId));
                            postMap.put("area_id", String.valueOf(ApplyActivity.this.areaId));
                            postMap.put("area_info", areaInfo);
                        }
                    }
                });
                break;
            case R.id.bt_uth_code_tv:
                // Taps before the slide check completes are ignored.
                if (seekBarStatus) {
                    getCode();
                }
                break;
            case R.id.category:
                // A fresh picker is built on each tap, preselecting the last chosen index.
                categoryPicker = new ItemPicker();
                categoryPicker.initOptionPicker(ApplyActivity.this, "选择类型", categoryList, categoryIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int options1) {
                        categoryIndex = options1;
                        categoryName = categoryList.get(options1);
                        categoryTv.setText(categoryName);
                        // Looks up the entry by the same index used for categoryList, relying on
                        // both lists sharing order.
                        CompanyClassifyBean.DataBean.ListBean multiEntity = classifyBean.getData().getList().get(options1);
                        // Earlier industry and middle choices are cleared only when a different
                        // category is picked; re-picking the same one keeps them.
                        if (categoryId != multiEntity.getId()) {
                            industryTv.setText("请选择");
                            mMiddleIndustryTv.setText("请选择");
                            industryIdArray = "";
                            middleId = 0;
                            postMap.put("industry_id", "");
                            postMap.put("middle_industry", "");
                        }
                        categoryId = multiEntity.getId();
                        // With children, a middle-industry picker is built from them; without,
                        // industries come straight from the category's relation list and the
                        // middle row is hidden.
                        if (multiEntity.getChildren().size() > 0) {
                            middleIndex = 0;
                            middleIndustry = true;
                            mMiddleIndustry.setVisibility(View.VISIBLE);
                            initMiddleIndustryPicker();
                        } else {
                            middleIndustry = false;
                            middleList = new ArrayList<>();
                            mMiddleIndustry.setVisibility(View.GONE);
                            industryList = new ArrayList<>();
                            for (CompanyClassifyBean.DataBean.ListBean.RelationListBean bean : multiEntity.getRelation_list()) {
                                RelationBean relationBean = new RelationBean();
                                relationBean.setCode(bean.getCode());
                                relationBean.setId(bean.getId());
                                relationBean.setTitle(bean.getTitle());
                                industryList.add(relationBean);
                            }
                            industryll.setVisibility(View.VISIBLE);
                        }
                        postMap.put("category_id", String.valueOf(multiEntity.getId()));
                    }
                });
                categoryPicker.show();
                break;
            case R.id.industry_tv:
                if (categoryId == 0) {
                    showToast("请选择类型");
                    break;
                }
                // In the middle-industry case, the industry dialog opens only after a middle
                // industry is chosen.
                if (middleIndustry){
                    if (middleList.size() > 0 && middleId==0){
                        showToast("请选择类型行业");
                        break;
                    }
                    dialog.showRelation(industryTv, industryList);
                    break;
                }
                dialog.showRelation(industryTv, industryList);
                break;
            case R.id.middle_industry_tv:
                // middlePicker is built only by initMiddleIndustryPicker, which runs when a
                // category with children is picked, the case that shows this row.
                middlePicker.show();
                break;
            case R.id.service_area:
                serviceAreaDialog.showPop(mServiceAreaTv, serviceList);
                break;
        }
    }

    /**
     * Returns seekBarStatus, showing the slide prompt toast when it is false.
     */
    private boolean isSeekBarStatus() {
        if (seekBarStatus)
            return true;
        showToast(R.string.text_seekbar_start);
        return false;
    }

    public void getCode() {
        // isPhone runs first and stores the phone field that getVerifyCode sends; the slide check
        // is evaluated only if the number passes.
        if (isPhone() && isSeekBarStatus()) {
            showLoadingDialogs();
            httpUtil.getVerifyCode(phone, vType);
        }
    }

    private String phone;

    /**
     * 判断手机号码是否合法
     */
    private boolean isPhone() {
        // Accepts exactly 11 digits starting with 1: "12345678901" passes, while "1234567890" (10
        // digits) or "22345678901" fails.
        phone = mPhoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.prompt_right_email));
            return false;
        } else
            if (!phone.matches("^1\\d{10}$")) {
                showToast(getString(R.string.prompt_right_email));
                return false;
            }
        return true;
    }

    /**
     * 初始化中分类行业选择器
     */
    private void initMiddleIndustryPicker() {
        // Reads the children of the entry at categoryIndex, which the category callback sets
        // before calling this method.
        middleList = classifyBean.getData().getList().get(categoryIndex).getChildren();
        List<String> middleDrop = new ArrayList<>();
        for (int i = 0; i < middleList.size(); i++) {
            middleDrop.add(middleList.get(i).getName());
            // Restores the picker position and label when the current middleId is among the
            // children; after a category change middleId is 0.
            if (middleList.get(i).getId() == middleId) {
                middleIndex = i;
                mMiddleIndustryTv.setText(middleList.get(i).getName());
            }
        }
        // Industries stay empty until a middle industry is picked, so the industry dialog shows
        // nothing before then.
        industryList = new ArrayList<>();
        middlePicker = new ItemPicker();
        middlePicker.initOptionPicker(ApplyActivity.this, "类型行业", middleDrop, middleIndex, new ItemPickerCallBack() {
            @Override
            public void back(int options) {
                middleIndex = options;
                String name = middleDrop.get(options);
                mMiddleIndustryTv.setText(name);
                industryTv.setHint("请选择");
                List<CompanyClassifyBean.DataBean.ListBean.ChildrenBean.RelationListBean> list = middleList.get(options).getRelation_list();
                middleId = middleList.get(options).getId();
                // drop the industries of a previously chosen middle industry
                industryList = new ArrayList<>();
                industryIdArray = "";
                industryTv.setText("");
                // When the middle industry has relations, they become the selectable industries
                // and its id is sent as middle_industry; when it has none, the industry row is
                // hidden and the middle id itself becomes industry_id, which lets submit's
                // industry check pass.
                if (list.size() > 0) {
                    for (CompanyClassifyBean.DataBean.ListBean.ChildrenBean.RelationListBean bean : list) {
                        RelationBean relationBean = new RelationBean();
                        relationBean.setCode(bean.getCode());
                        relationBean.setId(bean.getId());
                        relationBean.setTitle(bean.getTitle());
                        industryList.add(relationBean);
                    }
                    industryll.setVisibility(View.VISIBLE);
                    postMap.put("industry_id", "");
                    postMap.put("middle_industry", String.valueOf(middleId));
                } else {
                    industryll.setVisibility(View.GONE);
                    industryIdArray = String.valueOf(middleId);
                    postMap.put("industry_id", String.valueOf(middleId));
                    postMap.put("middle_industry", "");
                }
            }
        });
    }
}
