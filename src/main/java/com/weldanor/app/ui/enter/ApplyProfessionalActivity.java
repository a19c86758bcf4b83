/*
 * Collects an expert settlement application and submits it as a flat string map. On creation it
 * fixes the application type, loads the professional categories and expert titles from one server
 * request, and wires the pickers, the service-area dialog, the slide-to-verify bar and the submit
 * button. Picker and dialog callbacks write their choices into postMap as they happen, and the
 * submit handler adds the typed fields. The verification-code button works only after the slider
 * has reached its end. Submission goes through a confirm dialog, and success shows a dialog that
 * leaves the screen.
 */
package com.weldanor.app.ui.enter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

@ContentView(R.layout.activity_apply_professional)
public class ApplyProfessionalActivity extends BaseActivity {
    @ViewID(R.id.name)
    EditText nameEt;
    @ViewID(R.id.major_tv)
    TextView majorTv;
    @ViewID(R.id.address)
    EditText addressEt;
    @ViewID(R.id.work_unit)
    EditText workUnitEt;
    @ViewID(R.id.education_et)
    EditText educationEt;
    @ViewID(R.id.contact_name)
    EditText contactNameEt;
    @ViewID(R.id.contact_phone)
    EditText mPhoneEt;
    @ViewID(R.id.auth_code_et)
    EditText maCodeEt;

    @ViewID(R.id.seekBarTv)
    private TextView seekBarTv;
    @ViewID(R.id.seekBarOk)
    private AppCompatImageView seekBarOk;
    @ViewID(R.id.sb_progress)
    private VerificationSeekBar seekbar;
    /**
     * Becomes true only when the slider reaches its maximum. Both the code-button click and
     * isSeekBarStatus check it before a code is requested.
     */
    private boolean seekBarStatus;
    @ViewID(R.id.area_info)
    TextView mAreaInfoTv;
    @ViewID(R.id.bt_uth_code_tv)
    TextView mUthCode;

    @ViewID(R.id.apply_btn)
    Button submitBtn;

    HttpUtil httpUtil;

    /**
     * Filled in the same loop and branch as categoryList, so index i in categoryList and index i
     * here describe the same category; the category picker depends on this alignment.
     */
    private List<NewCategoryBean.DataBean.ListBean> classifyBean = new ArrayList<>();
    private List<NewCategoryBean.DataBean.ListBean> majorBean = new ArrayList<>();

    private VerCodeCount verCodeCount;
    private String phone;
    /**
     * Sent unchanged with the phone number on every verification-code request.
     */
    private int vType = 8;
    private int categoryIndex = 0;//类别下标
    private int categoryId = 0;//类别ID
    private String categoryName = "";//当前类别的名字

