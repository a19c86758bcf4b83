/*
 * Lets the user pick a region, project type, industry and company type, enter a contract amount
 * and a charge rate, then asks the server for a fee and shows it in a popup. On creation, one
 * classification request fills four lists by type. The four pickers get their options only once
 * that request returns a non-empty result, so each row tap checks the loaded list before opening
 * its picker. Each picker choice stores the chosen id in a field and in postMap. The check button
 * validates those ids and both inputs before sending postMap for the fee.
 */
package com.weldanor.app.ui.ucenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.cost.ClassifyBean;
import com.weldanor.app.bean.cost.CostFeeBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.dialog.CostPop;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.weldanor.app.widget.ItemPicker;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计费估算器
 */
@ContentView(R.layout.activity_cost_estimate)
public class CostEstimateActivity extends BaseActivity {
    @ViewID(R.id.back)
    AppCompatButton back;
    @ViewID(R.id.province_ll)
    LinearLayout province_ll;
    @ViewID(R.id.project_ll)
    LinearLayout project_ll;
    @ViewID(R.id.industry_ll)
    LinearLayout industry_ll;
    @ViewID(R.id.company_ll)
    LinearLayout company_ll;
    @ViewID(R.id.province)
    TextView provinceTv;
    @ViewID(R.id.project)
    TextView projectTv;
    @ViewID(R.id.industry)
    TextView industryTv;
    @ViewID(R.id.company)
    TextView companyTv;
    @ViewID(R.id.money)
    EditText moneyEt;
    @ViewID(R.id.charges)
    EditText chargesEt;
    @ViewID(R.id.check_btn)
    Button checkBtn;
    private ItemPicker areaPicker;
    private ItemPicker projectPicker;
    private ItemPicker industryPicker;
    private ItemPicker companyPicker;
    private CostPop costPop;
    private HttpUtil httpUtil;
    /**
     * Full classification result. It stays empty until the first request returns data, and the row
     * clicks use its size to tell whether the pickers are ready.
     */
    private List<ClassifyBean.DataBean.ListBean> list = new ArrayList<>();
    private List<ClassifyBean.DataBean.ListBean> areaList = new ArrayList<>();
    private List<ClassifyBean.DataBean.ListBean> projectList = new ArrayList<>();
    private List<ClassifyBean.DataBean.ListBean> industryList = new ArrayList<>();
    private List<ClassifyBean.DataBean.ListBean> companyList = new ArrayList<>();

