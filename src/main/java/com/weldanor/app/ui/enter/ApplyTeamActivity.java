/*
 * Runs a form for applying to register a team. Categories and majors are loaded from the server,
 * and pickers and check dialogs fill in the location, service areas and contact details. The
 * button that requests a verification code stays off until a slide-to-verify seek bar is dragged
 * to its end, and the filled map is sent after a confirmation dialog. The map `postMap` is the
 * shared state: `onViewCreated` seeds it, each picker or dialog callback writes its own keys as
 * choices are made, and the submit handler adds the typed fields before sending it. Submit checks
 * the backing fields rather than the map to decide whether a choice was made.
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
import com.weldanor.app.bean.company.NewCategoryBean;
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
 * 类名 ApplyTeamActivity
 * 名称 申请入驻团队
 */
@ContentView(R.layout.activity_apply_team)
public class ApplyTeamActivity extends BaseActivity {
    @ViewID(R.id.name)
    EditText nameEt;
    @ViewID(R.id.industry_tv)
    TextView industryTv;

    @ViewID(R.id.apply_btn)
    Button submitBtn;

    /**
     * Holds the entries of type team_category in the same order as their titles in `categoryList`,
     * so one picker index selects both the title and the bean.
     */
    private List<NewCategoryBean.DataBean.ListBean> classifyBean = new ArrayList<>();
    /**
     * Holds the entries of type team_major; the check dialog toggles their `isSelect` flags, and
     * its confirm callback reads those flags back.
     */
    private List<NewCategoryBean.DataBean.ListBean> majorBean = new ArrayList<>();

    private String phone;
    /**
     * Passed unchanged with the phone number to `getVerifyCode` in `getCode`.
     */
    private int vType = 8;

    private int provinceId, cityId, areaId;
    /**
     * A value of 0 means no category has been picked yet, and submit rejects it.
     */
    private int categoryId = 0;
    private String categoryName = "";
    ItemPicker categoryPicker;
    private List<String> categoryList = new ArrayList<>();
    private int categoryIndex;
    private CheckDialog dialog;
    @ViewID(R.id.industry_ll)
    LinearLayout industryll;
    /**
     * Comma-terminated ids of the selected majors; for example, ids 3 and 7 give "3,7,". An empty
     * string means nothing is chosen and blocks submission.
     */
    private String industryIdArray = "";
    private String industryName = "";

    HttpUtil httpUtil;