    private List<String> categoryList = new ArrayList<>();//分类集合


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_enter_professional_apply);
        // Put before init runs, so every submission carries this fixed type value.
        postMap.put("type", "3");
        init();
    }

    ItemPicker categoryPicker;//分类选择器
    ItemPicker expertPicker;//专家职称选择器
    AreaPicker areaPicker;//地址选择器

    private int provinceId, cityId, areaId;//省 市 区 ID
    private CheckDialog serviceAreaDialog;//服务地区
    @ViewID(R.id.service_area)
    TextView mServiceAreaTv;

    private void init() {
        // Must be created before loadDatas, which calls it at once.
        httpUtil = new HttpUtil(getContext());
        loadDatas();
        //省市区选择
        areaSelectBean = new AreaSelectBean();
        // Sets a three-level selection (province, city, district) that starts with nothing chosen.
        areaSelectBean.setCount(3);
        areaSelectBean.showAll = false;
        areaSelectBean.setProvinceId(0);
        areaSelectBean.setCityId(0);
        areaSelectBean.setAreaId(0);
        areaSelectBean.setAreaInfo("");


        // Drives the countdown on the code button; it is started with 120 in the code-sent
        // observer in loadDatas.
        verCodeCount = new VerCodeCount(mUthCode, "apply");

        mUthCode.setOnClickListener(this::clickListener);
        // The code button starts disabled and greyed; only the slider's maximum branch enables it
        // and turns it blue.
        mUthCode.setEnabled(false);
        mUthCode.setTextColor(getResources().getColor(R.color.color_e5e5e5));

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress strictly between 0 and max hides the label and check mark while
                // dragging. Exactly 0 restores the grey prompt. Exactly max marks the check as
                // passed.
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
                    // Locks the slider once it is complete, so a later drag cannot reset
                    // seekBarStatus.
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
                // Releasing short of the end snaps back to 0, which runs the progress-0 branch and
                // shows the prompt again; for example, with max 100, a release at 80 sets 0.
                if (seekBar.getProgress() != seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
            }
        });
        categoryPicker = new ItemPicker();
        expertPicker = new ItemPicker();
        areaPicker = new AreaPicker(getContext());
        // The service-area dialog shows this list, and its confirm callback reads each bean's
        // isSelect flag from the same list.
        serviceList = areaPicker.getProvinceListBean();
        serviceAreaDialog = new CheckDialog(this);
        categoryTv.setOnClickListener(this::clickListener);
        mAreaInfoTv.setOnClickListener(this::clickListener);
        mServiceAreaTv.setOnClickListener(this::clickListener);
        jobNameEt.setOnClickListener(this::clickListener);
        serviceAreaDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer integer) {
                // Rebuilds the text and the id string from scratch on each confirm. If provinces
                // with ids 11 and 12 are selected, serviceAreaArray becomes "11,12," with the
                // trailing comma kept and the text shows both short names separated by spaces.
                mServiceAreaTv.setText("");
                serviceAreaArray = "";
                for (AreaBean bean : serviceList) {
                    if (bean.isSelect) {
                        serviceAreaArray = serviceAreaArray + bean.getId() + ",";
                        mServiceAreaTv.append(bean.getShortName() + " ");
                    }
                }
                // With nothing selected, the hint comes back and service_area is posted as an
                // empty string, which the submit check then rejects.
                if (mServiceAreaTv.getText().toString().isEmpty()) {
                    mServiceAreaTv.setHint("请选择企业服务地区");
                }
                postMap.put("service_area", serviceAreaArray);

            }

            @Override
            public void dismiss() {

            }
        });
        submitBtn.setOnClickListener(view -> {
            // Checks run in form order and stop at the first failure with a toast. Each value is
            // put into postMap as soon as it passes, so a failed attempt leaves earlier values in
            // the map for the next try.
            if (categoryId == 0) {
                showToast("请选择专家类型");
                return;
            }
            String name = nameEt.getText().toString();
            if (name.isEmpty()) {
                showToast("请输入专家姓名");
                return;
            }
            postMap.put("name", name);

            String major = majorTv.getText().toString();
            if (major.isEmpty()) {
                showToast("请输入专业");
                return;
            }
            postMap.put("major", major);

            //所在地
            if (areaInfo.isEmpty()) {
                showToast("请选择专家所在地");
                return;
            }
            //地址
            String address = addressEt.getText().toString();
            if (address.isEmpty()) {
                showToast("请输入详细地址");
                return;
            }
            postMap.put("address", address);

            // Service areas are already in postMap from the dialog callback; here the code only
            // checks that a choice exists.
            if (serviceAreaArray.isEmpty()) {
                showToast("请选择服务地区");
                return;
            }
            //工作单位
            String workUnit = workUnitEt.getText().toString();
            if (workUnit.isEmpty()) {
                showToast("请输入工作单位");
                return;
            }
            postMap.put("work_unit", workUnit);
            //职称
            String jobName = jobNameEt.getText().toString();
            if (jobName.isEmpty()) {
                showToast("请输入技术职称");
                return;
            }
            postMap.put("job_name", jobName);

            //学历
            String education = educationEt.getText().toString();
            if (education.isEmpty()) {
                showToast("请输入最高学历");
                return;
            }
            postMap.put("education", education);
            // contact_name comes from the contact name field, or the expert name when it is empty.
            String contactName = contactNameEt.getText().toString();
            postMap.put("contact_name", contactName.isEmpty() ? name : contactName);
            String contactPhone = mPhoneEt.getText().toString();
            if (contactPhone.isEmpty()) {
                showToast("请输入联系人手机号码");
                return;
            }
            postMap.put("contact_phone", contactPhone);
            String code = maCodeEt.getText().toString();
            // The code is only checked for being non-empty here.
            if (code.isEmpty()) {
                showToast("请输入验证码");
                return;
            }
            postMap.put("code", code);
            //入驻申请 提交申请
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("请确认所填信息无误后再提交。");
            builder.setTitle("确认提交");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The request is sent only after the user confirms; success runs with
                            // the response when the callback fires.
                            httpUtil.saveApplyInfo(postMap, object -> success(object));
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
     * The response object is not read. Dismissing the dialog also leaves the screen through
     * onBackPressed.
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

    private void loadDatas() {
        Map<String, String> map = new HashMap<>();
        // A single request fetches both option lists; the response is split by each entry's type
        // field.
        map.put("type", "professional,expert");
        httpUtil.getCategory(map, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean bean) {
                dissdNetLoadingDialogs();
                // Entries keep the response order, and entries with any other type are skipped,
                // which keeps categoryList and classifyBean aligned.
                for (NewCategoryBean.DataBean.ListBean b : bean.getData().getList()) {
                    if (b.getType().equals("professional")) {
                        classifyBean.add(b);
                        categoryList.add(b.getTitle());
                    } else if (b.getType().equals("expert")) {
                        expertList.add(b.getTitle());
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });

        // Shared error path for this helper's requests: it closes the loading dialog and shows the
        // server message only when one is present.
        httpUtil.getErrorLiveData().observe(this, info -> {
            dissdNetLoadingDialogs();
            if (info != null && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
        });
        //获取验证码成功监听
        httpUtil.getFindVerifyCodeLive().observe(this, nullBean -> {
            dissdNetLoadingDialogs();
            verCodeCount.start(120L);
            showToast("验证码已发送,请注意查收");
        });
    }

    private AreaSelectBean areaSelectBean;

    private void clickListener(View view) {
        switch (view.getId()) {
            case R.id.area_info: //所在地区
                // The picker view is built only when show() returns false.
                if (!areaPicker.show()) {
                    areaPicker.showPickerView(this, areaSelectBean, new AreaCallBack() {
                        @Override
                        public void back(int provice, int city, int area, String areaInfo) {
                            provinceId = provice;
                            cityId = city;
                            areaId = area;
                            ApplyProfessionalActivity.this.areaInfo = areaInfo;
                            // An empty result still updates the ids and areaInfo but leaves the
                            // displayed text and postMap unchanged.
                            if (!areaInfo.isEmpty()) {
                                mAreaInfoTv.setText(areaInfo);
                                postMap.put("province_id", String.valueOf(provinceId));
                                postMap.put("city_id", String.valueOf(cityId));
                                postMap.put("area_id", String.valueOf(areaId));
                                postMap.put("area_info", areaInfo);
                            }
                        }
                    });
                }
                break;
            case R.id.category://分类
                // A new picker is built on each tap, and the last chosen index is preselected.
                categoryPicker = new ItemPicker();
                categoryPicker.initOptionPicker(this, "选择类型", categoryList, categoryIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        categoryIndex = index;
                        categoryName = categoryList.get(index);
                        categoryTv.setText(categoryName);
                        // Takes the id from classifyBean at the picked index, which relies on its
                        // alignment with categoryList.
                        NewCategoryBean.DataBean.ListBean bean = classifyBean.get(index);
                        categoryId = bean.getId();
                        postMap.put("category_id", String.valueOf(categoryId));
                    }
                });
                categoryPicker.show();
                break;
            case R.id.job_name://技术职称
                expertPicker = new ItemPicker();
                // The chosen title only fills the text view; submit reads job_name from there.
                expertPicker.initOptionPicker(this, "选择职称", expertList, expertIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        expertIndex = index;
                        expertName = expertList.get(index);
                        jobNameEt.setText(expertName);
                    }
                });
                expertPicker.show();
                break;
            case R.id.bt_uth_code_tv: //获取验证码
                // A tap before the slider is complete is ignored without feedback; getCode checks
                // again and shows a prompt.
                if (seekBarStatus) {
                    getCode();
                }
                break;
            case R.id.service_area: //服务地区
                serviceAreaDialog.showPop(mServiceAreaTv, serviceList);
                break;
        }
    }

    /**
     * Returns the slider state and, when it is incomplete, tells the user to slide first.
     */
    private boolean isSeekBarStatus() {
        if (seekBarStatus) {
            return true;
        }
        showToast(R.string.text_seekbar_start);
        return false;
    }

    public void getCode() {
        // The phone check runs first and stores the field text in phone, which the request then
        // uses.
        if (isPhone() && isSeekBarStatus()) {
            showLoadingDialogs();
            httpUtil.getVerifyCode(phone, vType);
        }
    }

    @ViewID(R.id.category)
    TextView categoryTv;
    @ViewID(R.id.job_name)
    TextView jobNameEt;
    private int expertIndex = 0;
    private String expertName = "";
    private List<String> expertList = new ArrayList<>();
    private String areaInfo="";

    private boolean isPhone() {
        phone = mPhoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.prompt_right_email));
            return false;
        }
        // Accepts a 1 followed by exactly ten digits. For example, 13800138000 (11 digits) passes,
        // while 1380013800 (10 digits) and a number with spaces fail.
        if (!phone.matches("^1\\d{10}$")) {
            showToast(getString(R.string.prompt_right_email));
            return false;
        }
        return true;
    }

    /**
     * Comma-separated service-area ids with a trailing comma; it stays empty until the dialog is
     * confirmed with a selection.
     */
    private String serviceAreaArray = "";
    private ArrayList<AreaBean> serviceList = new ArrayList<>();

    /**
     * Shared by the pickers, the service-area dialog and the submit handler, and sent as a whole
     * to saveApplyInfo.
     */
    Map<String, String> postMap = new HashMap<>();

}
