/*
 * Shows a paged, filterable list of companies for one category named in the launching intent, with
 * single filters for industry, province and service area, and a JSON "combin" extra that carries
 * combined filters. onViewCreated(Bundle) reads the extras into filter fields and calls init,
 * which wires the network observers, the search box and the refresh layout. onViewCreated(View,
 * Bundle) builds the three filter dialogs and the summary adapters. Each filter change or search
 * goes through startSearch, whose autoRefresh runs refreshData and then getCompany; rows arrive
 * through HttpUtil's search LiveData and are appended to HomeAdapter. A tapped row arrives as an
 * EventBus event and opens the company detail screen.
 */
package com.weldanor.app.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldanor.app.R;
import com.weldanor.app.adapter.HomeAdapter;
import com.weldanor.app.adapter.filter.CombinAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.bean.company.CompanyIndustryBean;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.dialog.CombinDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.FilterListDialog;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.weldanor.app.widget.AreaPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_category_company)
public class CategoryCompanyFragment extends BaseFragment {

    @ViewID(R.id.back)
    AppCompatImageView back;

    @ViewID(R.id.edit)
    EditText mSearchEt;

    @ViewID(R.id.search_button)
    AppCompatImageView button;

    @ViewID(R.id.industry_tv)
    TextView mIndustryTv;
    @ViewID(R.id.area_info_tv)
    TextView mAreaInfoTv;
    @ViewID(R.id.service_area_tv)
    TextView mServiceAreaTv;

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    /**
     * Receives each page of companies from the search observer; rows are removed one at a time
     * using companyList rather than by clearing the adapter.
     */
    private HomeAdapter mSearchAdapter;