    /**
     * Zero means nothing picked yet; the check button refuses to send until all four ids are
     * non-zero.
     */
    private int provinceId = 0;
    private int projectId = 0;
    private int industryId = 0;
    private int companyId = 0;
    /**
     * Request parameters shared by the picker callbacks and the check button. Keys are overwritten
     * rather than added when a choice or input changes, so a later check sends the latest values.
     */
    private Map<String, String> postMap = new HashMap<>();


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Starts with the translucent status bar; the fee popup swaps in a dark-font bar while it
        // is open.
        setBar(true);
        // This loading dialog is closed either by the classification success callback or by the
        // error observer.
        showLoadingDialogs();
        init();
    }

    private void init() {
        httpUtil = new HttpUtil(this);
        costPop = new CostPop(this);
        areaPicker = new ItemPicker();
        projectPicker = new ItemPicker();
        industryPicker = new ItemPicker();
        companyPicker = new ItemPicker();

        back.setOnClickListener(view -> onBackPressed());
        // When the popup reports a click, the translucent bar is restored in place of the
        // dark-font one set before it was shown.
        costPop.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer value) {
                setBar(true);
            }

            @Override
            public void dismiss() {

            }
        });
        httpUtil.getCostClassify(new HashMap<>(), new SuccessBack<List<ClassifyBean.DataBean.ListBean>>() {
            @Override
            public void success(List<ClassifyBean.DataBean.ListBean> data) {
                dissdNetLoadingDialogs();
                if (data != null && data.size() > 0) {
                    list = data;
                    for (ClassifyBean.DataBean.ListBean bean : data) {
                        // Entries are sorted by type 1 to 4 into the region, project, industry and
                        // company lists. An entry with a parent id of zero or less, or with any
                        // other type, goes into none of them.
                        if (bean.getType() == 1 && bean.getParentId() > 0) {
                            areaList.add(bean);
                        }
                        if (bean.getType() == 2 && bean.getParentId() > 0) {
                            projectList.add(bean);
                        }
                        if (bean.getType() == 3 && bean.getParentId() > 0) {
                            industryList.add(bean);
                        }
                        if (bean.getType() == 4 && bean.getParentId() > 0) {
                            companyList.add(bean);
                        }
                    }
                    // The pickers are configured only here, so with a null or empty result they
                    // never get options and the row guards keep them closed.
                    initDropdown();
                }
            }
        });

        httpUtil.getErrorLiveData().observe(this, httpError -> {
            GlobalDialogManager.getInstance().dismiss();
            if (httpError != null) {
                // Every error closes the dialog, but one with code 10000 or an empty message shows
                // no toast.
                if (httpError.code != 10000 && !TextUtils.isEmpty(httpError.message)) {
                    showToast(httpError.message);
                }
            }
        });

        province_ll.setOnClickListener(view -> setClick(view));
        project_ll.setOnClickListener(view -> setClick(view));
        industry_ll.setOnClickListener(view -> setClick(view));
        company_ll.setOnClickListener(view -> setClick(view));
        checkBtn.setOnClickListener(view -> setClick(view));
    }

    private void initDropdown() {
        // The callback's argument is a position in areaList, which matches the order of names from
        // getListString, so it maps back to the chosen bean; the other three pickers work the same
        // way.
        areaPicker.initOptionPicker(this, "区域", getListString(areaList), 0, new ItemPickerCallBack() {
            @Override
            public void back(int id) {
                provinceId = areaList.get(id).getId();
                postMap.put("province_id", String.valueOf(provinceId));
                provinceTv.setText(areaList.get(id).getName());
            }
        });

        projectPicker.initOptionPicker(this, "项目类型", getListString(projectList), 0, new ItemPickerCallBack() {
            @Override
            public void back(int id) {
                projectId = projectList.get(id).getId();
                postMap.put("project_id", String.valueOf(projectId));
                projectTv.setText(projectList.get(id).getName());
            }
        });

        industryPicker.initOptionPicker(this, "所属行业", getListString(industryList), 0, new ItemPickerCallBack() {
            @Override
            public void back(int id) {
                industryId = industryList.get(id).getId();
                postMap.put("industry_id", String.valueOf(industryId));
                industryTv.setText(industryList.get(id).getName());
            }
        });

        companyPicker.initOptionPicker(this, "企业类型", getListString(companyList), 0, new ItemPickerCallBack() {
            @Override
            public void back(int id) {
                companyId = companyList.get(id).getId();
                postMap.put("company_id", String.valueOf(companyId));
                companyTv.setText(companyList.get(id).getName());
            }
        });
    }

    /**
     * 传入需要ID List 返回String List
     */
    private List<String> getListString(List<ClassifyBean.DataBean.ListBean> list) {
        // Returns names in the same order as the input, or an empty list for null or empty input,
        // so a picker position indexes straight back into the source list.
        List<String> names = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                names.add(list.get(i).getName());
            }
        }
        return names;
    }

    /**
     * true applies the translucent status bar; false applies an immersion bar with dark status
     * text, which is used while the fee popup is shown.
     */
    private void setBar(boolean translucent) {
        if (translucent) {
            StatusBarUtil.translucentStatusBar(getActivity(), true);
        } else {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    private void setClick(View view) {
        switch (view.getId()) {
            case R.id.province_ll:
                // list is non-empty only after initDropdown has run, so this check keeps a picker
                // from opening before it has options.
                if (list == null || list.size() == 0) {
                    showToast("数据加载");
                    return;
                }
                areaPicker.show();
                break;
            case R.id.project_ll:
                if (list == null || list.size() == 0) {
                    showToast("数据加载");
                    return;
                }
                projectPicker.show();
                break;
            case R.id.industry_ll:
                if (list == null || list.size() == 0) {
                    showToast("数据加载");
                    return;
                }
                industryPicker.show();
                break;
            case R.id.company_ll:
                if (list == null || list.size() == 0) {
                    showToast("数据加载");
                    return;
                }
                companyPicker.show();
                break;
            case R.id.check_btn:
                // Checks run in screen order and stop at the first failure, so each tap shows at
                // most one toast.
                if (provinceId == 0) {
                    showToast("请选择区域");
                    return;
                }
                if (projectId == 0) {
                    showToast("请选择项目类型");
                    return;
                }
                if (industryId == 0) {
                    showToast("请选择所属行业");
                    return;
                }
                if (companyId == 0) {
                    showToast("请选择企业类型");
                    return;
                }
                String money = moneyEt.getText().toString();
                if (money.isEmpty()) {
                    showToast("请填写合同金额");
                    return;
                }
                // Accepts a whole number without leading zeros, or 0, optionally followed by a dot
                // and up to two digits. For example, 1200.50 and 0.5 pass, while 012 and 3.141
                // fail.
                if (!money.matches("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$")) {
                    showToast("合同金额格式错误");
                    return;
                }
                postMap.put("money", money);

                String charges = chargesEt.getText().toString();
                if (charges.isEmpty()) {
                    showToast("请填写计费标准");
                    return;
                }
                // Allows 3 to 9 or 10 with at most one decimal digit, so 10.5 still matches here;
                // the range check below rejects it because 10.5 is greater than 10, while 9.5
                // passes both.
                if (!charges.matches("^([3-9]{1}|10)(\\.(\\d){0,1})?$")) {
                    showToast("计费标准格式错误");
                    return;
                }
                // Parsing cannot fail here because the pattern admits only digits and at most one
                // dot.
                float chargeNum = Float.parseFloat(charges);
                if (chargeNum < 3 || chargeNum > 10) {
                    showToast("计费标准格式错误");
                    return;
                }
                postMap.put("charges", charges);
                showLoadingDialogs();
                // On success the status bar switches to dark text, the popup is anchored to the
                // check button with the result, and only then is the loading dialog closed.
                // Failures reach the error observer instead.
                httpUtil.getCostFee(postMap, new SuccessBack<CostFeeBean.DataBean.ResultBean>() {
                    @Override
                    public void success(CostFeeBean.DataBean.ResultBean data) {
                        setBar(false);
                        costPop.show(checkBtn, data);
                        dissdNetLoadingDialogs();
                    }
                });
                break;
        }
    }
}
