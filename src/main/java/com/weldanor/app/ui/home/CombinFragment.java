/*
 * Builds a combined company filter from intent values, server lists and user picks: location,
 * industry, service areas, a job title, and up to six qualification, personnel, performance and
 * honour entries. Every choice is stored as a string in the shared postMap. Performance and honour
 * entries are also kept as maps in performanceJson and honorJson, in the same order as their
 * adapter lists. Pickers and dialogs report back through callbacks that update the labels, the
 * adapters and postMap. Submitting, or leaving through the toolbar, relaunches
 * CategoryCompanyFragment with the category ids and a "combin" string, then finishes.
 */
package com.weldanor.app.ui.home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.adapter.filter.CombinAdapter;
import com.weldanor.app.adapter.filter.JobTitleAdapter;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.bean.company.CategoryTree;
import com.weldanor.app.bean.company.CompanyIndustryBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.dialog.CheckDialog;
import com.weldanor.app.dialog.CombinDialog;
import com.weldanor.app.dialog.HonorPop;
import com.weldanor.app.dialog.PerformancePop;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.ItemPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * description：公司组合筛选
 * <p>
 */
@ContentView(R.layout.fragment_combin)
public class CombinFragment extends BaseFragment {


    @ViewID(R.id.combin_reset)
    AppCompatButton resetBtn;
    @ViewID(R.id.combin_submit)
    AppCompatButton submitBtn;
    @ViewID(R.id.area_info_ll)
    LinearLayout areaLL;
    @ViewID(R.id.industry_ll)
    LinearLayout industryLL;
    @ViewID(R.id.service_area_ll)
    LinearLayout serviceLL;
    @ViewID(R.id.area_info_tv)
    TextView areaInfoTv;
    @ViewID(R.id.service_area_tv)
    TextView serviceAreaTv;
    @ViewID(R.id.industry_tv)
    TextView industryTv;
    @ViewID(R.id.qualification_list)
    RecyclerView qualificationRev;
    @ViewID(R.id.employee_list)
    RecyclerView employeeRev;
    @ViewID(R.id.performance_list)
    RecyclerView performanceRev;
    @ViewID(R.id.honor_list)
    RecyclerView honorRev;
    @ViewID(R.id.job_title_list)
    RecyclerView jobTitleRev;

    @ViewID(R.id.qualification_add)
    LinearLayout qualificationAdd;
    @ViewID(R.id.employee_add)
    LinearLayout employeeAdd;
    @ViewID(R.id.performance_add)
    LinearLayout performanceAdd;
    @ViewID(R.id.honor_add)
    LinearLayout honorAdd;

    @ViewID(R.id.qualification_1)
    TextView qualification1;
    @ViewID(R.id.qualification_2)
    TextView qualification2;
    @ViewID(R.id.employee_1)
    TextView employee1;
    @ViewID(R.id.employee_2)
    TextView employee2;
    @ViewID(R.id.performance_1)
    TextView performance1;
    @ViewID(R.id.performance_2)
    TextView performance2;
    @ViewID(R.id.honor_1)
    TextView honor1;
    @ViewID(R.id.honor_2)
    TextView honor2;

    /**
     * Created in the intent-reading onViewCreated overload and used by initD for all three data
     * requests, so it must exist before initD runs.
     */
    private HttpUtil httpUtil;
    /**
     * Company category id from the intent's "id" extra, defaulting to 0. It is sent back unchanged
     * on submit and on back navigation, and reset keeps it in postMap.
     */
    private int categoryId = 0;
    /**
     * Second-level industry from the intent, defaulting to 0. When it is greater than 0, initD
     * uses it instead of categoryId to request the industry list.
     */
    private int middleIndustry = 0;
    /**
     * Category returned with the industry list; its name is shown as the industry label only when
     * that list is empty.
     */
    private CompanyIndustryBean.DataBean.CategoryBean categoryInfo;
    /**
     * Industry beans kept index-aligned with categoryList, so a picker position can be mapped back
     * to an industry id.
     */
    private ArrayList<CompanyIndustryBean.DataBean.ListBean> categoryBeanList = new ArrayList<>();
    private ArrayList<String> categoryList = new ArrayList<>();
    private String categoryName = "";
    private List<AreaBean> areaBeanList = new ArrayList<>();
    private List<String> areaList = new ArrayList<>();
    private List<String> areaList1 = new ArrayList<>();
    /**
     * Selected province id as text. It is empty until the intent supplies one or the province
     * picker sets it, and "0" is the id of the first, all-provinces entry.
     */
    private String provinceId = "";
    /**
     * Picker position of the selected province; it is 0 unless a positive province id from the
     * intent matches an entry.
     */
    private int provinceIndex = 0;
    /**
     * Comma-separated service-area ids. The intent's value has no trailing comma in the matching
     * logic's eyes, while the dialog callback rebuilds it with a trailing comma, for example
     * "3,12,".
     */
    private String serviceAreaArray = "";
    /**
     * Industry id from the intent or the industry picker; 0 means none was passed.
     */
    private int industryId = 0;

    private ItemPicker areaPicker;
    private ItemPicker categoryPicker;
    private AreaPicker areaData;