    @ViewID(R.id.contact_name)
    EditText contactNameEt;
    @ViewID(R.id.contact_phone)
    EditText mPhoneEt;
    @ViewID(R.id.auth_code_et)
    EditText maCodeEt;
    @ViewID(R.id.bt_uth_code_tv)
    TextView mUthCode;
    @ViewID(R.id.service_area)
    TextView mServiceAreaTv;
    @ViewID(R.id.category)
    TextView categoryTv;
    @ViewID(R.id.area_info)
    TextView mAreaInfoTv;
    @ViewID(R.id.address)
    EditText addressEt;
    private VerCodeCount verCodeCount;
    @ViewID(R.id.sb_progress)
    private VerificationSeekBar seekbar;
    @ViewID(R.id.seekBarOk)
    private AppCompatImageView seekBarOk;
    @ViewID(R.id.seekBarTv)
    private TextView seekBarTv;
    /**
     * Becomes true once the seek bar reaches its maximum, and stays true because the bar is then
     * disabled.
     */
    private boolean seekBarStatus;
    /**
     * Set only by the area picker callback; while it is empty, submission is blocked.
     */
    private String areaInfo = "";
    private CheckDialog serviceAreaDialog;
    /**
     * Same comma-terminated format as `industryIdArray`, built from the `serviceList` entries that
     * are marked selected.
     */
    private String serviceAreaArray = "";
    private ArrayList<AreaBean> serviceList = new ArrayList<>();
    Map<String,String> postMap = new HashMap<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setTitle(R.string.text_group_appity_for);
        // Seeded before any callback runs, so every request carries this entry.
        postMap.put("type","2");
        init();
    }

    private void init() {
        // Created before `loadDatas`, which uses it for the request and the LiveData observers.
        httpUtil = new HttpUtil(getContext());
        loadDatas();

        // Initial picker state with every id at zero and an empty text; it is passed to
        // `showPickerView` each time the location picker opens.
        areaSelectBean = new AreaSelectBean();
        areaSelectBean.setCount(3);
        areaSelectBean.showAll = false;
        areaSelectBean.setProvinceId(0);
        areaSelectBean.setCityId(0);
        areaSelectBean.setAreaId(0);
        areaSelectBean.setAreaInfo("");

        verCodeCount = new VerCodeCount(mUthCode,"apply");
        mUthCode.setOnClickListener(view -> clickListener(view));
        // The code button starts disabled and grey, and only the seek bar reaching its maximum
        // enables it.
        mUthCode.setEnabled(false);
        mUthCode.setTextColor(getResources().getColor(R.color.color_e5e5e5));

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A partial drag hides both the hint and the check mark, and 0 shows the grey
                // hint. The maximum marks the bar verified, disables it so it cannot be slid back,
                // and turns on the code button.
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
                // Releasing the bar before its maximum snaps it to 0, which calls
                // `onProgressChanged` again with 0 and restores the hint.
                if (seekBar.getProgress() != seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
            }
        });


        categoryPicker = new ItemPicker();
        areaPicker = new AreaPicker(getContext());
        // Replaces the empty list with the one from `areaPicker`; `serviceAreaDialog` toggles the
        // `isSelect` flags on those same objects.
        serviceList = areaPicker.getProvinceListBean();

        dialog = new CheckDialog(this);
        serviceAreaDialog = new CheckDialog(this);

        categoryTv.setOnClickListener(view -> clickListener(view));
        industryTv.setOnClickListener(view -> clickListener(view));
        mAreaInfoTv.setOnClickListener(view -> clickListener(view));
        mServiceAreaTv.setOnClickListener(view -> clickListener(view));
        // On confirm, the text and the ids are rebuilt from scratch, so majors that were
        // deselected drop out. For example, selected A (id 3) and B (id 7) give "3,7," and the
        // text "A B ".
        dialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer integer) {
                industryTv.setText("");
                industryIdArray = "";
                for (NewCategoryBean.DataBean.ListBean bean : majorBean) {
                    if (bean.isSelect) {
                        industryIdArray += bean.getId() + ",";
                        industryTv.append(bean.getTitle() + " ");
                    }
                }
                industryName = industryTv.getText().toString();
                if (industryTv.getText().toString().isEmpty()) {
                    industryTv.setHint("请选择");
                }
                // The value is written even when empty; submit checks `industryIdArray` instead of
                // the map.
                postMap.put("industry_id",industryIdArray);
            }

            @Override
            public void dismiss() {

            }
        });

        // Works like the major dialog, but uses the short names of the selected service areas and
        // the key service_area.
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
                postMap.put("service_area",serviceAreaArray);
            }

            @Override
            public void dismiss() {

            }
        });

        // Each field is checked in turn, and the first missing one shows a toast and returns.
        // Values already checked have been written to `postMap` by then, and the next attempt
        // overwrites them.
        submitBtn.setOnClickListener(v -> {
            if (categoryId == 0) {
                showToast("请选择团队类型");
                return;
            }
            if (industryIdArray.isEmpty()) {
                showToast("请选择专业");
                return;
            }
            String teamName = nameEt.getText().toString();
            if (teamName.isEmpty()) {
                showToast("请输入团队名称");
                return;
            }
            postMap.put("name",teamName);
            // The location is the only required choice whose map keys are written by its picker
            // rather than here.
            if (areaInfo.isEmpty()) {
                showToast("请选择团队所在地");
                return;
            }
            String address = addressEt.getText().toString();
            if (address.isEmpty()) {
                showToast("请输入详细地址");
                return;
            }
            postMap.put("address",address);
            if (serviceAreaArray.isEmpty()) {
                showToast("请选择服务地区");
                return;
            }

            if (TextUtils.isEmpty(contactNameEt.getText().toString())) {
                showToast("请输入联系人");
                return;
            }
            postMap.put("contact_name",contactNameEt.getText().toString());

            if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                showToast("请输入联系人手机号码");
                return;
            }
            postMap.put("contact_phone",mPhoneEt.getText().toString());
            if (maCodeEt.getText().toString().isEmpty()) {
                showToast("请输入验证码");
                return;
            }
            postMap.put("code",maCodeEt.getText().toString());
            // Only the positive button sends the request; cancel just closes the dialog.
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("请确认所填信息无误后再提交。");
            builder.setTitle("确认提交");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A successful reply goes to `success`, and failures arrive through the error
                    // LiveData observer registered in `loadDatas`.
                    httpUtil.saveApplyInfo(postMap,object -> success(object));
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        });
    }

    /**
     * Reports the submission as done; closing the notice calls `onBackPressed`, which leaves the
     * form.
     */
    final void success(JsonObject object) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("您的入驻申请已提交成功，待管理员审核。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
        builder.create().show();
    }

    private AreaSelectBean areaSelectBean;
    AreaPicker areaPicker;

    /**
     * One request asks for both kinds, joined by a comma, and the reply is split by each entry's
     * type. Entries of any other type are ignored. The observers use this activity as their
     * lifecycle owner, so they stop with it.
     */
    private void loadDatas() {
        classifyBean = new ArrayList<>();
        majorBean = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("type", "team_category,team_major");
        httpUtil.getCategory(map, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean bean) {
                // The loading dialog is dismissed on success here, and on failure in the error
                // observer.
                dissdNetLoadingDialogs();
                for (NewCategoryBean.DataBean.ListBean listBean : bean.getData().getList()) {
                    // Both `classifyBean` and `categoryList` are appended together, which keeps
                    // their indices aligned for the category picker.
                    if (listBean.getType().equals("team_category")) {
                        classifyBean.add(listBean);
                        categoryList.add(listBean.getTitle());
                    }else if(listBean.getType().equals("team_major")){
                        majorBean.add(listBean);
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });

        httpUtil.getErrorLiveData().observe(this, error -> {
            dissdNetLoadingDialogs();
            if (error != null && !TextUtils.isEmpty(error.message)) {
                showToast(error.message);
            }
        });

        // Fires once a code has been sent; it starts a 120-unit countdown on `mUthCode` through
        // `verCodeCount`.
        httpUtil.getFindVerifyCodeLive().observe(this, bean -> {
            dissdNetLoadingDialogs();
            verCodeCount.start(120L);
            showToast("验证码已发送,请注意查收");
        });
    }

    /**
     * Dispatches clicks by view id for the category, major, code, location and service-area views.
     */
    private void clickListener(View v) {
        switch (v.getId()) {
            case R.id.category:
                categoryPicker = new ItemPicker();
                // The picker opens at the index chosen last time, which starts at 0.
                categoryPicker.initOptionPicker(this, "选择类型", categoryList, categoryIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int optionSelect) {
                        categoryIndex = optionSelect;
                        categoryName = categoryList.get(optionSelect);
                        categoryTv.setText(categoryName);
                        // Valid only because `classifyBean` and `categoryList` were filled in the
                        // same order.
                        NewCategoryBean.DataBean.ListBean bean = classifyBean.get(optionSelect);
                        categoryId = bean.getId();
                        postMap.put("category_id",String.valueOf(categoryId));
                    }
                });
                categoryPicker.show();
                break;
            case R.id.industry_tv:
                dialog.showCategory(industryTv, "专业选择", majorBean);
                break;
            case R.id.bt_uth_code_tv:
                // Clicks do nothing until the seek bar is complete, and `getCode` checks again.
                if (seekBarStatus) {
                    getCode();
                }
                break;
            case R.id.area_info:
                // If `show()` returns true, the method returns without opening the location
                // picker.
                if(areaPicker.show()){
                    return;
                }
                areaPicker.showPickerView(this, areaSelectBean, new AreaCallBack() {
                    @Override
                    public void back(int provinceId, int cityId, int areaId, String area) {
                        ApplyTeamActivity.this.provinceId = provinceId;
                        ApplyTeamActivity.this.cityId = cityId;
                        ApplyTeamActivity.this.areaId = areaId;
                        areaInfo = area;
                        // An empty area still updates the ids and `areaInfo`, but leaves the text
                        // and the map alone; the empty `areaInfo` then blocks submit.
                        if(!area.isEmpty()){
                            mAreaInfoTv.setText(area);
                            postMap.put("province_id",String.valueOf(provinceId));
                            postMap.put("city_id",String.valueOf(cityId));
                            postMap.put("area_id",String.valueOf(areaId));
                            postMap.put("area_info",area);
                        }
                    }
                });
                break;
            case R.id.service_area:
                // The dialog shows `serviceList` with its current selection flags, so earlier
                // choices carry over.
                serviceAreaDialog.showPop(mServiceAreaTv, serviceList);
                break;
        }
    }

    /**
     * 判断拖动条是否完成
     */
    private boolean isSeekBarStatus() {
        // When the slide is not done, the user is shown the start-slide prompt before false is
        // returned.
        if (seekBarStatus) {
            return true;
        } else {
            showToast(R.string.text_seekbar_start);
            return false;
        }
    }

    /**
     * The phone number is checked first, which also stores it in `phone`, then the seek bar, and
     * then the loading dialog is shown. The result comes back through the verify-code observer or
     * the error observer, and both dismiss that dialog.
     */
    public void getCode() {
        if (!isPhone()) return;
        if (!isSeekBarStatus()) return;
        //获取验证码
        showLoadingDialogs();
        httpUtil.getVerifyCode(phone, vType);
    }

    /**
     * 判断输入的手机号码是否合法
     */
    private boolean isPhone() {
        // Cached in the field so that `getCode` can send it without reading the view again.
        phone = mPhoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.prompt_right_email));
            return false;
        } else if (!phone.matches("^1\\d{10}$")) {
            showToast(getString(R.string.prompt_right_email));
            return false;
        }
        return true;
    }

}
