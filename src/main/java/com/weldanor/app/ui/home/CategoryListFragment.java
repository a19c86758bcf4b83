/*
 * Shows search results for one industry category as two tabs, companies and teams, each with its
 * own paged list fetched through HttpUtil. onViewCreated reads the category ids from the host
 * intent and calls init. init wires the views, fills the industry and province pickers, and
 * registers LiveData observers that append each returned page to companyList or teamList. An
 * observer adds a page to the shared adapter only while its tab is active. Keyword, industry,
 * province and service-area choices all lead to startSearch, which refetches both lists from page
 * one, and row clicks arrive as EventBus events that open a detail screen.
 */
package com.weldanor.app.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.HomeAdapter;
import com.weldanor.app.adapter.SearchItemData;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.EnterCategoryBean;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.enter.CompanyActivity;
import com.weldanor.app.ui.enter.CompanyPerformanceActivity;
import com.weldanor.app.ui.enter.CompanyProductActivity;
import com.weldanor.app.ui.enter.ProfessionalActivity;
import com.weldanor.app.ui.enter.TeamActivity;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.ItemPicker;
import com.weldanor.app.widget.Lists;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页搜索结果列表
 */
@ContentView(R.layout.fragment_category_list)
public class CategoryListFragment extends BaseFragment {

    @ViewID(R.id.search_button)
    AppCompatImageView button;

    @ViewID(R.id.edit)
    EditText mSearchEt;

    /**
     * 加载失败 部分
     */
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    /**
     * Content view of the load-failure area; the error observer hides it when it shows net_off_fl,
     * and the retry button restores it.
     */
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    @ViewID(R.id.back)
    AppCompatButton back;

    /**
     * Retry button: it hides the failure layout and reruns the whole search.
     */
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    /**
     * Empty-state view, shown when the active tab's first page comes back with no rows, or when
     * switching to a tab whose stored list is empty.
     */
    @ViewID(R.id.list_empty)
    RelativeLayout empty;

