/*
 * Runs a keyword search across three categories at once and shows one category at a time under a
 * three-tab bar. Until the first search, a horizontal strip of past keywords is shown instead.
 * Each search clears the three per-category caches and requests page one of every category through
 * HttpUtil. The replies arrive on LiveData observers set up in getData, which append to the
 * matching cache and, for the active tab only, to the single shared list adapter. Switching tabs
 * refills that adapter from the cache, pull-to-refresh reloads the active category, and load-more
 * asks for its next page.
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.HomeAdapter;
import com.weldanor.app.adapter.SearchHistoryAdapter;
import com.weldanor.app.adapter.SearchItemData;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.ui.professional.ProfessionalDetailActivity;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.SearchUtil;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_search)
public class SearchListActivity extends BaseActivity {
    @ViewID(R.id.search_button) TextView button;
    @ViewID(R.id.clean) AppCompatImageView clean;
    @ViewID(R.id.keywords_recyclerview) RecyclerView kRev;
    @ViewID(R.id.data_list) RecyclerView listRev;
    @ViewID(R.id.edit) EditText mSearchEt;
    @ViewID(R.id.search_result) LinearLayout searchResult;
    @ViewID(R.id.search_history) LinearLayout searchHistory;
    @ViewID(R.id.list_empty) RelativeLayout list_empty;
    @ViewID(R.id.net_off_fl) RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl) LinearLayout net_off_on_rl ;
    @ViewID(R.id.btn_empty_refresh) AppCompatButton btn_empty_refresh;
    @ViewID(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
    @ViewID(R.id.back) AppCompatButton back;
    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;

    /**
     * Per-category caches of every row received since the last search or refresh. They survive tab
     * switches, refill the shared adapter, and say exactly which rows to remove from it.
     */
    private List<SearchBean.DataBean.ListBean> companyList ;
    private List<SearchBean.DataBean.ListBean> teamList;
    private List<SearchBean.DataBean.ListBean> expertList;
    /**
     * One adapter serves all three tabs and holds only the active tab's rows, each of which is
     * also held in one of the caches above.
     */
    HomeAdapter mSearchAdapter;
    SearchHistoryAdapter mAdapter;
    /**
     * Keyword sent with every request. It is set from the field or a history item only when a
     * search starts, so refresh and load-more keep the last searched word even if the field is
     * edited later.
     */
    String keywords = "";
    private HttpUtil httpUtil;
    /**
     * Base tab titles. Their order fixes the tab index used everywhere: 0 for companyList, 1 for
     * teamList, 2 for expertList.
     */
    private final String[] tabTxt = { "企业", "团队", "专家"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Keyword entries handed to the history adapter. initKeywords appends to this list, and it
     * removes these entries from the adapter when the stored history is empty.
     */
    private List<SearchItemData.History> tlist = new ArrayList<>();

    boolean firstClick = false;//控制搜索回车的初次点击

    /**
     * Next page to request per category. Each search or refresh resets it to 1, and it advances
     * only when a reply brings rows, so after an empty reply the next load-more asks for the same
     * page again.
     */
    private int cPage = 1;
    private int tPage = 1;
    private int pPage = 1;
    /**
     * Totals from the latest reply of each category, shown in the tab titles.
     */
    private int totalC = 0;
    private int totalT = 0;
    private int totalP = 0;
    /**
     * Replies counted since the last search started. The tab titles are rebuilt only when it
     * reaches exactly 3.
     */
    private int loadComplete = 0;
    /**
     * Selected tab index. It starts at 0 to match setCurrentTab(0), and the observers use it to
     * decide whether a reply goes into the visible list.
     */
    private int tabPosition;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        back.setOnClickListener(v -> {
            onBackPressed();
        });
        httpUtil = new HttpUtil(this);
        // Tabs first show the bare titles; updateData replaces them with titles carrying totals.
        for (int i = 0; i < tabTxt.length; ++i) {
            mTabEntities.add(new TabEntity(tabTxt[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setCurrentTab(0);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                // Stored before onClick runs, so that the observers and refresh or load-more act
                // on the newly chosen tab.
                tabPosition = position;
                onClick(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mAdapter = new SearchHistoryAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // History keywords are laid out in a single horizontal row.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        kRev.setLayoutManager(manager);
        kRev.setAdapter(mAdapter);
        initKeywords();

        // Clears the stored history, then initKeywords reads it again; with an empty history it
        // removes the shown entries and hides this button.
        clean.setOnClickListener(v -> {
            SearchUtil.cleanHistory();
            initKeywords();
            mAdapter.notifyDataSetChanged();
        });
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//修改回车键功能
                AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
                keywords = mSearchEt.getText().toString();
                // Resetting the counter lets the three replies of this search rebuild the tab
                // titles.
                loadComplete = 0;
                startSearch();
                return true;
            }
            return false;
        });
        button.setOnClickListener(v -> {
            // Same steps as the keyboard search action; startSearch closes the keyboard itself.
            keywords = mSearchEt.getText().toString();
            loadComplete = 0;
            startSearch();
        });
        AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(), new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {}
            @Override
            public void keyBoardHide(int height) {
                mSearchEt.clearFocus();
            }
        });
        // Must run after httpUtil is created, because getData observes its LiveData.
        getData();
    }

    /**
     * Creates the caches and the shared adapter and wires refresh, load-more and the reply
     * observers. No request is sent here, so the list stays empty until the first search.
     */
    private void getData() {
        companyList = new ArrayList<>();
        teamList = new ArrayList<>();
        expertList = new ArrayList<>();
        mSearchAdapter = new HomeAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listRev.setLayoutManager(manager);
        listRev.setAdapter(mSearchAdapter);
        refreshLayout.setOnRefreshListener(v -> refreshData());
        refreshLayout.setOnLoadmoreListener(v -> loadmoreData());
        // Reply for the company category, tab 0. With cPage at 1, a reply of DEFAULT_SIZE rows is
        // cached, shown if tab 0 is active, and moves cPage to 2. A shorter reply also stops
        // further load-more. An empty reply on the first page of tab 0 shows the empty view. The
        // total is taken from every reply, empty or not.
        httpUtil.getSearchCompanyLiveData().observe(this,searchBean -> {
            if(searchBean.getList().size() > 0) {
                companyList.addAll(searchBean.getList());
                if(tabPosition == 0) {
                    mSearchAdapter.addAll(searchBean.getList());
                    // A page shorter than the requested limit is taken as the last one.
                    if(searchBean.getList().size()< App.DEFAULT_SIZE){
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                cPage++;
            }else{
                if(tabPosition == 0) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    // A page still at 1 means no rows arrived for this search or refresh, so the
                    // list is empty rather than exhausted.
                    if(cPage == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            totalC = searchBean.getTotal();
            updateData();
        });
        // Same handling for the team category, tab 1, with tPage and totalT.
        httpUtil.getSearchTeamLiveData().observe(this,searchBean -> {
            if(searchBean.getList().size() > 0) {
                teamList.addAll(searchBean.getList());
                if(tabPosition == 1) {
                    mSearchAdapter.addAll(searchBean.getList());
                    if(searchBean.getList().size()< App.DEFAULT_SIZE){
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                tPage++;
            }else{
                if(tabPosition == 1) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if(tPage == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            totalT = searchBean.getTotal();
            updateData();
        });
        // Same handling for the expert category, tab 2, with pPage and totalP.
        httpUtil.getSearchProfessionalLiveData().observe(this,searchBean -> {
            if(searchBean.getList().size() > 0) {
                expertList.addAll(searchBean.getList());
                if(tabPosition == 2) {
                    mSearchAdapter.addAll(searchBean.getList());
                    if(searchBean.getList().size()< App.DEFAULT_SIZE){
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
                pPage++;
            }else{
                if(tabPosition == 2) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if(pPage == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
            totalP = searchBean.getTotal();
            updateData();
        });
        // A failed request ends the loading dialog and the refresh animation, and shows the
        // message if it is not empty. Code -1 switches to the offline view. This path does not
        // call updateData, so it never counts toward loadComplete.
        httpUtil.getErrorLiveData().observe(this, v -> {
            dissdNetLoadingDialogs();
            if (v != null && !(TextUtils.isEmpty(v.message))) showToast(v.message);
            refreshLayout.finishRefresh(true);
            if (v != null && v.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });
        // Retry button: restores the normal view if the offline view is showing, then repeats the
        // whole search with the current keywords.
        btn_empty_refresh.setOnClickListener(v -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            loadComplete = 0;
            startSearch();
        });
    }

    /**
     * Called after every reply, including refresh and load-more replies, so loadComplete keeps
     * rising past 3. After a search, the three replies bring it to 3 and the titles gain totals,
     * such as a base title followed by (25). A later load-more reply brings it to 4 and leaves the
     * titles unchanged.
     */
    private void updateData() {
        loadComplete ++;
        if(loadComplete == 3) {
            mTabEntities.clear();
            mTabEntities.add(new TabEntity(tabTxt[0] +"("+totalC + ")"));
            mTabEntities.add(new TabEntity(tabTxt[1] +"("+totalT + ")"));
            mTabEntities.add(new TabEntity(tabTxt[2] +"("+totalP + ")"));
            mTabLayout.setTabData(mTabEntities);
        }
        // Each reply ends the pull-to-refresh, whether autoRefresh or the user started it.
        refreshLayout.finishRefresh(true);
    }
    
    /**
     * Resets every category, then requests page 1 of each. The first call also swaps the history
     * panel for the result panel for good.
     */
    private void startSearch() {
        if (!firstClick) {
            firstClick = true;
            searchHistory.setVisibility(View.GONE);
            searchResult.setVisibility(View.VISIBLE);
        }
        AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
        // An empty keyword still searches but is not saved to history.
        if(!keywords.equals("")) SearchUtil.saveSearchHistory(keywords);
        mSearchEt.clearFocus();
        cPage = 1;
        tPage = 1;
        pPage = 1;
        totalC = 0;
        totalT = 0;
        totalP = 0;
        if(list_empty.getVisibility() == View.VISIBLE) {
            list_empty.setVisibility(View.GONE);
        }
        // Only rows held in the caches are removed from the adapter, one by one, before each cache
        // is cleared.
        if(companyList.size() > 0) {
            for(SearchBean.DataBean.ListBean bean : companyList) {
                mSearchAdapter.remove(bean);
            }
            companyList.clear();
        }
        if(teamList.size() > 0) {
            for(SearchBean.DataBean.ListBean bean : teamList) {
                mSearchAdapter.remove(bean);
            }
            teamList.clear();
        }
        if(expertList.size() > 0) {
            for(SearchBean.DataBean.ListBean bean : expertList) {
                mSearchAdapter.remove(bean);
            }
            expertList.clear();
        }
        listRev.scrollToPosition(0);
        // Starts the refresh listener, which reloads the active tab through refreshData. That is
        // why each branch below requests only the other two categories, giving three requests in
        // total.
        refreshLayout.autoRefresh();
        if(tabPosition == 0){
            getTeam();
            getProfessional();
        }
        else if(tabPosition == 1){
            getCompany();
            getProfessional();
        }
        else if(tabPosition == 2){
            getCompany();
            getTeam();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() { // 订阅
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the stored keywords into the history strip. A non-empty history is appended to tlist,
     * and then every entry of tlist is added to the adapter. An empty history removes tlist's
     * entries from the adapter and hides the clean button.
     */
    private void initKeywords() {
        List<String> list = SearchUtil.getSearchHistory();
        if(list.size() > 0 ) {
            clean.setVisibility(View.VISIBLE);
            for(int i = 0; i< list.size(); i++) {
                String key = list.get(i);
                SearchItemData.History h = new SearchItemData.History();
                h.keywords = key;
                tlist.add(h);
            }
            for(SearchItemData.History h : tlist) {
                mAdapter.add(h);
            }
        }else{
            for(SearchItemData.History h : tlist) {
                mAdapter.remove(h);
            }
            clean.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only the active category from page 1, dropping its cached rows from the adapter
     * first. resetNoMoreData re-enables load-more after an earlier short page.
     */
    private void refreshData() {
        refreshLayout.resetNoMoreData();
        switch (tabPosition) {
            case 0:
                cPage = 1;
                for(SearchBean.DataBean.ListBean bean : companyList) {
                    mSearchAdapter.remove(bean);
                }
                companyList.clear();
                getCompany();
                break;
            case 1:
                tPage = 1;
                for(SearchBean.DataBean.ListBean bean : teamList) {
                    mSearchAdapter.remove(bean);
                }
                teamList.clear();
                getTeam();
                break;
            case 2:
                pPage = 1;
                for(SearchBean.DataBean.ListBean bean : expertList) {
                    mSearchAdapter.remove(bean);
                }
                expertList.clear();
                getProfessional();
                break;
            default:
        }
    }
    /**
     * Requests the active category's current page counter, which already points past the last
     * non-empty page. The indicator is finished at once; the reply observer later appends rows and
     * may mark that no more data remains.
     */
    private void loadmoreData() {
        switch (tabPosition) {
            case 0:
                getCompany();
                break;
            case 1:
                getTeam();
                break;
            case 2:
                getProfessional();
                break;
            default:
        }
        refreshLayout.finishLoadmore(true);
    }


    /**
     * Sends one page request. The callback does nothing because the reply arrives through the
     * company LiveData observed in getData.
     */
    private void getCompany() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(cPage));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        params.put("keywords", keywords);
        httpUtil.getSearchCompany(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean dataBean) {
            }
            @Override
            public void dismiss() {
            }
        });
    }
    private void getTeam() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(tPage));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        params.put("keywords", keywords);
        // Only team searches also send is_external set to 1.
        params.put("is_external", "1");
        httpUtil.getSearchTeam(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean dataBean) {
            }
            @Override
            public void dismiss() {
            }
        });
    }
    private void getProfessional() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pPage));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        params.put("keywords", keywords);
        httpUtil.getSearchProfessional(params, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean dataBean) {
            }
            @Override
            public void dismiss() {
            }
        });
    }
    /**
     * Tab selection handler; the two onClick overloads below take EventBus events instead. It
     * sends no request, so rows fetched for other tabs during the last search are reused as they
     * are.
     */
    public void onClick(int position) {
        if(list_empty.getVisibility() == View.VISIBLE) {
            list_empty.setVisibility(View.GONE);
        }
        listRev.scrollToPosition(0);
        // The shared adapter is emptied and load-more re-enabled for the chosen tab, then refilled
        // from that tab's cache. An empty cache shows the empty view.
        mSearchAdapter.clear();
        refreshLayout.resetNoMoreData();
        switch (position) {
            case 0:
                if(companyList.size() > 0) {
                    for(SearchBean.DataBean.ListBean bean : companyList) {
                        mSearchAdapter.add(bean);
                    }
                }else{
                    list_empty.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if(teamList.size() > 0) {
                    for(SearchBean.DataBean.ListBean bean : teamList) {
                        mSearchAdapter.add(bean);
                    }
                }else{
                    list_empty.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if(expertList.size() > 0) {
                    for(SearchBean.DataBean.ListBean bean : expertList) {
                        mSearchAdapter.add(bean);
                    }
                }else{
                    list_empty.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }

    /**
     * Tap on a result row. The position indexes the shared adapter, so it refers to the active
     * tab's rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(HomeAdapter.RecommendHolderClickEvent event) {
        if (event == null) return;
        SearchBean.DataBean.ListBean bean = mSearchAdapter.getItem(event.position);
        getDetailPage(bean);
    }

    /**
     * Opens the detail screen for the row's enter type: 1 company, 2 team, 3 professional. Only
     * the company screen also receives the type, and any other type opens nothing.
     */
    private void getDetailPage(SearchBean.DataBean.ListBean bean) {
        if(bean.getEnterType() == 1) {
            Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
            intent.putExtra("companyId",bean.getId()).putExtra("enter_type",bean.getEnterType());
            startActivity(intent);
        }
        else if(bean.getEnterType() == 2) {
            Intent intent = new Intent(getContext(), TeamDetailActivity.class);
            intent.putExtra("teamId",bean.getId());
            startActivity(intent);
        }
        else if(bean.getEnterType() == 3) {
            Intent intent = new Intent(getContext(), ProfessionalDetailActivity.class);
            intent.putExtra("professionalId", bean.getId());
            startActivity(intent);
        }
    }

    /**
     * Tap on a history keyword: fills the field with it and runs a new search the same way the
     * search button does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(SearchHistoryAdapter.SearcherAHolderClickEvent event) {
        if(event == null) return;
        SearchItemData.History h = (SearchItemData.History) mAdapter.getItem(event.position);
        mSearchEt.setText(h.keywords);
        keywords = h.keywords;
        loadComplete = 0;
        startSearch();
    }

    /**
     * Tab entry carrying only a title; both icon ids are returned as 0.
     */
    public class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
