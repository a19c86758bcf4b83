/*
 * Drives a supplier application form. It loads company categories from the server and lets the
 * user pick a category, an optional second-level type, related industries, a location and service
 * areas. The SMS code button stays locked until the slide-to-verify bar is completed. Picker and
 * dialog callbacks write their results straight into postMap and into selection fields such as
 * categoryId, middleId and industryIdArray. The submit button only checks those fields in a fixed
 * order before sending postMap. On a successful save a dialog confirms it and closes the screen.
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

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.AreaSelectBean;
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

/**
 * 申请成为供应商
 */
@ContentView(R.layout.activity_apply)
public class ApplySupplierActivity extends BaseActivity {

    @ViewID(R.id.category)
    TextView categoryTv;
    @ViewID(R.id.area_info)
    TextView mAreaInfoTv;
    @ViewID(R.id.service_area)
    TextView mServiceAreaTv;

    @ViewID(R.id.auth_code_et)
    EditText maCodeEt;

    @ViewID(R.id.industry_tv)
    TextView industryTv;

    @ViewID(R.id.industry_ll)
    LinearLayout industryll;
    @ViewID(R.id.bt_uth_code_tv)
    TextView mUthCode;
    @ViewID(R.id.seekBarOk)
    private AppCompatImageView seekBarOk;
    @ViewID(R.id.seekBarTv)
    private TextView seekBarTv;
    @ViewID(R.id.apply_btn)
    Button submitBtn;

    @ViewID(R.id.name)
    EditText nameEt;

    @ViewID(R.id.address)
    EditText addressEt;

    @ViewID(R.id.contact_name)
    EditText contactNameEt;

    @ViewID(R.id.contact_phone)
    EditText mPhoneEt;

    @ViewID(R.id.sb_progress)
    private VerificationSeekBar seekbar;

    ItemPicker categoryPicker;
    AreaPicker areaPicker;

    /**
     * Position of the chosen category in categoryList, which matches the position in
     * classifyBean's list because both are filled in the same loop; also used as the picker's
     * preselected row.
     */
    private int categoryIndex;
    private AreaSelectBean areaSelectBean;
    HttpUtil httpUtil;
    private CompanyClassifyBean classifyBean;
    private CheckDialog dialog;
    private CheckDialog serviceAreaDialog;
    private int enterType;

    private boolean seekBarStatus;//滚动验证条状态
    private String phone;
    private int provinceId;
    private int cityId;
    private int areaId;
    /**
     * Code type sent with the phone number to getVerifyCode.
     */
    private int vType = 8;
    private VerCodeCount verCodeCount;

    /**
     * Zero means no category chosen yet; the submit check and the industry tap both rely on that.
     */
    private int categoryId = 0;
    private String categoryName = "";
    /**
     * Comma-joined industry ids with a trailing comma, e.g. picks 3 and 7 give "3,7,"; when the
     * chosen second-level type has no relations it instead holds that type's id alone.
     */
    private String industryIdArray = "";
    private String industryName = "";
    private List<RelationBean> industryList = new ArrayList<>();
    private String areaInfo = "";
    private String serviceAreaArray = "";
    private ArrayList<AreaBean> serviceList = new ArrayList<>();
    int middleIndex = 0;
    /**
     * Id of the chosen second-level type, 0 while none is picked; it survives re-picking the same
     * category, so that picker can preselect it.
     */
    int middleId = 0;
    @ViewID(R.id.middle_industry_ll)
    LinearLayout mMiddleIndustry;
    /**
     * True when the current category has children and the second-level row is shown.
     */
    boolean middleIndustry;
    @ViewID(R.id.middle_industry_tv)
    TextView mMiddleIndustryTv;
    List<CompanyClassifyBean.DataBean.ListBean.ChildrenBean> middleList = new ArrayList<>();
    ItemPicker middlePicker;
    private List<String> categoryList = new ArrayList<>();
    /**
     * Request body built up field by field as the user picks and validates; entries already put
     * stay even if a later submit check fails.
     */
    Map<String, String> postMap = new HashMap<>();