    /**
     * Request parameters collected across all pickers and toggles; submit serialises the whole map
     * to JSON as the "combin" extra.
     */
    private Map<String, String> postMap = new HashMap<>();
    /**
     * Receives the province, industry and service values that came in the intent, written at the
     * same time as postMap.
     */
    private Map<String, String> oldMap = new HashMap<>();
    /**
     * Position passed to the industry picker so it opens on the current industry; it stays 0 when
     * nothing matches industryId.
     */
    private int categoryIndex;
    private CheckDialog serviceAreaDialog;

    private CombinAdapter qualificationAdapter;
    private CombinAdapter employeeAdapter;
    private CombinAdapter performanceAdapter;
    private CombinAdapter honorAdapter;
    private CombinDialog qualificationCombin;
    private CombinDialog employeeCombin;
    private HonorPop honorPop;
    private PerformancePop performancePop;
    private List<FilterListBean> qualificationAdapterList = new ArrayList<>();
    private List<FilterListBean> employeeAdapterList = new ArrayList<>();
    private List<FilterListBean> performanceAdapterList = new ArrayList<>();
    private List<FilterListBean> honorAdapterList = new ArrayList<>();
    /**
     * One map per honour entry, kept at the same index as its bean in honorAdapterList; submit
     * sends it as "awards_query".
     */
    private List<Map<String, String>> honorJson = new ArrayList<>();
    /**
     * One map per performance entry, kept at the same index as its bean in performanceAdapterList;
     * submit sends it as "per_query".
     */
    private List<Map<String, String>> performanceJson = new ArrayList<>();
    /**
     * Counters that only ever increase and supply the ids of new honour and performance beans.
     * Removal goes by id, so ids stay unique: after adding ids 1, 2, 3 and removing 2, the next
     * entry gets 4.
     */
    private int honorCount = 0, performanceCount = 0;
    /**
     * Top-level qualification and personnel trees parsed from getCategoryList; the add buttons
     * open their dialogs only once these are non-empty.
     */
    private List<CategoryTree> qualificationList = new ArrayList<>();
    private List<CategoryTree> employeeList = new ArrayList<>();
    private List<NewCategoryBean.DataBean.ListBean> honorTypeList = new ArrayList<>();
    private List<NewCategoryBean.DataBean.ListBean> performanceTypeList = new ArrayList<>();
    private List<NewCategoryBean.DataBean.ListBean> performanceProjectList = new ArrayList<>();
    /**
     * Raw string from the category-list LiveData, kept after parsing.
     */
    private String json = "";
    /**
     * Title of the selected job title, or empty when none is selected; submit copies it to
     * "job_title".
     */
    private String jobTitle = "";
    private List<FilterListBean> jobTitleList = new ArrayList<>();
    private JobTitleAdapter jobTitleAdapter;
    /**
     * Previous list's query string from the intent, passed back as "combin" when the toolbar back
     * arrow is used so the list keeps its old conditions.
     */
    private String query = "";