    /**
     * Copy of every row added to mSearchAdapter since the last reset; startSearch and refreshData
     * walk it to remove those rows from the adapter and then empty it.
     */
    private List<SearchBean.DataBean.ListBean> companyList;

    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.combin_check)
    TextView combinCheck;
    @ViewID(R.id.combin_check_ll)
    LinearLayout combinCheckLL;

    @ViewID(R.id.showSelectBox)
    TextView showSelectBox;
    @ViewID(R.id.close_btn)
    AppCompatImageButton closeBtn;
    @ViewID(R.id.selectedBox)
    RelativeLayout selectedBox;
    @ViewID(R.id.selectBg)
    View selectBg;


    @ViewID(R.id.industry_ll)
    LinearLayout industry_ll;
    @ViewID(R.id.area_info_ll)
    LinearLayout area_info_ll;
    @ViewID(R.id.service_area_ll)
    LinearLayout service_area_ll;
    @ViewID(R.id.select_industry_tv)
    TextView select_industry_tv;
    @ViewID(R.id.select_area_info_tv)
    TextView select_area_info_tv;
    @ViewID(R.id.select_service_area_tv)
    TextView select_service_area_tv;


    @ViewID(R.id.employee_list)
    RecyclerView employeeRev;
    private CombinAdapter employeeAdapter;
    @ViewID(R.id.qualification_list)
    RecyclerView qualificationRev;
    private CombinAdapter qualificationAdapter;
    @ViewID(R.id.performance_list)
    RecyclerView performanceRev;
    private CombinAdapter performanceAdapter;
    @ViewID(R.id.job_title_tv)
    TextView job_title_tv;
    @ViewID(R.id.honor_list)
    RecyclerView honorRev;
    private CombinAdapter honorAdapter;

    @ViewID(R.id.total_tv)
    TextView totalTv;

    /**
     * Created in onViewCreated(Bundle) before init runs; init observes its LiveData, and every
     * request in this class goes through it.
     */
    private HttpUtil httpUtil;
    /**
     * 搜索关键字
     */
    private String keywords = "";
    private int index = 0;

    /**
     * Industry choices for filterListDialog. init puts the catch-all row with id 0 at index 0,
     * ahead of the fetched industries, and the deselect handler relies on get(0) being that row.
     */
    private List<FilterListBean> categoryBeanList = new ArrayList<>();
    private CompanyIndustryBean.DataBean.CategoryBean categoryInfo;
    /**
     * Province rows for areaPicker, one per AreaBean, built in onViewCreated(View, Bundle); a
     * deselect reselects index 0, so the first AreaBean is expected to be the id 0 entry.
     */
    private List<FilterListBean> areaList = new ArrayList<>();
    /**
     * Parallel list for the service-area dialog, built from the same AreaBean list in the same
     * order, with its own selection flags.
     */
    private List<FilterListBean> serviceAreaList = new ArrayList<>();
    /**
     * Province list from AreaPicker; initSelectBox indexes it with a performance item's area_idx
     * to find the area id.
     */
    private List<AreaBean> areaBeanList = new ArrayList<>();

    private FilterListDialog filterListDialog;
    private FilterListDialog areaPicker;
    private FilterListDialog filterServiceDialog;
    private AreaPicker areaData;
    private CombinDialog combinDialog;

    /**
     * Category id from the intent extra "id"; it is copied into categoryId and passed on to
     * CombinFragment.
     */
    private int id;
    private int categoryId = 0;

    /**
     * 0 means no industry filter; a selected industry row stores its id here.
     */
    private int industryId = 0;
    /**
     * Empty means no province filter; otherwise it holds the decimal id of the chosen province.
     * That id is parsed with Integer.parseInt when the area list is built, so a non-numeric value
     * throws NumberFormatException at that point.
     */
    private String provinceId = "";
    /**
     * Empty means no service-area filter. A value from the combin extra may join several ids with
     * commas, for example "3,7", and each listed id is preselected; a pick in the dialog replaces
     * it with a single id.
     */
    private String serviceId = "";

    /**
     * 1-based page number sent as "page". startSearch and refreshData reset it to 1, and the
     * search observer advances it only after a non-empty page.
     */
    private int page = 1;

    /**
     * Intent extra "middle_industry". When it is positive, it replaces categoryId as the key for
     * the industry list request, and it also changes the hints.
     */
    private int middleIndustry = 0;

    /**
     * JSON object text of the combined filters, taken from the "combin" extra or built in
     * searchClick; empty means no combined filter has been set.
     */
    private String combin = "";

    /**
     * Condition flags and id strings for the qualification and employee filters; each pair is sent
     * only when its id string is non-empty.
     */
    private int qualification_condition = 1;
    private String qualification = "";
    private int employee_condition = 1;
    private String employee = "";

    /**
     * Comma-separated display names drawn as rows in the summary box; for example "A,B" becomes
     * two rows titled A and B.
     */
    private String qualificationNames = "";
    private String employeeNames = "";

    private String industry_name = "";
    private String service_name = "";
    private String province_name = "";
    /**
     * Backing lists for the four summary adapters; initSelectBox treats a non-empty list as the
     * sign that its adapter must be cleared before redrawing.
     */
    private List<FilterListBean> qualificationAdapterList = new ArrayList<>();
    private List<FilterListBean> employeeAdapterList = new ArrayList<>();
    private List<FilterListBean> performanceAdapterList = new ArrayList<>();
    private List<FilterListBean> honorAdapterList = new ArrayList<>();

    private String jobTitle = "";

    /**
     * perQuery and awardsQuery hold raw JSON array text from the combin extra. getConditionMap and
     * initSelectBox read the parsed lists below, and an empty raw string keeps that filter out of
     * the request.
     */
    private String perQuery = "";
    private String awardsQuery = "";
    private int perCondition = 1;
    private int awardsCondition = 1;
    private List<Map<String ,String>> perQueryList = new ArrayList<>();
    private List<Map<String ,String>> awardsQueryList = new ArrayList<>();

    /**
     * Base-fragment hook that reads the launching intent into the filter fields and then calls
     * init. The fields must be set first, because init uses industryId for the catch-all row and
     * categoryId or middleIndustry for the industry request.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarLightMode(getActivity(), Color.WHITE);

        // Both extras default to 0 when they are absent.
        id = getIntent().getIntExtra("id", 0);
        middleIndustry = getIntent().getIntExtra("middle_industry", 0);
        // A missing or non-positive id leaves the screen through onBackPressed, but the method
        // does not return, so the rest of setup still runs with id 0.
        if (id <= 0) {
            onBackPressed();
        }
        if (middleIndustry == 32) { //建材类型
            mIndustryTv.setHint("建材类型");
        } else if (middleIndustry == 24) {
            mIndustryTv.setHint("分类");
        }
        categoryId = id;
        // combin is a JSON object whose keys mirror the filter fields. Each key is read only when
        // present, so absent keys keep the defaults above. For example
        // {"industry_id":5,"service_id":"3,7"} sets industryId to 5 and serviceId to "3,7", and
        // provinceId stays empty.
        if (getIntent().hasExtra("combin")) {
            combin = getIntent().getStringExtra("combin");
            if (!combin.isEmpty()) {
                Gson mGson = new Gson();
                JsonObject jsonObject = mGson.fromJson(combin, JsonObject.class);
                if (jsonObject.has("industry_id")) {
                    industryId = jsonObject.get("industry_id").getAsInt();
                }
                if (jsonObject.has("province_id")) {
                    provinceId = jsonObject.get("province_id").getAsString();
                }
                if (jsonObject.has("service_id")) {
                    serviceId = jsonObject.get("service_id").getAsString();
                }
                if (jsonObject.has("qualification_condition")) {
                    qualification_condition = jsonObject.get("qualification_condition").getAsInt();
                }
                if (jsonObject.has("employee_condition")) {
                    employee_condition = jsonObject.get("employee_condition").getAsInt();
                }
                if (jsonObject.has("qualification")) {
                    qualification = jsonObject.get("qualification").getAsString();
                }
                if (jsonObject.has("employee")) {
                    employee = jsonObject.get("employee").getAsString();
                }
                if (jsonObject.has("qualificationNames")) {
                    qualificationNames = jsonObject.get("qualificationNames").getAsString();
                }
                if (jsonObject.has("employeeNames")) {
                    employeeNames = jsonObject.get("employeeNames").getAsString();
                }
                if (jsonObject.has("industry_name")) {
                    industry_name = jsonObject.get("industry_name").getAsString();
                }
                if (jsonObject.has("service_name")) {
                    service_name = jsonObject.get("service_name").getAsString();
                    // Only the service-area label is shown here. The industry label is set when
                    // the industry list arrives in init, and the province label is set when the
                    // area list is built.
                    if (!service_name.isEmpty()) {
                        mServiceAreaTv.setText(service_name);
                    }
                }
                if (jsonObject.has("province_name")) {
                    province_name = jsonObject.get("province_name").getAsString();
                }
                if (jsonObject.has("job_title")) {
                    jobTitle = jsonObject.get("job_title").getAsString();
                }
                // per_query is itself a JSON array encoded as a string, so it is decoded a second
                // time into a list of string maps. An empty string leaves perQueryList as the
                // empty list it started with.
                if (jsonObject.has("per_query")) {
                    perQuery = jsonObject.get("per_query").getAsString();
                    Type type = new TypeToken<List<Map<String, String>>>() {}.getType();
                    if (!perQuery.isEmpty()) {
                        perQueryList = new Gson().fromJson(perQuery, type);
                    }
                }
                if (jsonObject.has("per_condition")) {
                    perCondition = jsonObject.get("per_condition").getAsInt();
                }
                // Decoded the same way as per_query. getConditionMap and initSelectBox read type,
                // type_name and the optional start_date and end_date from each map.
                if (jsonObject.has("awards_query")) {
                    awardsQuery = jsonObject.get("awards_query").getAsString();
                    Type type = new TypeToken<List<Map<String, String>>>() {}.getType();
                    if (!awardsQuery.isEmpty()) {
                        awardsQueryList = new Gson().fromJson(awardsQuery, type);
                    }
                }
                if (jsonObject.has("awards_condition")) {
                    awardsCondition = jsonObject.get("awards_condition").getAsInt();
                }
            }
        }

        httpUtil = new HttpUtil(getContext());

        init();
    }

    /**
     * Builds the industry list, sets up the result list and refresh layout, registers the search
     * and error observers, and wires the search box; its autoRefresh call triggers the first
     * search.
     */
    private void init() {
        // The catch-all row with id 0 goes in first, at index 0, and is selected only when no
        // industry came in through combin.
        FilterListBean categoryBean = new FilterListBean();
        categoryBean.setId(0);
        categoryBean.setTitle("全部");
        if(industryId > 0 ){
            categoryBean.isSelect = false;
        }else{
            categoryBean.isSelect = true;
        }
        categoryBeanList.add(categoryBean);

        // The industry list is requested for middleIndustry when it is positive, and for the
        // category id otherwise.
        int category_id = categoryId;
        if (middleIndustry > 0) {
            category_id = middleIndustry;
        }

        // 获取行业分类
        httpUtil.getCompanyIndustry(category_id, new CallBack<CompanyIndustryBean>() {
            @Override
            public void call(CompanyIndustryBean bean) {
                // Appends one row per returned industry after the catch-all row, selects the row
                // matching industryId and shows its title. When the list is empty, the label shows
                // the category name instead and categoryBeanList keeps only the catch-all row, so
                // searchClick will not open the industry dialog.
                if(bean != null){
                    categoryInfo = bean.getData().getCategory();
                    if (bean.getData().getList().size() > 0) {
                        for (CompanyIndustryBean.DataBean.ListBean item : bean.getData().getList()) {
                            FilterListBean categoryBean = new FilterListBean();
                            categoryBean.setId(item.getId());
                            categoryBean.setTitle(item.getTitle());
                            if (industryId == item.getId()) {
                                categoryBean.isSelect = true;
                                mIndustryTv.setText(item.getTitle());
                            }
                            categoryBeanList.add(categoryBean);
                        }
                    } else {
                        mIndustryTv.setText(categoryInfo.getName());
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });

        back.setOnClickListener(view -> onBackPressed());

        companyList = new ArrayList<>();
        mSearchAdapter = new HomeAdapter(getActivity());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mSearchAdapter);

        // Pull-to-refresh reloads from page 1; load-more requests the page number the observer
        // last advanced to.
        refreshLayout.setOnRefreshListener(refresh -> refreshData());

        refreshLayout.setOnLoadmoreListener(refresh -> loadmoreData());

        // Starts the first request: the refresh listener above runs refreshData, which calls
        // getCompany.
        refreshLayout.autoRefresh();

        // Search results come back here, not through the callback passed in getCompany. The total
        // is shown for any non-null result. A non-empty page is appended and advances page. A null
        // or empty page ends loading, and if it is the first page the empty view is shown; for
        // example, a first request with no rows leaves page at 1 and shows the empty view.
        httpUtil.getSearchCompanyLiveData().observe(getViewLifecycleOwner(), bean -> {
            if (bean != null) {
                totalTv.setText(String.valueOf(bean.getTotal()));
            }

            if (bean != null && bean.getList().size() > 0) {
                companyList.addAll(bean.getList());
                if (index == 0) {
                    mSearchAdapter.addAll(bean.getList());

                    // A page with fewer rows than App.DEFAULT_SIZE, the limit sent in
                    // getConditionMap, means no further pages exist, so load-more is turned off.
                    if (bean.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                page++;
            } else {
                if (index == 0) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (page == 1) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Ends the refresh spinner whether or not rows arrived.
            refreshLayout.finishRefresh(true);
        });

        if (middleIndustry == 32 || middleIndustry == 24) {
            mSearchEt.setHint("企业名称/产品名称关键字");
        } else {
            mSearchEt.setHint("企业名称关键字");
        }
        // The keyboard search action and the search button both take the current text as keywords
        // and restart from page 1. An empty text drops the keyword filter, since getConditionMap
        // sends keywords only when the text is non-empty.
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
                keywords = mSearchEt.getText().toString();
                startSearch();
                return true;
            }
            return false;
        });

        button.setOnClickListener(view -> {
            keywords = mSearchEt.getText().toString();

            AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
            startSearch();
        });

        AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(), new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Clearing focus when the keyboard hides keeps the search field from holding focus
                // after the keyboard is dismissed.
                mSearchEt.clearFocus();
            }
        });

        // Any request error dismisses loading dialogs, shows the message if there is one and stops
        // the refresh spinner. Code -1 also switches to the offline layer by showing net_off_fl
        // and hiding net_off_on_rl.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            dissdNetLoadingDialogs();
            if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
            }
            refreshLayout.finishRefresh(true);

            if (restErrorInfo != null && restErrorInfo.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });

        // The retry button reverses that switch and runs a fresh search from page 1.
        btn_empty_refresh.setOnClickListener(view -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            startSearch();
        });

    }

    /**
     * Builds the three filter dialogs on the created view, the province and service-area rows, the
     * summary adapters and the click routing. getCompany reaches initSelectBox, which uses the
     * four CombinAdapter fields assigned at the end of this method.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterListDialog = new FilterListDialog(getContext(), view, 2);
        filterListDialog.setOnCallClick(new CallBack<FilterListBean>() {
            // data.isSelect is the row's state after the tap. A selected row clears every other
            // row, and id 0 means no industry filter. A deselected row falls back to no filter,
            // and the id 0 row is reselected.
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for(FilterListBean item: categoryBeanList) {
                        if(item.getId() == data.getId()) {
                            continue;
                        }
                        item.isSelect = false;
                    }
                    industryId = data.getId();
                    if (industryId == 0) {
                        mIndustryTv.setText("");
                        industry_name = "";
                    } else {
                        mIndustryTv.setText(data.getTitle());
                        industry_name = data.getTitle();
                    }
                } else {
                    if(data.getId() == 0) {
                        data.isSelect = true;
                    }
                    categoryBeanList.get(0).isSelect = true;
                    industryId = 0;
                    mIndustryTv.setText("");
                    industry_name = "";
                }
                // Every pick, including a deselect, restarts the search from page 1.
                startSearch();
            }

            @Override
            public void dismiss() {

            }
        });

        areaPicker = new FilterListDialog(getContext(), view, 4);
        filterServiceDialog = new FilterListDialog(getContext(), view, 4);

        // Each AreaBean produces two rows, one for each dialog, so areaList and serviceAreaList
        // have the same length and order. The id 0 entry becomes the catch-all row, selected when
        // its filter string is empty.
        areaData = new AreaPicker(getContext());
        areaBeanList = areaData.getProvinceListBean();
        areaList = new ArrayList<>();
        serviceAreaList = new ArrayList<>();
        for (AreaBean item : areaBeanList) {
            FilterListBean areaBean = new FilterListBean();
            if (item.getId() == 0) {
                areaBean.setTitle("全部");
                areaBean.isSelect = provinceId.isEmpty() ? true : false;
            } else {
                // A row is selected when provinceId parses to its id; for example provinceId "11"
                // selects the row with id 11 and shows its title in mAreaInfoTv.
                areaBean.isSelect = (!provinceId.isEmpty() && Integer.parseInt(provinceId) == item.getId()) ? true : false;
                areaBean.setTitle(item.getName());
            }
            areaBean.setId(item.getId());
            areaList.add(areaBean);

            if (areaBean.isSelect && areaBean.getId() > 0) {
                mAreaInfoTv.setText(areaBean.getTitle());
            }

            FilterListBean serviceAreaBean = new FilterListBean();
            if (item.getId() == 0) {
                serviceAreaBean.setTitle("全部");
                serviceAreaBean.isSelect = serviceId.isEmpty() ? true : false;
            } else {
                // serviceId is split on commas and compared as text, so "3,7" selects rows 3 and
                // 7. The label is not set here; it comes from service_name.
                serviceAreaBean.isSelect = (!serviceId.isEmpty() && Arrays.asList(serviceId.split(",")).contains(String.valueOf(item.getId()))) ? true : false;
                serviceAreaBean.setTitle(item.getName());
            }
            serviceAreaBean.setId(item.getId());
            serviceAreaList.add(serviceAreaBean);
        }
        areaPicker.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                // Same rules as the industry dialog; a deselect reselects areaList index 0, the
                // id 0 row.
                if (data.isSelect) {
                    for(FilterListBean item: areaList) {
                        if(item.getId() == data.getId()) {
                            continue;
                        }
                        item.isSelect = false;
                    }

                    if (data.getId() == 0) {
                        provinceId = "";
                        mAreaInfoTv.setText("");
                        province_name = "";
                    } else {
                        provinceId = String.valueOf(data.getId());
                        mAreaInfoTv.setText(data.getTitle());
                        province_name = data.getTitle();
                    }
                } else {
                    areaList.get(0).isSelect = true;
                    provinceId = "";
                    mAreaInfoTv.setText("");
                    province_name = "";
                }
                startSearch();
            }

            @Override
            public void dismiss() {

            }
        });

        // Same rules apply to service area. A pick stores only that row's id, so a multi-id
        // serviceId from combin becomes a single id, and the loop clears the other rows that
        // combin had selected.
        filterServiceDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for(FilterListBean item: serviceAreaList) {
                        if(item.getId() == data.getId()) {
                            continue;
                        }
                        item.isSelect = false;
                    }

                    if (data.getId() == 0) {
                        serviceId = "";
                        mServiceAreaTv.setText("");
                        service_name = "";
                    } else {
                        serviceId = String.valueOf(data.getId());
                        mServiceAreaTv.setText(data.getTitle());
                        service_name = data.getTitle();
                    }
                } else {
                    if(data.getId() == 0) {
                        data.isSelect = true;
                    }
                    serviceAreaList.get(0).isSelect = true;
                    serviceId = "";
                    mServiceAreaTv.setText("");
                    service_name = "";
                }
                startSearch();
            }

            @Override
            public void dismiss() {

            }
        });

        combinDialog = new CombinDialog(getContext());
        // Both callbacks ignore their input, so choosing an item or dismissing this dialog changes
        // no state here.
        combinDialog.setOnClick(new CallBack<Map<String, String>>() {
            @Override
            public void call(Map<String, String> item) {}

            @Override
            public void dismiss() {}
        });

        // All filter labels and summary-box controls share searchClick, which switches on the view
        // id.
        mIndustryTv.setOnClickListener(this::searchClick);
        mAreaInfoTv.setOnClickListener(this::searchClick);
        mServiceAreaTv.setOnClickListener(this::searchClick);
        combinCheckLL.setOnClickListener(this::searchClick);
        showSelectBox.setOnClickListener(this::searchClick);
        closeBtn.setOnClickListener(this::searchClick);
        selectBg.setOnClickListener(this::searchClick);

        // Each summary list gets its own CombinAdapter created with false; initSelectBox refills
        // them on every request.
        qualificationAdapter = new CombinAdapter(getContext(), false);
        qualificationRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        qualificationRev.setAdapter(qualificationAdapter);
        employeeAdapter = new CombinAdapter(getContext(), false);
        employeeRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        employeeRev.setAdapter(employeeAdapter);
        performanceAdapter = new CombinAdapter(getContext(), false);
        performanceRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        performanceRev.setAdapter(performanceAdapter);
        honorAdapter = new CombinAdapter(getContext(), false);
        honorRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        honorRev.setAdapter(honorAdapter);
    }

    private void searchClick(View view) {
        switch (view.getId()) {
            case R.id.industry_tv:
                // The industry dialog opens only after the fetch has added at least one industry
                // after the catch-all row.
                if(categoryBeanList.size() > 1){
                    filterListDialog.showDialog(mIndustryTv, categoryBeanList);
                }
                break;
            case R.id.area_info_tv:
                areaPicker.showDialog(mAreaInfoTv, areaList);
                break;
            case R.id.service_area_tv:
                filterServiceDialog.showDialog(mServiceAreaTv, serviceAreaList);
                break;
            case R.id.combin_check_ll:
                // With no combined filter yet, the current single filters are packed into a JSON
                // map so the combined screen starts from them. For example provinceId "11" with
                // name N and nothing else gives {"province_id":"11","province_name":"N"}. If no
                // filter is set, combin stays empty.
                if (combin.isEmpty()) { // 单独筛选
                    Map<String, String> queryMap = new HashMap<>();
                    if (!provinceId.isEmpty()) {
                        queryMap.put("province_id", provinceId);
                        queryMap.put("province_name",province_name);
                    }
                    if (industryId > 0) {
                        queryMap.put("industry_id", Integer.toString(industryId));
                        queryMap.put("industry_name", industry_name);
                    }
                    if (!serviceId.isEmpty()) {
                        queryMap.put("service_id", serviceId);
                        queryMap.put("service_name",service_name);
                    }
                    if(queryMap.size() > 0){
                        combin = new Gson().toJson(queryMap);
                    }
                }
                // 进入组合筛选界面
                IntentBuilder.Builder()
                        .putExtra("id", id)
                        .putExtra("middle_industry", middleIndustry)
                        .putExtra("industry_id",industryId)
                        .putExtra("province_id",provinceId)
                        .putExtra("service_id", serviceId)
                        .putExtra("query",combin)
                        .startParentActivity(getBaseActivity(), CombinFragment.class, true);
                // The combined screen is started with id, middle_industry, the three single
                // filters and the query text, and then this screen finishes.
                finish();
                break;
            // The summary box is shown by its button and hidden by the close button or by a tap on
            // its background.
            case R.id.showSelectBox:
                selectedBox.setVisibility(View.VISIBLE);
                break;
            case R.id.close_btn:
            case R.id.selectBg:
                selectedBox.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the request parameters for one search page from the filter fields. Category, middle
     * industry, industry, province and service area are always sent, even when they are empty or
     * 0; the other filters appear only when set.
     */
    private Map<String, String> getConditionMap() {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("middle_industry",String.valueOf(middleIndustry));
        map.put("industry_id", String.valueOf(industryId));
        map.put("province_id",String.valueOf(provinceId));
        // A service id of "0" is sent as an empty string, which is treated the same as no filter;
        // a list such as "3,7" is sent unchanged.
        map.put("service_id",serviceId.equals("0") ? "" : String.valueOf(serviceId));

        if (!qualification.isEmpty()) {
            map.put("qualification",qualification);
            map.put("qualification_condition", String.valueOf(qualification_condition));
        }
        if (!employee.isEmpty()) {
            map.put("employee",employee);
            map.put("employee_condition", String.valueOf(employee_condition));
        }
        if (!jobTitle.isEmpty()) {
            map.put("job_title",jobTitle);
        }

        // Each stored performance map is renamed into request keys: area_id becomes area,
        // bid_type_id becomes bid_type and project_id becomes category, while money and not_public
        // keep their names. Start and end dates are joined into one date value: start s and end e
        // give "s,e", only s gives "s", and only e gives ",e". The list goes out as a JSON array
        // string along with per_condition.
        if (!perQuery.isEmpty()) {
            List<Map<String ,String>> perArray = new ArrayList<>();
            for (Map<String ,String> item: perQueryList) {
                Map<String ,String> itemMap = new HashMap<>();
                if (item.containsKey("area_id")) {
                    itemMap.put("area", item.get("area_id"));
                }
                if (item.containsKey("bid_type_id")) {
                    itemMap.put("bid_type", item.get("bid_type_id"));
                }
                if (item.containsKey("project_id")) {
                    itemMap.put("category", item.get("project_id"));
                }
                if (item.containsKey("money")) {
                    itemMap.put("money", item.get("money"));
                }
                if (item.containsKey("not_public")) {
                    itemMap.put("not_public", item.get("not_public"));
                }
                String date = "";
                if (item.containsKey("start_date")) {
                    date = item.get("start_date");
                }
                if (item.containsKey("end_date")) {
                    date = date + "," + item.get("end_date");
                }
                if (date != null && !date.isEmpty()) {
                    itemMap.put("date", date);
                }
                perArray.add(itemMap);
            }
            if (perArray.size() > 0) {
                map.put("per_query", new Gson().toJson(perArray));
                map.put("per_condition", String.valueOf(perCondition));
            }
        }
        // Award items keep only type and the joined date, built the same way, and are sent along
        // with awards_condition.
        if (!awardsQuery.isEmpty()) {
            List<Map<String ,String>> awardsArray = new ArrayList<>();
            for (Map<String ,String> item: awardsQueryList) {
                Map<String ,String> itemMap = new HashMap<>();
                if (item.containsKey("type")) {
                    itemMap.put("type", item.get("type"));
                }
                String date = "";
                if (item.containsKey("start_date")) {
                    date = item.get("start_date");
                }
                if (item.containsKey("end_date")) {
                    date = date + "," + item.get("end_date");
                }
                if (date != null && !date.isEmpty()) {
                    itemMap.put("date", date);
                }
                awardsArray.add(itemMap);
            }
            if (awardsArray.size() > 0) {
                map.put("awards_query", new Gson().toJson(awardsArray));
                map.put("awards_condition", String.valueOf(awardsCondition));
            }
        }

        if (!keywords.equals("")) {
            map.put("keywords",keywords);
        }
        // page is the value left by the last reset or the last non-empty page, and limit is
        // App.DEFAULT_SIZE, the size the observer compares against.
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        return map;
    }

    /**
     * 开始请求企业搜索的结果
     */
    private void startSearch() {
        // Resets paging, hides the empty view, zeroes the total and removes the previous rows
        // before autoRefresh starts the request through the refresh listener.
        page = 1;
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
        totalTv.setText("0");
        // Rows are removed one at a time using companyList, and a new list is then assigned so
        // later pages fill a fresh copy.
        if (companyList.size() > 0) {
            for (SearchBean.DataBean.ListBean item: companyList) {
                mSearchAdapter.remove(item);
            }
            companyList.clear();
        }
        companyList = new ArrayList<>();
        refreshLayout.autoRefresh();
    }

    private void getCompany() {
        // The result arrives through the search LiveData observed in init, so the callback here
        // does nothing. The summary box is redrawn after every request, including load-more.
        httpUtil.getSearchCompany(getConditionMap(),new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean item) {

            }

            @Override
            public void dismiss() {

            }
        });

        initSelectBox();
    }

    private void initSelectBox() {
        // Redraws the summary of selected filters from the name fields and parsed lists; is_show
        // turns true when any filter is present and controls the summary button.
        boolean is_show = false;
        // 显示已选样式
        if (!industry_name.isEmpty()) { // 行业
            industry_ll.setVisibility(View.VISIBLE);
            select_industry_tv.setText(industry_name);
            is_show = true;
        } else {
            industry_ll.setVisibility(View.GONE);
            select_industry_tv.setText("");
        }
        if (!province_name.isEmpty()) { // 区域
            area_info_ll.setVisibility(View.VISIBLE);
            select_area_info_tv.setText(province_name);
            is_show = true;
        } else {
            area_info_ll.setVisibility(View.GONE);
            select_area_info_tv.setText("");
        }
        if (!service_name.isEmpty()) { // 服务区域
            service_area_ll.setVisibility(View.VISIBLE);
            select_service_area_tv.setText(service_name);
            is_show = true;
        } else {
            service_area_ll.setVisibility(View.GONE);
            select_service_area_tv.setText("");
        }

        // A non-empty backing list means rows were drawn before, so the adapter is emptied with
        // replaceData before the names are added again.
        if (qualificationAdapterList.size() > 0) { // 资质
            List<FilterListBean> newQuaList = new ArrayList<>();
            qualificationAdapter.replaceData(newQuaList);
        }
        if (!qualificationNames.isEmpty()) {
            // Each comma-separated name becomes one row with id 0; for example "A,B" adds two rows
            // titled A and B.
            List<String> qualificationNamesArr = Arrays.asList(qualificationNames.split(","));
            for (String item: qualificationNamesArr) {
                FilterListBean newQuaItem = new FilterListBean();
                newQuaItem.setTitle(item);
                newQuaItem.setId(0);
                qualificationAdapterList.add(newQuaItem);
                qualificationAdapter.addData(newQuaItem);
            }
            qualificationAdapter.notifyDataSetChanged();
            is_show = true;
        }

        if (employeeAdapterList.size() > 0) { // 人员
            List<FilterListBean> newEmpList = new ArrayList<>();
            employeeAdapter.replaceData(newEmpList);
        }
        if (!employeeNames.isEmpty()) {
            List<String> employeeNamesArr = Arrays.asList(employeeNames.split(","));
            for (String item: employeeNamesArr) {
                FilterListBean newEmpItem = new FilterListBean();
                newEmpItem.setTitle(item);
                newEmpItem.setId(0);
                employeeAdapterList.add(newEmpItem);
                employeeAdapter.addData(newEmpItem);
            }
            employeeAdapter.notifyDataSetChanged();
            is_show = true;
        }

        if (!jobTitle.isEmpty()) {
            job_title_tv.setText(jobTitle);
            job_title_tv.setVisibility(View.VISIBLE);

            is_show = true;
        } else {
            job_title_tv.setVisibility(View.GONE);
        }

        if (performanceAdapterList.size() > 0) {
            List<FilterListBean> newPerList = new ArrayList<>();
            performanceAdapter.replaceData(newPerList);
        }
        // Each performance map becomes one line of text, with ids 1, 2 and so on in list order.
        // Parts are joined with dashes, and when both dates exist they are joined with a tilde.
        // For example, area_name X, bid_type Y, start s and end e give "X-Y-s~e"; an end date e
        // alone on an empty line gives "-e".
        if (perQueryList.size() > 0) {
            int i = 0;
            for (Map<String ,String> item: perQueryList) {
                StringBuilder text = new StringBuilder();
                i++;
                if (item.containsKey("area_idx")) {
                    text.append(item.get("area_name"));
                    // area_idx is a position in areaBeanList, parsed as an int. The area id found
                    // there is written back into the same map as area_id, which getConditionMap
                    // reads on later requests. An index past the end of the list throws
                    // IndexOutOfBoundsException.
                    Integer idx = Integer.parseInt(item.get("area_idx"));
                    item.put("area_id",String.valueOf(areaBeanList.get(idx).getId()));
                }
                if (item.containsKey("bid_type_id")) {
                    if (text.length() > 0) {
                        text.append("-");
                    }
                    text.append(item.get("bid_type"));
                }
                if (item.containsKey("project_id")) {
                    if (text.length() > 0) {
                        text.append("-");
                    }
                    text.append(item.get("project_name"));
                }

                if (item.containsKey("money")) {
                    if (text.length() > 0) {
                        text.append("-");
                    }
                    text.append(item.get("money_name"));
                }

                // The not-public note is added only when not_public is exactly "1".
                if (item.containsKey("not_public") && item.get("not_public").equals("1")) {
                    if (text.length() > 0) {
                        text.append("-");
                    }
                    text.append("包含中标金额“未公示”");
                }

                if (item.containsKey("start_date")) {
                    if (text.length() > 0) {
                        text.append("-");
                    }
                    text.append(item.get("start_date"));
                }
                if (item.containsKey("end_date")) {
                    if ((text.length() > 0) && item.containsKey("start_date")) {
                        text.append("~");
                    } else {
                        text.append("-");
                    }
                    text.append(item.get("end_date"));
                }

                FilterListBean newPerItem = new FilterListBean();
                newPerItem.setId(i);
                newPerItem.setTitle(text.toString());
                performanceAdapterList.add(newPerItem);
                performanceAdapter.addData(newPerItem);
            }
            performanceAdapter.notifyDataSetChanged();
            is_show = true;
        }

        if (honorAdapterList.size() > 0) {
            List<FilterListBean> newHonorList = new ArrayList<>();
            honorAdapter.replaceData(newHonorList);
        }
        // Each award line is type_name followed by labelled start and end dates, with ids numbered
        // from 1 like the performance lines.
        if (awardsQueryList.size() > 0) {
            int idx = 0;
            for (Map<String ,String> item: awardsQueryList) {
                StringBuilder text = new StringBuilder();
                if (item.containsKey("type")) {
                    text.append(item.get("type_name"));
                }

                if (item.containsKey("start_date")) {
                    text.append("，起始时间：");
                    text.append(item.get("start_date"));
                }
                if (item.containsKey("end_date")) {
                    text.append("，结束时间：");
                    text.append(item.get("end_date"));
                }

                idx++;
                FilterListBean newPerItem = new FilterListBean();
                newPerItem.setId(idx);
                newPerItem.setTitle(text.toString());
                honorAdapterList.add(newPerItem);
                honorAdapter.addData(newPerItem);
            }
            honorAdapter.notifyDataSetChanged();
            is_show = true;
        }

        if (is_show) {
            showSelectBox.setVisibility(View.VISIBLE);
        } else {
            showSelectBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // EventBus throws when an object registers twice, hence the check. Row-click events
        // therefore reach onClick only between onStart and onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // onStop has normally unregistered already; the check keeps this call from unregistering
        // an object that is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 下拉刷新数据
     */
    private void refreshData() {
        // Runs from the refresh listener, both on pull-down and after every autoRefresh. It clears
        // the no-more-data state left by a short page, hides the empty view, resets to page 1 and
        // removes old rows before requesting.
        refreshLayout.resetNoMoreData();
        empty.setVisibility(View.GONE);
        page = 1;
        if (companyList.size() > 0) {
            for (SearchBean.DataBean.ListBean item: companyList) {
                mSearchAdapter.remove(item);
            }
            companyList.clear();
        }
        getCompany();
    }

    /**
     * 上拉加载数据
     */
    private void loadmoreData() {
        // Requests the page held in page. The load-more indicator finishes right away, and the
        // search observer sets the end-of-data state later.
        getCompany();
        refreshLayout.finishLoadmore(true);
    }

    /**
     * Delivered on the posting thread with priority 1 while this fragment is registered.
     * event.position is the adapter position of the tapped row, and the detail screen receives
     * that company's id and enter type.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(HomeAdapter.RecommendHolderClickEvent event) {
        // 跳转到详情
        if (event != null) {
            SearchBean.DataBean.ListBean bean = mSearchAdapter.getItem(event.position);
            Intent homeIntent = new Intent(getContext(), CompanyDetailActivity.class);
            homeIntent.putExtra("companyId", bean.getId()).putExtra("enter_type", bean.getEnterType());
            startActivity(homeIntent);
        }
    }
}