    @ViewID(R.id.tablayout)
    LinearLayout tablayout;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.industry_tv)
    TextView mIndustryTv;

    @ViewID(R.id.area_info_tv)
    TextView mAreaInfoTv;

    @ViewID(R.id.service_area_tv)
    TextView mServiceAreaTv;

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Search text sent as "keywords"; it is left out of the request while it is an empty string.
     */
    private String keywords = "";
    /**
     * 0 企业 1，团队
     */
    private int index = 0;

    /**
     * Inflated tab views in the same order as their tags, so a list position matches a tab index
     * in setTabBackgroundColor.
     */
    private List<View> viewLists = Lists.newArrayList();
    private List<String> tabs;

    private HttpUtil httpUtil;

    /**
     * One adapter shared by both tabs; which rows it holds depends on index and on the two stored
     * lists.
     */
    private HomeAdapter mSearchAdapter;
    private List<SearchItemData.SearcherItem> mlist = new ArrayList<>();

    /**
     * Every company row fetched for the current search, kept so the company tab can be redrawn
     * after the team tab was shown.
     */
    private List<SearchBean.DataBean.ListBean> companyList;
    private List<SearchBean.DataBean.ListBean> teamList;

    private ItemPicker industryPicker;
    private List<EnterCategoryBean> categoryBeanList = new ArrayList<>();
    private List<String> industryList = new ArrayList<>();
    /**
     * Category id from the intent; it also picks which sibling categories the industry picker
     * leaves out.
     */
    private int id;
    private int parentId;
    /**
     * Industry filter sent as "industry_id"; it starts as the intent id and changes when the
     * industry picker is used.
     */
    private int industryId = 0;
    /**
     * Position of industryId in industryList, used as the picker's preselected row.
     */
    private int industryIndex = 0;

    private ItemPicker areaPicker;
    private AreaPicker areaData;
    private List<AreaBean> areaBeanList = new ArrayList<>();
    private List<String> areaList = new ArrayList<>();
    /**
     * Province filter; 0 is the entry shown as "全部".
     */
    private int provinceId = 0;
    private int provinceIndex = 0;

    private ItemPicker serviceAreaPicker;
    private List<String> serviceAreaList = new ArrayList<>();
    /**
     * Service-area filter; -1 means the "全部" row and is sent as an empty "service_id".
     */
    private int serviceId = -1;
    private int serviceIndex = 0;

    /**
     * Next company page to request; the company observer increments it after each non-empty page
     * and resets put it back to 1.
     */
    private int cPage = 1;
    /**
     * Next team page to request, kept the same way as cPage by the team observer.
     */
    private int tPage = 1;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarLightMode(getActivity(), Color.WHITE);

        // Both ids come from the host activity's intent and default to 0 when absent.
        id = getIntent().getIntExtra("id", 0);
        parentId = getIntent().getIntExtra("parent_id", 0);

        // A missing or non-positive id leaves the screen, but the code below still runs in that
        // call.
        if (0 >= id) {
            onBackPressed();
        }
        // The opening filter is the category the screen was opened for.
        industryId = id;

        httpUtil = new HttpUtil(getContext());
        init();
    }

    private void init() {
        // Loads the sibling categories under parentId to fill the industry picker.
        httpUtil.getEnterCategory(parentId, new CallBack<List<EnterCategoryBean>>() {
            @Override
            public void call(List<EnterCategoryBean> listBeans) {
                // 只保留实际列出的分类，使选择器下标与分类一一对应
                categoryBeanList = new ArrayList<>();
                for (int i = 0; i < listBeans.size(); i++) {
                    // Hides some sibling categories depending on the opened id: 25 hides 23 and
                    // 24, 23 or 24 hides 25, and 31 hides 32.
                    if (id == 25 && (listBeans.get(i).getId() == 23 || listBeans.get(i).getId() == 24)) {
                        continue;
                    }
                    if ((id == 23 || id == 24) && listBeans.get(i).getId() == 25) {
                        continue;
                    }
                    if (id == 31 && listBeans.get(i).getId() == 32) {
                        continue;
                    }
                    // Records the picker row of the current industry before it is appended, so
                    // industryIndex equals the list size at that moment; for example, a match
                    // after two kept entries gives index 2.
                    if (listBeans.get(i).getId() == industryId) {
                        industryIndex = industryList.size();
                        mIndustryTv.setText(listBeans.get(i).getName());
                    }
                    categoryBeanList.add(listBeans.get(i));
                    industryList.add(listBeans.get(i).getName());
                }
            }

            @Override
            public void dismiss() {
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Clears old tabs before inflating new ones, so the tab views and viewLists start out in
        // the same state.
        tablayout.removeAllViews();
        viewLists.clear();
        // tabs must be set before layoutInflater runs, because each tab's width is divided by
        // tabs.size().
        tabs = Lists.newArrayList("企业列表", "团队列表");
        layoutInflater(tabs.get(0), 0);
        layoutInflater(tabs.get(1), 1);

        companyList = new ArrayList<>();
        teamList = new ArrayList<>();

        mSearchAdapter = new HomeAdapter(getActivity());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mSearchAdapter);

        // Pull-to-refresh reloads only the active tab from page one.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshData();
        });

        // Load-more requests the next page of the active tab.
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            loadmoreData();
        });

        industryPicker = new ItemPicker();
        mIndustryTv.setOnClickListener(v -> searchClick(v));

        areaPicker = new ItemPicker();
        mAreaInfoTv.setOnClickListener(v -> searchClick(v));

        areaData = new AreaPicker(getContext());
        // Province entries come from the local AreaPicker, and both the location and service-area
        // pickers are built from them.
        areaBeanList = areaData.getProvinceListBean();
        areaList = new ArrayList<>();
        serviceAreaList = new ArrayList<>();
        serviceAreaList.add("全部");
        for (AreaBean pro : areaBeanList) {
            // A province with id 0 is shown as "全部", so areaList keeps the same positions as
            // areaBeanList.
            if (0 == pro.getId()) {
                areaList.add("全部");
            } else {
                areaList.add(pro.getName());
            }
            // serviceAreaList has its own "全部" row first, so its positions are one ahead of
            // areaBeanList; row 3 maps to areaBeanList index 2.
            serviceAreaList.add(pro.getName());
        }
        serviceAreaPicker = new ItemPicker();
        mServiceAreaTv.setOnClickListener(v -> searchClick(v));

        // refreshData fetches the active tab (company, since index starts at 0) and getTeam
        // fetches the other, so both tabs have data on first load.
        refreshData();
        getTeam();

        httpUtil.getSearchCompanyLiveData().observe(getViewLifecycleOwner(), searchBean -> {
            // A non-empty page is always stored, but it reaches the adapter only while the company
            // tab is active; the hidden tab's rows are shown later by tabOnClick.
            if (searchBean.getList().size() > 0) {
                companyList.addAll(searchBean.getList());
                if (index == 0) {
                    mSearchAdapter.addAll(searchBean.getList());
                    // A page shorter than DEFAULT_SIZE is taken as the last one, so load-more is
                    // turned off.
                    if (searchBean.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                // The page counter moves on even when the company tab is hidden, so later
                // load-more continues from the right page.
                cPage++;
            } else {
                if (index == 0) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    // The empty view is shown only for an empty first page; an empty later page
                    // just ends load-more.
                    if (cPage == 1) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Ends the refresh spinner for every response, empty or not.
            refreshLayout.finishRefresh(true);
        });

        // Same handling as the company observer, for team pages, with index 1 and tPage.
        httpUtil.getSearchTeamLiveData().observe(getViewLifecycleOwner(), searchBean -> {
            if (searchBean.getList().size() > 0) {
                teamList.addAll(searchBean.getList());
                if (index == 1) {
                    mSearchAdapter.addAll(searchBean.getList());
                    if (searchBean.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                tPage++;
            } else {
                if (index == 1) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (tPage == 1) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            refreshLayout.finishRefresh(true);
        });

        //监听搜索框确认事件
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            //判断是否是搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Closes the keyboard, then reads the text, so the search uses what was typed at
                // the moment the key was pressed.
                AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
                //执行搜索数据
                keywords = mSearchEt.getText().toString();
                startSearch();
                // Returning true consumes the search action; other editor actions are passed on.
                return true;
            }
            return false;
        });

        //监听搜索按钮点击
        button.setOnClickListener(v -> {
            keywords = mSearchEt.getText().toString();
            //隐藏输入法
            AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
            //执行搜索数据
            startSearch();
        });

        // Drops focus from the search box when the soft keyboard is hidden; showing the keyboard
        // does nothing here.
        AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(), new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                mSearchEt.clearFocus();
            }
        });

        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            //隐藏加载弹框 即使没有弹框也不影响 有就隐藏呗
            dissdNetLoadingDialogs();

            // Shows the server message only when the error and its message are both present.
            if (restErrorInfo != null && (!TextUtils.isEmpty(restErrorInfo.message))) {
                showToast(restErrorInfo.message);
            }

            // Stops the spinner on error too, otherwise a pull-to-refresh would keep spinning.
            refreshLayout.finishRefresh(true);
            if (restErrorInfo != null) {
                // Code -1 switches to the load-failure layout; the visibility check keeps repeated
                // errors from toggling it again.
                if (restErrorInfo.code == -1) {
                    if (net_off_fl.getVisibility() == View.GONE) {
                        net_off_fl.setVisibility(View.VISIBLE);
                        net_off_on_rl.setVisibility(View.GONE);
                    }
                }
            }
        });

        btn_empty_refresh.setOnClickListener(v -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }

            startSearch();
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens the picker for the tapped filter label; choosing a row updates the filter value and
     * its label, then starts a new search.
     */
    private void searchClick(View view) {
        switch (view.getId()) {
            case R.id.industry_tv: {
                industryPicker.initOptionPicker(getActivity(), "行业选择", industryList, industryIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        industryIndex = index;
                        // The chosen row indexes categoryBeanList directly, so it relies on
                        // industryList and categoryBeanList having the same positions.
                        industryId = categoryBeanList.get(index).getId();
                        mIndustryTv.setText(industryList.get(index));
                        startSearch();
                    }
                });
                industryPicker.show();
                break;
            }
            case R.id.area_info_tv: {
                areaPicker.initOptionPicker(getActivity(), "所在地选择", areaList, provinceIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        provinceIndex = index;
                        // areaList has the same positions as areaBeanList, so the row index maps
                        // straight to a province id.
                        provinceId = areaBeanList.get(index).getId();
                        mAreaInfoTv.setText(areaList.get(index));
                        startSearch();
                    }
                });
                areaPicker.show();
                break;
            }
            case R.id.service_area_tv: {
                serviceAreaPicker.initOptionPicker(getActivity(), "服务地区选择", serviceAreaList, serviceIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        serviceIndex = index;
                        // Row 0 is the extra "全部" entry and maps to -1; any other row is shifted
                        // down by one to reach areaBeanList.
                        if (0 == index) {
                            serviceId = -1;
                        } else {
                            serviceId = areaBeanList.get(index - 1).getId();
                        }
                        mServiceAreaTv.setText(serviceAreaList.get(index));
                        startSearch();
                    }
                });
                serviceAreaPicker.show();
                break;
            }
        }
    }

    /**
     * Restarts both result lists from page one with the current filters.
     */
    private void startSearch() {
        cPage = 1;
        tPage = 1;
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
        // Removes only this search's rows from the adapter, one at a time, before the lists are
        // emptied.
        if (companyList.size() > 0) {
            for (SearchBean.DataBean.ListBean listBean : companyList) {
                mSearchAdapter.remove(listBean);
            }
            companyList.clear();
        }
        if (teamList.size() > 0) {
            for (SearchBean.DataBean.ListBean listBean : teamList) {
                mSearchAdapter.remove(listBean);
            }
            teamList.clear();
        }
        companyList = new ArrayList<>();
        teamList = new ArrayList<>();
        // autoRefresh fires the refresh listener, which runs refreshData for the active tab; the
        // call after it fetches the other tab so both lists refill.
        refreshLayout.autoRefresh();
        if (index == 0) {
            getTeam();
        } else if (index == 1) {
            getCompany();
        }
    }

    /**
     * Redraws the adapter from the stored list of the chosen tab, without a new request.
     */
    private void tabOnClick(int i) {
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
        switch (i) {
            case 0: {
                if (companyList.size() > 0) {
                    mSearchAdapter.clear();
                    for (SearchBean.DataBean.ListBean listBean : companyList) {
                        mSearchAdapter.add(listBean);
                    }
                } else {
                    // An empty stored list shows the empty view; the adapter contents are left as
                    // they were.
                    empty.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {
                if (teamList.size() > 0) {
                    mSearchAdapter.clear();
                    for (SearchBean.DataBean.ListBean listBean : teamList) {
                        mSearchAdapter.add(listBean);
                    }
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the company search request from the current filters and cPage.
     */
    private void getCompany() {
        Map<String, String> params = new HashMap<>();
        String industryStr = String.valueOf(industryId);
        String provinceStr = String.valueOf(provinceId);
        params.put("industry_id", industryStr);
        params.put("province_id", provinceStr);
        //判断是不是全部
        if (-1 == serviceId) {
            // An empty "service_id" is sent to mean every service area.
            params.put("service_id", "");
        } else {
            params.put("service_id", String.valueOf(serviceId));
        }
        //判断非空
        if (!keywords.equals("")) {
            String keywordStr = keywords;
            params.put("keywords", keywordStr);
        }
        String pageStr = String.valueOf(cPage);
        String pageSize = String.valueOf(App.DEFAULT_SIZE);
        params.put("page", pageStr);
        params.put("limit", pageSize);
        params.put("default_province", "");
        // Both callback bodies are empty; this class handles company results only in the observer
        // on getSearchCompanyLiveData.
        httpUtil.getSearchCompany(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean dataBean) {

            }

            @Override
            public void dismiss() {

            }
        });

    }

    /**
     * Builds the team search request; it differs from getCompany by using tPage, sending
     * "is_external" as "1", and sending no "default_province".
     */
    private void getTeam() {
        Map<String, String> params = new HashMap<>();
        String industryStr = String.valueOf(industryId);
        String provinceStr = String.valueOf(provinceId);
        params.put("industry_id", industryStr);
        params.put("province_id", provinceStr);
        //判断是不是全部
        if (-1 == serviceId) {
            params.put("service_id", "");
        } else {
            params.put("service_id", String.valueOf(serviceId));
        }
        //判断非空
        if (!keywords.equals("")) {
            String keywordStr = keywords;
            params.put("keywords", keywordStr);
        }
        params.put("is_external", "1");
        String pageStr = String.valueOf(tPage);
        String pageSize = String.valueOf(App.DEFAULT_SIZE);
        params.put("page", pageStr);
        params.put("limit", pageSize);
        // As with companies, team results are handled only in the observer on
        // getSearchTeamLiveData.
        httpUtil.getSearchTeam(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean dataBean) {

            }

            @Override
            public void dismiss() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for row-click events while the fragment is started; the isRegistered check
        // prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters again on destroy in case onStop did not run; the guard makes a second
        // unregister a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop means row clicks are not received while the fragment is in the
        // background.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Inflates one tab whose tag holds its index; a click sets index, redraws the list and updates
     * the tab backgrounds.
     */
    private void layoutInflater(String title, int positon) {
        View v = getLayoutInflater().inflate(R.layout.tab_group_layout, null);
        TextView textView = v.findViewById(R.id.tab_three_tv);
        // Each tab gets an equal share of the screen width; with two tabs on a 1080-pixel screen
        // each is 540 pixels wide.
        textView.getLayoutParams().width = App.getInitialize().getScreenWidth() / tabs.size();
        textView.setTag(positon);
        textView.setText(title + "");
        // The first tab starts selected and gets a 2-pixel right margin, which matches index
        // starting at 0.
        if (positon == 0) {
            textView.setBackgroundResource(R.drawable.detail_tab_selected);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 2, 0);
            v.setLayoutParams(params);
        }
        textView.setOnClickListener((v1) -> {
            int tag = (Integer) v1.getTag();
            index = tag;
            tabOnClick(index);
            setTabBackgroundColor(tag);
        });
        tablayout.addView(v);
        viewLists.add(v);
    }

    private void setTabBackgroundColor(int tag) {
        // Marks the tab at position tag as selected and every other tab as unselected.
        for (int i = 0; i < viewLists.size(); i++) {
            View v = viewLists.get(i);
            TextView textView = v.findViewById(R.id.tab_three_tv);
            if (tag == i) {
                textView.setBackgroundResource(R.drawable.detail_tab_selected);
            } else {
                textView.setBackgroundResource(R.drawable.detail_tab_unselect);
            }
        }
    }

    /**
     * Reloads the active tab from page one; it only touches that tab's stored rows.
     */
    private void refreshData() {
        // Turns load-more back on, in case an earlier short page had disabled it.
        refreshLayout.resetNoMoreData();
        empty.setVisibility(View.GONE);
        switch (index) {
            case 0: {
                cPage = 1;
                if (companyList.size() > 0) {
                    for (SearchBean.DataBean.ListBean listBean : companyList) {
                        mSearchAdapter.remove(listBean);
                    }
                    companyList.clear();
                }
                getCompany();
                break;
            }
            case 1: {
                tPage = 1;
                if (teamList.size() > 0) {
                    for (SearchBean.DataBean.ListBean listBean : teamList) {
                        mSearchAdapter.remove(listBean);
                    }
                    teamList.clear();
                }
                getTeam();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Requests the next page of the active tab with the page counter the observer last advanced.
     */
    private void loadmoreData() {
        switch (index) {
            case 0: {
                getCompany();
                break;
            }
            case 1: {
                getTeam();
                break;
            }
            default:
                break;
        }
        // Ends the load-more spinner right after the request is sent; the observer later appends
        // the rows.
        refreshLayout.finishLoadmore(true);
    }

    /**
     * EventBus 订阅列表项点击事件
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(HomeAdapter.RecommendHolderClickEvent clickEvent) {
        // POSTING mode runs this on whichever thread posted the event, with priority 1 over
        // lower-priority subscribers.
        Log.v("test---0", "test---0");
        if (clickEvent != null) {
            // The event's position is read against the adapter's current rows, so it refers to
            // whichever tab is showing.
            SearchBean.DataBean.ListBean item = mSearchAdapter.getItem(clickEvent.position);
            getDetailPage(item);
        }
    }

    /**
     * 1：企业  2：团队  3：专家
     */
    private void getDetailPage(SearchBean.DataBean.ListBean item) {
        // Enter type 1 is a company, 2 a team and 3 an expert; any other type opens nothing.
        if (item.getEnterType() == 1) {
            Intent intent;
            if (item.getIsProduct() == 1) {
                //产品页面
                intent = new Intent(getContext(), CompanyProductActivity.class);
            } else {
                //企业详情
                intent = new Intent(getContext(), CompanyActivity.class);
            }
            //是否有绩效考核 绩效考核 ：“31”）
            if (("," + item.getIndustryId() + ",").contains(",31,")) {
                intent = new Intent(getContext(), CompanyPerformanceActivity.class);
            }
            intent.putExtra("companyId", item.getId()).putExtra("enter_type", item.getEnterType());
            startActivity(intent);

        } else if (item.getEnterType() == 2) {
            //团队详情
            Intent intent = new Intent(getContext(), TeamActivity.class);
            intent.putExtra("teamId", item.getId());
            startActivity(intent);
        } else if (item.getEnterType() == 3) {
            //专家详情
            Intent intent = new Intent(getContext(), ProfessionalActivity.class);
            intent.putExtra("professionalId", item.getId());
            startActivity(intent);
        }
    }

}