    /**
     * Reads the launch parameters into fields and postMap, wires the toolbar back arrow and starts
     * loading data. category_id and middle_industry always go into postMap, defaulting to "0".
     * Province, industry and service values are added only when the intent has those extras.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_hint_combin_check);
        httpUtil = new HttpUtil(getContext());
        //获取公司分类id
        categoryId = getIntent().getIntExtra("id", 0);
        postMap.put("category_id", String.valueOf(categoryId));
        //获取公司二级行业
        middleIndustry = getIntent().getIntExtra("middle_industry", 0);
        postMap.put("middle_industry", String.valueOf(middleIndustry));
        //获取所在地
        if (getIntent().hasExtra("province_id")) {
            provinceId = getIntent().getStringExtra("province_id");
            postMap.put("province_id", String.valueOf(provinceId));
            oldMap.put("province_id", String.valueOf(provinceId));
        }
        //获取所属行业id
        if (getIntent().hasExtra("industry_id")) {
            industryId = getIntent().getIntExtra("industry_id", 0);
            postMap.put("industry_id", String.valueOf(industryId));
            oldMap.put("industry_id", String.valueOf(industryId));
        }
        //获取服务区域
        if (getIntent().hasExtra("service_id")) {
            serviceAreaArray = getIntent().getStringExtra("service_id");
            postMap.put("service_id", serviceAreaArray);
            oldMap.put("service_id", serviceAreaArray);
        }
        //获取上个列表查询条件
        if (getIntent().hasExtra("query")) {
            query = getIntent().getStringExtra("query");
        }
        // Going back does not submit the current picks: it relaunches the parent list with the
        // earlier query, then finishes this screen.
        mToolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
            IntentBuilder.Builder().putExtra("middle_industry", middleIndustry)
                    .putExtra("id", categoryId)
                    .putExtra("combin", query)
                    .startParentActivity(getActivity(), CategoryCompanyFragment.class, true);
            finish();
        });
        // Data loading starts here so the dialogs' lists can fill in while the user is still on
        // the screen.
        initD();
    }

    /**
     * Wires every click target to onClick and builds the pickers, dialogs and adapters. The
     * province loop preselects from provinceId and serviceAreaArray, so it sees only the values
     * already read from the intent; while they are empty, nothing is preselected.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetBtn.setOnClickListener(this::onClick);
        submitBtn.setOnClickListener(this::onClick);
        industryLL.setOnClickListener(this::onClick);
        areaLL.setOnClickListener(this::onClick);
        serviceLL.setOnClickListener(this::onClick);
        categoryPicker = new ItemPicker();
        areaData = new AreaPicker(getContext());
        areaPicker = new ItemPicker();
        // areaList and areaList1 are built in the same pass as areaBeanList, so index i means the
        // same province in all three lists. Both the picker and the performance dialog depend on
        // that alignment.
        areaBeanList = areaData.getProvinceListBean();
        areaList = new ArrayList<>();
        areaList1 = new ArrayList<>();
        // Running index that records the picker position of the province matching provinceId.
        int count = 0;
        for (AreaBean areaBean : areaBeanList) {
            // Entry with id 0 is the all-provinces row: areaList labels it "全部" for the location
            // picker and areaList1 labels it "全国" for the performance dialog.
            if (areaBean.getId() == 0) {
                areaList.add("全部");
                areaList1.add("全国");
            } else {
                areaList.add(areaBean.getName());
                areaList1.add(areaBean.getName());
            }
            // A province is preselected only when its id equals provinceId and the id is positive,
            // so provinceId "0" leaves the label empty and provinceIndex at 0.
            if (String.valueOf(areaBean.getId()).equals(provinceId) && areaBean.getId() > 0) {
                provinceIndex = count;
                areaInfoTv.setText(areaBean.getName());
                postMap.put("province_name", areaBean.getName());
            }
            // match whole ids in the comma separated list
            if (!serviceAreaArray.isEmpty() && ("," + serviceAreaArray + ",").contains("," + areaBean.getId() + ",")
                    && !serviceAreaArray.equals("0") && areaBean.getId() > 0) {
                // Wrapping both sides in commas matches whole ids only. With serviceAreaArray
                // "3,12" the text ",3,12," contains ",12," but not ",1,". A value of "0" and the
                // id-0 row are both excluded from preselection.
                areaBean.isSelect = true;
                serviceAreaTv.append(areaBean.getShortName());
            }
            count++;
        }
        // Stores the short names appended above; they are joined with no separator here, while the
        // dialog callback separates them with spaces.
        postMap.put("service_name", serviceAreaTv.getText().toString());
        // Province picker callback. It maps the position back through areaBeanList, so position 0
        // shows "全部" and sets province_id to the first bean's id, and every other position shows
        // that province's name.
        areaPicker.initOptionPicker(getActivity(), "所在地", areaList, provinceIndex, new ItemPickerCallBack() {
            @Override
            public void back(int position) {
                provinceIndex = position;
                provinceId = String.valueOf(areaBeanList.get(position).getId());
                if (position == 0) areaInfoTv.setText("全部");
                else areaInfoTv.setText(areaBeanList.get(position).getName());
                postMap.put("province_id", String.valueOf(provinceId));
                postMap.put("province_name", String.valueOf(areaBeanList.get(position).getName()));
            }
        });
        // Service-area dialog callback. It rebuilds the id string and the label from the isSelect
        // flags on the shared areaBeanList beans, which the dialog toggles.
        serviceAreaDialog = new CheckDialog(getContext());
        serviceAreaDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer data) {
                // Both the label and the id string are cleared first, so the result reflects only
                // the current selection. Picking ids 3 and 12 gives "3,12," with a trailing comma.
                serviceAreaTv.setText("");
                serviceAreaArray = "";
                for (AreaBean area : areaBeanList) {
                    if (area.isSelect) {
                        serviceAreaArray += area.getId() + ",";
                        serviceAreaTv.append(area.getShortName() + " ");
                    }
                }
                postMap.put("service_id", serviceAreaArray);
                postMap.put("service_name", serviceAreaTv.getText().toString());
            }

            @Override
            public void dismiss() {

            }
        });
        //资质
        qualificationAdapter = new CombinAdapter(getContext());
        qualificationRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        qualificationRev.setAdapter(qualificationAdapter);
        // Tapping a row in any of the four condition lists removes that entry by its bean id
        // through the matching remove method.
        qualificationAdapter.OnItemOnclick(this::removeQualificationList);
        //人员
        employeeAdapter = new CombinAdapter(getContext());
        employeeRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        employeeRev.setAdapter(employeeAdapter);
        employeeAdapter.OnItemOnclick(this::removeEmployeeList);
        //业绩
        performanceAdapter = new CombinAdapter(getContext());
        performanceRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        performanceRev.setAdapter(performanceAdapter);
        performanceAdapter.OnItemOnclick(this::removePerformanceList);
        //荣誉
        honorAdapter = new CombinAdapter(getContext());
        honorRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        honorRev.setAdapter(honorAdapter);
        honorAdapter.OnItemOnclick(this::removeHonorList);

        // The dialog stays open when the add method returns false, which happens when the picked
        // id is already in the list.
        qualificationCombin = new CombinDialog(getContext());
        qualificationCombin.setOnClick(new CallBack<Map<String, String>>() {
            @Override
            public void call(Map<String, String> data) {
                if (addQualificationAdapter(data)) qualificationCombin.dismiss();
            }

            @Override
            public void dismiss() {

            }
        });
        employeeCombin = new CombinDialog(getContext());
        employeeCombin.setOnClick(new CallBack<Map<String, String>>() {
            @Override
            public void call(Map<String, String> data) {
                if (addEmployeeAdapter(data)) employeeCombin.dismiss();
            }

            @Override
            public void dismiss() {

            }
        });
        //jobtitle
        jobTitleAdapter = new JobTitleAdapter(getContext());
        // Five job titles per row.
        jobTitleRev.setLayoutManager(new GridLayoutManager(getContext(), 5));
        jobTitleRev.setAdapter(jobTitleAdapter);
        // Single choice that can be cleared. Tapping the selected title clears it and empties
        // jobTitle; tapping another clears every flag first, then selects the tapped one.
        jobTitleAdapter.OnItemOnclick(data -> {
            if (data.isSelect) {
                data.isSelect = false;
                jobTitle = "";
            } else {
                for (FilterListBean f : jobTitleList) f.isSelect = false;
                jobTitle = data.getTitle();
                data.isSelect = true;
            }
            jobTitleAdapter.notifyDataSetChanged();
        });
        honorPop = new HonorPop(getContext(), getActivity());
        honorPop.setOnClick(new CallBack<Map<String, String>>() {
            @Override
            public void call(Map<String, String> data) {
                // An entry needs a non-null, non-empty map that yields a non-empty description;
                // otherwise nothing is added and no toast is shown.
                if (data != null) if (data.size() > 0) {
                    StringBuilder desc = new StringBuilder();
                    if (data.containsKey("type")) desc.append(data.get("type_name"));
                    if (data.containsKey("start_date")) {
                        desc.append("，起始时间：");
                        desc.append(data.get("start_date"));
                    }
                    if (data.containsKey("end_date")) {
                        desc.append("，结束时间：");
                        desc.append(data.get("end_date"));
                    }
                    if (desc.length() > 0) {
                        // An entry counts as a duplicate only when type, start_date and end_date
                        // are all present in both maps and all equal. An entry missing any of the
                        // three never reaches 3 matches, so it is always added.
                        boolean isSame = false;
                        if (honorJson.size() > 0)
                            for (Map<String, String> option : honorJson) {
                                int equals = 0;
                                if (option.containsKey("type") && data.containsKey("type"))
                                    if (option.get("type").equals(data.get("type"))) equals++;
                                if (option.containsKey("start_date") && data.containsKey("start_date"))
                                    if (option.get("start_date").equals(data.get("start_date"))) equals++;
                                if (option.containsKey("end_date") && data.containsKey("end_date"))
                                    if (option.get("end_date").equals(data.get("end_date"))) equals++;
                                if (equals == 3) isSame = true;
                            }
                        if (isSame) showToast("已经添过相同的查询条件");
                        else {
                            // The map and the bean are added together so that honorJson and
                            // honorAdapterList stay index-aligned for removal.
                            honorJson.add(data);
                            honorCount++;
                            FilterListBean bean = new FilterListBean();
                            bean.setId(honorCount);
                            bean.setTitle(desc.toString());
                            honorAdapterList.add(bean);
                            honorAdapter.addData(bean);
                            honorAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });
        performancePop = new PerformancePop(getContext(), getActivity());
        performancePop.setOnClick(new CallBack<Map<String, String>>() {
            @Override
            public void call(Map<String, String> data) {
                // The counter moves first so the bean below gets a fresh id. Unlike the honour
                // path, there is no duplicate check.
                performanceCount++;
                StringBuilder desc = new StringBuilder();
                // area_idx is a position in areaList1, which is aligned with areaBeanList, so it
                // converts to a real province id. For example, "0" becomes the id of the
                // all-provinces bean. A non-numeric index makes Integer.parseInt throw
                // NumberFormatException.
                if (data.containsKey("area_idx")) {
                    desc.append(data.get("area_name"));
                    int areaIdx = Integer.parseInt(data.get("area_idx"));
                    data.put("area_id", String.valueOf(areaBeanList.get(areaIdx).getId()));
                }
                // Each present field is appended with a "-" separator once something precedes it,
                // giving text such as area-bid type-project-amount.
                if (data.containsKey("bid_type_id")) {
                    if (desc.length() > 0) desc.append("-");
                    desc.append(data.get("bid_type"));
                }
                if (data.containsKey("project_id")) {
                    if (desc.length() > 0) desc.append("-");
                    desc.append(data.get("project_name"));
                }
                if (data.containsKey("money")) {
                    if (desc.length() > 0) desc.append("-");
                    desc.append(data.get("money_name"));
                }
                if (data.containsKey("not_public") && data.get("not_public").equals("1")) {
                    if (desc.length() > 0) desc.append("-");
                    desc.append("包含中标金额“未公示”");
                }
                if (data.containsKey("start_date")) {
                    if (desc.length() > 0) desc.append("-");
                    desc.append(data.get("start_date"));
                }
                // With both dates present the range reads start~end; with only an end date, "-" is
                // appended even at the very start of the text.
                if (data.containsKey("end_date")) {
                    if (desc.length() > 0 && data.containsKey("start_date")) desc.append("~");
                    else desc.append("-");
                    desc.append(data.get("end_date"));
                }
                FilterListBean bean = new FilterListBean();
                bean.setId(performanceCount);
                bean.setTitle(desc.toString());
                performanceAdapterList.add(bean);
                performanceAdapter.addData(bean);
                performanceAdapter.notifyDataSetChanged();
                // The map is appended after the bean so both lists grow together and keep index
                // alignment for removePerformanceList.
                performanceJson.add(data);
            }

            @Override
            public void dismiss() {

            }
        });

        qualification1.setOnClickListener(this::onClick);
        qualification2.setOnClickListener(this::onClick);
        employee1.setOnClickListener(this::onClick);
        employee2.setOnClickListener(this::onClick);
        performance1.setOnClickListener(this::onClick);
        performance2.setOnClickListener(this::onClick);
        honor1.setOnClickListener(this::onClick);
        honor2.setOnClickListener(this::onClick);
        qualificationAdd.setOnClickListener(this::onClick);
        employeeAdd.setOnClickListener(this::onClick);
        performanceAdd.setOnClickListener(this::onClick);
        honorAdd.setOnClickListener(this::onClick);
    }

    /**
     * Rebuilds the qualification list without the entry whose id matches and hands the new list to
     * the adapter. Ids here are server qualification ids, which addQualificationAdapter keeps
     * unique.
     */
    private void removeQualificationList(FilterListBean data) {
        if (qualificationAdapterList.size() > 0) {
            List<FilterListBean> list = new ArrayList<>();
            for (FilterListBean f : qualificationAdapterList)
                if (f.getId() != data.getId()) list.add(f);
            qualificationAdapterList = new ArrayList<>();
            qualificationAdapterList = list;
            qualificationAdapter.replaceData(list);
            qualificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rebuild as the qualification removal, applied to the personnel list.
     */
    private void removeEmployeeList(FilterListBean data) {
        if (employeeAdapterList.size() > 0) {
            List<FilterListBean> list = new ArrayList<>();
            for (FilterListBean f : employeeAdapterList)
                if (f.getId() != data.getId()) list.add(f);
            employeeAdapterList = new ArrayList<>();
            employeeAdapterList = list;
            employeeAdapter.replaceData(list);
            employeeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the performance entry with the given id. It walks by index so that the map at the
     * same position in performanceJson is dropped too. For example, ids 1, 2, 3 with maps a, b, c,
     * after removing 2, leave ids 1, 3 and maps a, c.
     */
    private void removePerformanceList(FilterListBean data) {
        if (performanceAdapterList.size() > 0) {
            List<FilterListBean> list = new ArrayList<>();
            List<Map<String, String>> jsonList = new ArrayList<>();
            for (int i = 0; i < performanceAdapterList.size(); i++) {
                FilterListBean f = performanceAdapterList.get(i);
                if (f.getId() != data.getId()) {
                    list.add(f);
                    // The bounds check keeps a shorter performanceJson from throwing; a kept bean
                    // with no map at its index simply carries none forward.
                    if (i < performanceJson.size()) jsonList.add(performanceJson.get(i));
                }
            }
            performanceJson = jsonList;
            performanceAdapterList = new ArrayList<>();
            performanceAdapterList = list;
            performanceAdapter.replaceData(list);
            performanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same index-aligned removal as for performance, applied to honorAdapterList and honorJson.
     */
    private void removeHonorList(FilterListBean data) {
        if (honorAdapterList.size() > 0) {
            List<FilterListBean> list = new ArrayList<>();
            List<Map<String, String>> jsonList = new ArrayList<>();
            for (int i = 0; i < honorAdapterList.size(); i++) {
                FilterListBean f = honorAdapterList.get(i);
                if (f.getId() != data.getId()) {
                    list.add(f);
                    if (i < honorJson.size()) jsonList.add(honorJson.get(i));
                }
            }
            honorJson = jsonList;
            honorAdapterList = new ArrayList<>();
            honorAdapterList = list;
            honorAdapter.replaceData(list);
            honorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a qualification from the dialog's "id" and "title" values unless that id is already
     * listed. It returns true only when added, which tells the dialog callback to close. A
     * non-numeric id makes Integer.parseInt throw.
     */
    private boolean addQualificationAdapter(Map<String, String> param) {
        int id = Integer.parseInt(param.get("id"));
        if (qualificationAdapterList.size() > 0)
            for (FilterListBean data : qualificationAdapterList) {
                if (data.getId() == id) {
                    showToast("已经添加相同的资质，请重新选择");
                    return false;
                }
            }
        FilterListBean bean = new FilterListBean();
        bean.setId(id);
        bean.setTitle(param.get("title"));
        qualificationAdapterList.add(bean);
        qualificationAdapter.addData(bean);
        qualificationAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Same duplicate-by-id check and add as addQualificationAdapter, for the personnel list.
     */
    private boolean addEmployeeAdapter(Map<String, String> param) {
        int id = Integer.parseInt(param.get("id"));
        if (employeeAdapterList.size() > 0) {
            for (FilterListBean data : employeeAdapterList) {
                if (data.getId() == id) {
                    showToast("已经添加相同的资质，请重新选择");
                    return false;
                }
            }
        }
        FilterListBean bean = new FilterListBean();
        bean.setId(id);
        bean.setTitle(param.get("title"));
        employeeAdapterList.add(bean);
        employeeAdapter.addData(bean);
        employeeAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Sends three independent requests: the industry list, the flat category lists, and the
     * qualification and personnel trees. Each fills its own fields, so they can finish in any
     * order. The loading dialog shown here is dismissed only in the category-list observer.
     */
    private void initD() {
        showLoadingDialogs();
        // Uses the sub-industry when one was given, otherwise the category: middleIndustry 0 with
        // categoryId 7 requests 7.
        int ids = middleIndustry > 0 ? middleIndustry : categoryId;
        httpUtil.getCompanyIndustry(ids, new CallBack<CompanyIndustryBean>() {
            @Override
            public void call(CompanyIndustryBean data) {
                if (data != null) {
                    categoryInfo = data.getData().getCategory();
                    // When the list has entries, titles go into categoryList in the same order as
                    // categoryBeanList. The entry whose id equals industryId sets the label, the
                    // picker index and industry_name.
                    if (data.getData().getList().size() > 0) {
                        categoryBeanList.addAll(data.getData().getList());
                        int i = 0;
                        for (CompanyIndustryBean.DataBean.ListBean list : data.getData().getList()) {
                            categoryList.add(list.getTitle());
                            if (list.getId() == industryId) {
                                categoryIndex = i;
                                industryTv.setText(list.getTitle());
                                postMap.put("industry_name", list.getTitle());
                            }
                            i++;
                        }
                    } else industryTv.setText(categoryInfo.getName());
                }
            }

            @Override
            public void dismiss() {

            }
        });
        // These lists are replaced with fresh empty ones before the responses that fill them
        // arrive.
        employeeList = new ArrayList<>();
        qualificationList = new ArrayList<>();
        honorTypeList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        // One request fetches several category types at once; the loop below sorts the results by
        // each item's type.
        map.put("type", "qualification,regist_category,expert,awards,company_performance,company_performance_industry");
        httpUtil.getCategory(map, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean data) {
                if (data != null && data.getData() != null)
                    if (data.getData().getList().size() > 0) {
                        for (NewCategoryBean.DataBean.ListBean list : data.getData().getList()) {
                            // Expert items become job-title beans, all with id 0. An item is
                            // preselected when its title equals jobTitle, which is empty here
                            // unless it was set earlier.
                            if (list.getType().equals("expert")) {
                                FilterListBean bean = new FilterListBean();
                                bean.setId(0);
                                bean.setTitle(list.getTitle());
                                bean.isSelect = jobTitle.equals(list.getTitle());
                                jobTitleList.add(bean);
                                jobTitleAdapter.addData(bean);
                            } else if (list.getType().equals("awards")) {
                                honorTypeList.add(list);
                            } else if (list.getType().equals("company_performance")) {
                                performanceTypeList.add(list);
                            } else if (list.getType().equals("company_performance_industry")) {
                                performanceProjectList.add(list);
                            }
                        }
                        jobTitleAdapter.notifyDataSetChanged();
                    }
            }

            @Override
            public void dismiss() {

            }
        });
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed. Each
        // emission dismisses the loading dialog and parses the "data" object's list into the
        // qualification and personnel trees.
        httpUtil.getCategoryList().observe(getViewLifecycleOwner(), s -> {
            GlobalDialogManager.getInstance().dismiss();
            json = s;
            try {
                beginRecursivellyParse(new Gson().fromJson(json, JsonObject.class).getAsJsonObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.combin_reset:
                // Reset rebuilds postMap with only the category ids, then sets each condition
                // toggle back to its left option ("1") and clears the job title. Province,
                // industry and service keys are absent afterwards.
                postMap = new HashMap<>();
                postMap.put("category_id", String.valueOf(categoryId));
                postMap.put("middle_industry", String.valueOf(middleIndustry));
                industryTv.setText("");
                areaInfoTv.setText("");
                serviceAreaTv.setText("");
                performanceJson = new ArrayList<>();
                honorJson = new ArrayList<>();
                qualificationAdapterList = new ArrayList<>();
                employeeAdapterList = new ArrayList<>();
                performanceAdapterList = new ArrayList<>();
                honorAdapterList = new ArrayList<>();
                qualificationAdapter.replaceData(qualificationAdapterList);
                employeeAdapter.replaceData(employeeAdapterList);
                performanceAdapter.replaceData(performanceAdapterList);
                honorAdapter.replaceData(honorAdapterList);
                qualificationAdapter.notifyDataSetChanged();
                employeeAdapter.notifyDataSetChanged();
                performanceAdapter.notifyDataSetChanged();
                honorAdapter.notifyDataSetChanged();
                // Left button filled and right outlined is the visual state that matches condition
                // "1"; the right-button cases below draw the reverse for "2".
                qualification1.setBackground(getResources().getDrawable(R.drawable.combin_left));
                qualification1.setTextColor(getResources().getColor(R.color.white));
                qualification2.setBackground(getResources().getDrawable(R.drawable.combin_right_uncheck));
                qualification2.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("qualification_condition", "1");
                employee1.setBackground(getResources().getDrawable(R.drawable.combin_left));
                employee1.setTextColor(getResources().getColor(R.color.white));
                employee2.setBackground(getResources().getDrawable(R.drawable.combin_right_uncheck));
                employee2.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("employee_condition", "1");
                performance1.setBackground(getResources().getDrawable(R.drawable.combin_left));
                performance1.setTextColor(getResources().getColor(R.color.white));
                performance2.setBackground(getResources().getDrawable(R.drawable.combin_right_uncheck));
                performance2.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("per_condition", "1");
                honor1.setBackground(getResources().getDrawable(R.drawable.combin_left));
                honor1.setTextColor(getResources().getColor(R.color.white));
                honor2.setBackground(getResources().getDrawable(R.drawable.combin_right_uncheck));
                honor2.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("awards_condition", "1");
                jobTitle = "";
                postMap.put("job_title", "");
                // Clears every job-title selection so the grid matches the empty jobTitle after
                // the refresh.
                if (jobTitleList != null) {
                    if (jobTitleList.size() > 0) for (FilterListBean j : jobTitleList) j.isSelect = false;
                }
                jobTitleAdapter.notifyDataSetChanged();
                break;
            case R.id.combin_submit:
                submit();
                break;
            case R.id.area_info_ll:
                areaPicker.show();
                break;
            case R.id.industry_ll:
                // The industry picker is built on each tap from the loaded categoryList and opens
                // at categoryIndex. Nothing happens until the industry request has filled the
                // list.
                if (categoryList.size() > 0) {
                    categoryPicker.initOptionPicker(getBaseActivity(), "行业", categoryList, categoryIndex, new ItemPickerCallBack() {
                        @Override
                        public void back(int position) {
                            categoryIndex = position;
                            categoryName = categoryList.get(position);
                            industryTv.setText(categoryName);
                            // categoryBeanList is index-aligned with categoryList, so the picked
                            // position gives the industry id.
                            industryId = categoryBeanList.get(position).getId();
                            postMap.put("industry_id", String.valueOf(industryId));
                            postMap.put("industry_name", categoryName);
                        }
                    });
                    categoryPicker.show();
                }
                break;
            case R.id.service_area_ll:
                // Clears isSelect and disSelect on the shared area beans before opening, so the
                // service-area dialog always opens with nothing checked. Its callback rebuilds the
                // value from scratch.
                List<AreaBean> list = new ArrayList<>();
                areaBeanList.forEach(bean -> {
                    bean.isSelect = false;
                    bean.disSelect = false;
                    list.add(bean);
                });
                serviceAreaDialog.showPop(serviceAreaTv, list);
                break;
            case R.id.qualification_1:
                qualification1.setBackground(getResources().getDrawable(R.drawable.combin_left));
                qualification1.setTextColor(getResources().getColor(R.color.white));
                qualification2.setBackground(getResources().getDrawable(R.drawable.combin_right_uncheck));
                qualification2.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("qualification_condition", "1");
                break;
            case R.id.qualification_2:
                qualification2.setBackground(getResources().getDrawable(R.drawable.combin_right));
                qualification2.setTextColor(getResources().getColor(R.color.white));
                qualification1.setBackground(getResources().getDrawable(R.drawable.combin_left_uncheck));
                qualification1.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("qualification_condition", "2");
                break;
            case R.id.employee_1:
                employee1.setBackground(getResources().getDrawable(R.drawable.combin_left));
                employee1.setTextColor(getResources().getColor(R.color.white));
                employee2.setBackground(getResources().getDrawable(R.drawable.combin_right_uncheck));
                employee2.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("employee_condition", "1");
                break;
            case R.id.employee_2:
                employee2.setBackground(getResources().getDrawable(R.drawable.combin_right));
                employee2.setTextColor(getResources().getColor(R.color.white));
                employee1.setBackground(getResources().getDrawable(R.drawable.combin_left_uncheck));
                employee1.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("employee_condition", "2");
                break;
            case R.id.performance_1:
                performance1.setBackground(getResources().getDrawable(R.drawable.combin_left));
                performance1.setTextColor(getResources().getColor(R.color.white));
                performance2.setBackground(getResources().getDrawable(R.drawable.combin_right_uncheck));
                performance2.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("per_condition", "1");
                break;
            case R.id.performance_2:
                performance2.setBackground(getResources().getDrawable(R.drawable.combin_right));
                performance2.setTextColor(getResources().getColor(R.color.white));
                performance1.setBackground(getResources().getDrawable(R.drawable.combin_left_uncheck));
                performance1.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("per_condition", "2");
                break;
            case R.id.honor_1:
                honor1.setBackground(getResources().getDrawable(R.drawable.combin_left));
                honor1.setTextColor(getResources().getColor(R.color.white));
                honor2.setBackground(getResources().getDrawable(R.drawable.combin_right_uncheck));
                honor2.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("awards_condition", "1");
                break;
            case R.id.honor_2:
                honor2.setBackground(getResources().getDrawable(R.drawable.combin_right));
                honor2.setTextColor(getResources().getColor(R.color.white));
                honor1.setBackground(getResources().getDrawable(R.drawable.combin_left_uncheck));
                honor1.setTextColor(getResources().getColor(R.color.text_ff1a70ff));
                postMap.put("awards_condition", "2");
                break;
            case R.id.qualification_add:
                // Each condition list holds at most 6 entries. An add dialog opens only when the
                // list has fewer than 6 and its source data has loaded; otherwise a toast is
                // shown.
                if (qualificationAdapterList.size() >= 6) showToast("最多可添加6条资质");
                else {
                    if (qualificationList.size() > 0)
                        qualificationCombin.show("资质信息", view, qualificationList);
                    else showToast("数据加载加载中");
                }

                break;
            case R.id.employee_add:
                if (employeeAdapterList.size() >= 6) showToast("最多可添加6条资质");
                else {
                    if (employeeList.size() > 0)
                        employeeCombin.show("资质信息", view, employeeList);
                    else showToast("数据加载加载中");
                }
                break;
            case R.id.performance_add:
                if (performanceAdapterList.size() >= 6) showToast("最多可添加6条业绩");
                else {
                    // The performance dialog needs both the type list and the project list, and it
                    // receives areaList1, whose positions come back as area_idx.
                    if (performanceTypeList.size() > 0 && performanceProjectList.size() > 0)
                        performancePop.show(performanceAdd, areaList1, performanceTypeList, performanceProjectList);
                    else showToast("数据加载加载中");
                }
                break;
            case R.id.honor_add:
                if (honorAdapterList.size() >= 6) showToast("最多可添加6条荣誉");
                else {
                    if (honorTypeList.size() > 0) honorPop.show(honorAdd, honorTypeList);
                    else showToast("数据加载加载中");
                }
                break;
        }
    }

    /**
     * Turns the collected state into postMap entries, serialises the map to JSON and relaunches
     * the parent list with it. per_query and awards_query are added only when entries exist, so
     * keys left from an earlier submit are not cleared here.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void submit() {
        StringBuilder totalQualification = new StringBuilder();//资质类型
        List<String> qualificationNames = new ArrayList<>();
        if (qualificationAdapterList.size() > 0) {
            for (FilterListBean q : qualificationAdapterList) {
                totalQualification.append(q.getId());
                totalQualification.append(",");
                qualificationNames.add(q.getTitle());
            }
        }
        // Trims the trailing comma: ids 5 and 9 build "5,9," and become "5,9". An empty builder
        // stays empty, so "qualification" is sent as an empty string.
        if (!totalQualification.toString().equals(""))
            totalQualification = new StringBuilder(totalQualification.substring(0, totalQualification.length() - 1));
        postMap.put("qualification", totalQualification.toString());
        postMap.put("qualificationNames", String.join(",", qualificationNames));
        StringBuilder totalEmployee = new StringBuilder();//人员资质
        List<String> employeeNames = new ArrayList<>();
        if (employeeAdapterList.size() > 0) {
            for (FilterListBean q : employeeAdapterList) {
                totalEmployee.append(q.getId());
                totalEmployee.append(",");
                employeeNames.add(q.getTitle());
            }
        }
        if (!totalEmployee.toString().equals(""))
            totalEmployee = new StringBuilder(totalEmployee.substring(0, totalEmployee.length() - 1));
        postMap.put("employee", totalEmployee.toString());
        postMap.put("employeeNames", String.join(",", employeeNames));
        postMap.put("job_title", jobTitle);
        // Each performance map, including the area_id added in the dialog callback, is serialised
        // as one element of a JSON array.
        if (performanceJson.size() > 0)
            postMap.put("per_query", new Gson().toJson(performanceJson));
        if (honorJson.size() > 0) postMap.put("awards_query", new Gson().toJson(honorJson));
        // The whole map becomes one JSON object string, which the parent reads from the "combin"
        // extra.
        String combin = new Gson().toJson(postMap);
        IntentBuilder.Builder().putExtra("middle_industry", middleIndustry)
                .putExtra("id", categoryId)
                .putExtra("combin", combin)
                .startParentActivity(getActivity(), CategoryCompanyFragment.class, true);
        finish();
    }

    /**
     * Builds a CategoryTree from one JSON node and recurses into its "children" array, depth first
     * in array order. Each node must carry type, id, title, parent_id and level; Gson's get
     * returns null for a missing key, so the accessor call then throws.
     */
    private CategoryTree recursivellyParse(JsonObject child) throws JSONException {
        CategoryTree item = new CategoryTree();
        String type = child.get("type").getAsString();
        item.setId(child.get("id").getAsInt());
        item.setTitle(child.get("title").getAsString());
        item.setParentId(child.get("parent_id").getAsInt());
        item.setLevel(child.get("level").getAsInt());
        item.setType(type);
        List<CategoryTree> items = new ArrayList<>();
        // A node without "children" gets an empty list, so the children of a returned tree are
        // never null.
        if (child.has("children")) {
            JsonArray array = child.getAsJsonArray("children");
            for (int i = 0; i < array.size(); i++) {
                items.add(recursivellyParse(array.get(i).getAsJsonObject()));
            }
        }
        item.setChildren(items);
        return item;
    }

    /**
     * Parses every entry of the "list" array and files top-level trees by their own type:
     * "qualification" goes to qualificationList and "regist_category" goes to employeeList.
     * Entries of other types are parsed and then not kept.
     */
    private void beginRecursivellyParse(JsonObject json) throws JSONException {
        JsonArray array = json.getAsJsonArray("list");
        for (int i = 0; i < array.size(); i++) {
            String type = array.get(i).getAsJsonObject().get("type").getAsString();
            CategoryTree tree = recursivellyParse(array.get(i).getAsJsonObject());
            if (type.equals("qualification")) qualificationList.add(tree);
            else if (type.equals("regist_category")) employeeList.add(tree);
        }
    }

}