    @Override
    protected void onViewCreated(Bundle arg0) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_supplier_apply);
        // Read before init so that loadDatas can add the supplier filter for enterType 4; defaults
        // to 1.
        enterType = getIntent().getIntExtra("enterType", 1);
        postMap.put("type", String.valueOf(enterType));
        init();
    }

    private void init() {
        httpUtil = new HttpUtil(getContext());
        classifyBean = new CompanyClassifyBean();
        loadDatas();
        areaSelectBean = new AreaSelectBean();
        areaSelectBean.setCount(3);
        areaSelectBean.showAll =false;
        areaSelectBean.setProvinceId(0);
        areaSelectBean.setCityId(0);
        areaSelectBean.setAreaId(0);
        areaSelectBean.setAreaInfo("");

        // The code button starts disabled and grey; only a completed slide enables it.
        verCodeCount = new VerCodeCount(mUthCode,"apply");
        mUthCode.setOnClickListener(this::clickListener);
        mUthCode.setEnabled(false);
        mUthCode.setTextColor(getResources().getColor(R.color.color_e5e5e5));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//滑动条监听
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress strictly between the ends hides both labels, and 0 shows the grey hint
                // again. Reaching the maximum marks the slide verified, locks the bar so it cannot
                // be undone, and enables the code button.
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
                // Releasing short of the end snaps back, e.g. with a max of 100 a release at 80
                // resets to 0, which the listener above treats as unverified.
                if (seekBar.getProgress() != seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
            }
        });
        categoryPicker = new ItemPicker();
        areaPicker = new AreaPicker(getContext());
        // Service-area choices are the province list from the area picker; their isSelect flags
        // hold the user's picks.
        serviceList = areaPicker.getProvinceListBean();
        dialog = new CheckDialog(this);
        serviceAreaDialog = new CheckDialog(this);
        categoryTv.setOnClickListener(this::clickListener);
        industryTv.setOnClickListener(this::clickListener);
        mMiddleIndustryTv.setOnClickListener(this::clickListener);
        mAreaInfoTv.setOnClickListener(this::clickListener);
        mServiceAreaTv.setOnClickListener(this::clickListener);
        dialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer data) {
                // Rebuilds the label and the id string from scratch out of the isSelect flags in
                // industryList, so deselected items drop out; an empty result shows the hint and
                // sends an empty industry_id.
                industryTv.setText("");
                industryIdArray = "";
                for (RelationBean bean : industryList) {
                    if (bean.isSelect) {
                        industryIdArray += bean.getId() + ",";
                        industryTv.append(bean.getTitle() + " ");
                    }
                }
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
        serviceAreaDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer data) {
                // Same rebuild as for industries, using the provinces' short names and ids.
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
        submitBtn.setOnClickListener(v -> {
            // Checks run in form order and stop at the first gap with a toast. Text fields are
            // stored into postMap as each one passes, while picker values were already stored by
            // their callbacks.
            if (categoryId == 0) {
                showToast("请选择企业类型");
                return;
            }
            // The second-level type is required only when the chosen category has one.
            if (middleIndustry && middleList.size() > 0 && middleId == 0) {
                showToast("请选择类型行业");
                return;
            }
            // Passes either after industries are ticked or when the second-level type has no
            // relations and its id was copied in.
            if (industryIdArray.isEmpty()) {
                showToast("请选择行业");
                return;
            }
            String name = nameEt.getText().toString();
            if (name.isEmpty()) {
                showToast("请输入企业名称");
                return;
            }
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
            if (serviceAreaArray.isEmpty()) {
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
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("请确认所填信息无误后再提交。");
            builder.setTitle("确认提交");
            builder.setPositiveButton("确认",
                                      new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              dialog.dismiss();
                                              // The request is sent only after the user confirms;
                                              // success runs with the server's JSON reply.
                                              httpUtil.saveApplyInfo(postMap, ApplySupplierActivity.this::success);
                                          }
                                      });
            builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                                      new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              dialog.dismiss();
                                          }
                                      });
            //create一个Dialog,并show()
            builder.create().show();
        });
    }

    /**
     * Shown after saveApplyInfo reports success; closing it leaves the screen through
     * onBackPressed, and the reply data is not read.
     */
    final void success(JsonObject data) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("您的入驻申请已提交成功，待管理员审核。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了",
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          dialog.dismiss();
                                          ApplySupplierActivity.this.onBackPressed();
                                      }
                                  });
        //create一个Dialog,并show()
        builder.create().show();
    }

    private void loadDatas() {
        Map<String, String> map = new HashMap<>();
        // enterType 4 limits the categories to supplier ones.
        if (enterType == 4) {
            map.put("is_supplier", "1");
        }
        httpUtil.getCompanyClassify(map, new CallBack<CompanyClassifyBean>() {
            @Override
            public void call(CompanyClassifyBean data) {
                classifyBean = data;
                // categoryList is filled in server order, so a picker index points to the same
                // entry in classifyBean's list.
                for (CompanyClassifyBean.DataBean.ListBean bean : data.getData().getList()) {
                    categoryList.add(bean.getName());
                }
            }

            @Override
            public void dismiss() {

            }
        });

        // Only replaces classifyBean when it is null; both this observer and the error observer
        // close the loading dialog.
        httpUtil.getCompanyClassifyLiveData().observe(this, data -> {
            dissdNetLoadingDialogs();
            if (classifyBean == null) {
                classifyBean = data;
            }
        });
        httpUtil.getErrorLiveData().observe(this, data -> {
            dissdNetLoadingDialogs();
            if (data != null && !TextUtils.isEmpty(data.message)) {
                showToast(data.message);
            }
        });
        // Fires after getVerifyCode succeeds: starts the countdown on the code button with 120 and
        // tells the user the code was sent.
        httpUtil.getFindVerifyCodeLive().observe(this, result -> {
            dissdNetLoadingDialogs();
            verCodeCount.start(120L);
            showToast("验证码已发送,请注意查收");
        });
    }

    private void clickListener(View v) {
        switch (v.getId()) {
            case R.id.area_info:
                // If areaPicker.show() returns true, the picker is not built again.
                if (areaPicker.show()) {
                    return;
                }
                areaPicker.showPickerView(this, areaSelectBean, new AreaCallBack() {
                    @Override
                    public void back(int provinceId, int cityId, int areaId, String areaInfo) {
                        ApplySupplierActivity.this.provinceId = provinceId;
                        ApplySupplierActivity.this.cityId = cityId;
                        ApplySupplierActivity.this.areaId = areaId;
                        ApplySupplierActivity.this.areaInfo = areaInfo;
                        // The chosen ids and text are kept even when empty, but the label and
                        // postMap change only for a non-empty selection; submit tests areaInfo.
                        if (areaInfo.isEmpty()) {
                            return;
                        }
                        mAreaInfoTv.setText(areaInfo);
                        postMap.put("province_id", String.valueOf(provinceId));
                        postMap.put("city_id", String.valueOf(cityId));
                        postMap.put("area_id", String.valueOf(areaId));
                        postMap.put("area_info", areaInfo);
                    }
                });
                break;
            case R.id.category:
            {
                // A new picker is built on every tap, preselected at categoryIndex.
                categoryPicker = new ItemPicker();
                categoryPicker.initOptionPicker(this, "选择类型", categoryList, categoryIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        categoryIndex = index;
                        categoryName = categoryList.get(index);
                        categoryTv.setText(categoryName);
                        CompanyClassifyBean.DataBean.ListBean bean=classifyBean.getData().getList().get(index);
                        // Choosing a different category clears the industry and second-level picks
                        // and their postMap entries; choosing the same one again keeps them.
                        if (categoryId != bean.getId()) {
                            industryTv.setText("请选择");
                            mMiddleIndustryTv.setText("请选择");
                            industryIdArray = "";
                            middleId = 0;
                            postMap.put("industry_id", "");
                            postMap.put("middle_industry", "");
                        }
                        categoryId = bean.getId();
                        // A category with children gets the second-level picker, which later
                        // supplies industryList. Otherwise industryList comes straight from the
                        // category's own relation list.
                        if (bean.getChildren().size() > 0) {
                            middleIndex = 0;
                            middleIndustry = true;
                            mMiddleIndustry.setVisibility(View.VISIBLE);
                            initMiddleIndustryPicker();
                        } else {
                            middleIndustry = false;
                            mMiddleIndustry.setVisibility(View.GONE);
                            industryList = new ArrayList<>();
                            for (CompanyClassifyBean.DataBean.ListBean.RelationListBean listBean : bean.getRelation_list()) {
                                RelationBean relationBean = new RelationBean();
                                relationBean.setCode(listBean.getCode());
                                relationBean.setId(listBean.getId());
                                relationBean.setTitle(listBean.getTitle());
                                industryList.add(relationBean);
                            }
                            industryll.setVisibility(View.VISIBLE);
                        }
                        postMap.put("category_id", String.valueOf(bean.getId()));
                    }
                });
                categoryPicker.show();
            }
                break;
            case R.id.bt_uth_code_tv:
                // The tap does nothing until the slide is complete.
                if (seekBarStatus) {
                    getCode();
                }
                break;
            case R.id.industry_tv:
                // Industry choices depend on the category and, when there is a second level, on
                // the chosen type, so those must be picked first.
                if (categoryId == 0) {
                    showToast("请选择类型");
                    break;
                }
                if (middleIndustry) {
                    if (middleList.size() > 0 && middleId == 0) {
                        showToast("请选择类型行业");

                        break;
                    }
                    dialog.showRelation(industryTv, industryList);
                } else {
                    dialog.showRelation(industryTv, industryList);
                }
                break;
            case R.id.middle_industry_tv:
                // middlePicker exists only after a category with children was chosen, which is
                // also the only case where this row is shown.
                middlePicker.show();
                break;
            case R.id.service_area:
                // Opens the multi-select list over serviceList; the picks arrive in
                // serviceAreaDialog's callback.
                serviceAreaDialog.showPop(mServiceAreaTv, serviceList);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the slide check inside getCode and shows a prompt to slide when it fails.
     */
    private boolean isSeekBarStatus() {
        if (seekBarStatus) {
            return true;
        }
        showToast(R.string.text_seekbar_start);
        return false;
    }

    /**
     * Needs a valid phone and a finished slide; the reply arrives through getFindVerifyCodeLive,
     * which loadDatas observes.
     */
    public void getCode() {
        if (isPhone()) {
            if (isSeekBarStatus()) {
                showLoadingDialogs();
                httpUtil.getVerifyCode(phone,vType);
            }
        }
    }

    /**
     * Stores the typed number in phone for getCode and accepts only a 1 followed by ten digits,
     * e.g. "10000000000" passes while a ten-digit entry fails; both failures show the same prompt.
     */
    private boolean isPhone() {
        phone = mPhoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.prompt_right_email));
            return false;
        }
        if (phone.matches("^1\\d{10}$")) {
            return true;
        } else {
            showToast(getString(R.string.prompt_right_email));
        }
        return false;
    }

    /**
     * Builds the second-level picker for the category at categoryIndex, so categoryIndex must
     * already be updated. A row whose id equals middleId is preselected and shown; this happens
     * only when the same category is chosen again, since a change resets middleId to 0.
     * industryList is emptied until a type is picked.
     */
    private void initMiddleIndustryPicker() {
        middleList = classifyBean.getData().getList().get(categoryIndex).getChildren();
        List<String> middleDrop = new ArrayList<>();
        for (int i = 0; i < middleList.size(); i++) {
            middleDrop.add(middleList.get(i).getName());
            if (middleList.get(i).getId() == middleId) {
                middleIndex = i;
                mMiddleIndustryTv.setText(middleList.get(i).getName());
            }
        }
        industryList = new ArrayList<>();
        middlePicker = new ItemPicker();

        middlePicker.initOptionPicker(this, "类型行业", middleDrop, middleIndex, new ItemPickerCallBack() {
            @Override
            public void back(int middleIndex) {
                ApplySupplierActivity.this.middleIndex = middleIndex;
                String data = middleDrop.get(middleIndex);
                mMiddleIndustryTv.setText(data);
                industryTv.setHint("请选择");
                List<CompanyClassifyBean.DataBean.ListBean.ChildrenBean.RelationListBean> list =
                        middleList.get(middleIndex).getRelation_list();
                middleId = middleList.get(middleIndex).getId();
                industryList = new ArrayList<>();
                // A type with relations needs an industry pick, so the row is shown and
                // industry_id is cleared. A type without relations hides the row and uses its own
                // id as industry_id, e.g. type id 12 sends industry_id "12" and an empty
                // middle_industry.
                if (list.size() > 0) {
                    for (CompanyClassifyBean.DataBean.ListBean.ChildrenBean.RelationListBean listBean : list) {
                        RelationBean relationBean = new RelationBean();
                        relationBean.setCode(listBean.getCode());
                        relationBean.setId(listBean.getId());
                        relationBean.setTitle(listBean.getTitle());
                        industryList.add(relationBean);
                    }
                    industryll.setVisibility(View.VISIBLE);
                    industryIdArray = "";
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
