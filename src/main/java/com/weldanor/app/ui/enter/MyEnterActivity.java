/*
 * Shows the user's own registrations in three tabs (company, team and expert), each with its own
 * cached list and page counter, all feeding one shared adapter. onViewCreated wires everything
 * together. Pull-to-refresh and load-more run refreshData and loadmoreData for the tab in
 * enterType, while the other two tabs are fetched in the background so a tab switch can redraw
 * from cache without a request. Fetch results, counts, cancel results and errors come back through
 * HttpUtil callbacks and LiveData observers, and a broadcast triggers reloads. EventBus row-click
 * events drive per-item actions such as opening screens, deleting and cancelling, and enterType
 * decides which list the adapter shows and which fetch callbacks touch the UI.
 */
package com.weldanor.app.ui.enter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.MyEnterAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.enter.MyEnterCompanyBean;
import com.weldanor.app.bean.enter.MyEnterCountBean;
import com.weldanor.app.bean.my.MyQualificationBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.company.CompanyDetailActivity;
import com.weldanor.app.ui.professional.ProfessionalDetailActivity;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.TimeUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的入驻界面
 */
@ContentView(R.layout.activity_my_enter)
public class MyEnterActivity extends BaseActivity {

    /**
     * Broadcast action this activity registers for; receiving it reloads the counts and the
     * current tab. This activity also sends it after a successful delete, so its own list
     * refreshes.
     */
    public final static String action = "update_my_enter";
    /**
     * Second action broadcast after a successful delete, for any receiver of that action; this
     * activity does not register for it.
     */
    public final static String action1 = "update_user_info";

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.data_list)
    RecyclerView listRev;
    /**
     * Empty-state layout, shown when the current tab has no items; emptyTitle carries the
     * tab-specific message.
     */
    @ViewID(R.id.list_empty)
    RelativeLayout empty;

    /**
     * Made visible by the error observer on code -1, swapping out net_off_on_rl; the retry button
     * reverses the swap.
     */
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;

    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.title)
    TextView emptyTitle;

    /**
     * One adapter for all three tabs. onClick(int) replaces its contents from companyList,
     * teamList or expertList, and fetch callbacks append to it only when their tab is the current
     * one.
     */
    private MyEnterAdapter mMyEnterAdapter;

    HttpUtil httpUtil;

    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Current tab index: 0 company, 1 team, 2 expert. It indexes enterTypeNameArr and the tab
     * layout, and selects the list that refresh, load-more and the apply label act on. Entities
     * use a different numbering (1, 2, 3) in getEnterType.
     */
    int enterType;
    @ViewID(R.id.enter_type_name)
    TextView enterTypeName;
    /**
     * Label per tab, indexed by enterType and shown on enterTypeName.
     */
    Integer[] enterTypeNameArr = new Integer[]{R.string.text_enter_enterprise, R.string.text_enter_team, R.string.text_enter_professional};

    /**
     * Cached pages per tab, in fetch order; they survive tab switches so onClick(int) can rebuild
     * the adapter without a request.
     */
    private List<MyEnterCompanyBean.DataBean.ListBean> companyList, teamList, expertList;
    int companyCount, teamCount, professionalCount;
    /**
     * Next company page to request, starting at 1. It grows only when a response has items and is
     * reset to 1 by refreshData; for example, after pages 1 and 2 both returned items, it is 3.
     */
    private int cPage = 1;
    int lastId = 0;
    /**
     * Next team page, kept by the same rules as cPage.
     */
    private int tPage = 1;
    int lastTId = 0;
    /**
     * Next expert page, kept by the same rules as cPage.
     */
    private int pPage = 1;
    int lastPId = 0;
    private String myenterData;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_my_enter);

        // Defaults to 0 (company). It must be 0, 1 or 2: it indexes the three-element
        // enterTypeNameArr on the next lines, and any other value throws there.
        enterType = getIntent().getIntExtra("enterType", 0);

        // Every request and every LiveData observed below goes through this one instance.
        httpUtil = new HttpUtil(this);

        enterTypeName.setText(enterTypeNameArr[enterType]);

        // Initial titles without counts; the count observer below replaces them.
        mTabEntities.add(new TabEntity("企业"));
        mTabEntities.add(new TabEntity("团队"));
        mTabEntities.add(new TabEntity("专家"));

        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setCurrentTab(enterType);
        // The callback passed inside getMyEnterCount is empty, so the tab titles change only when
        // getEnterCountLiveData emits.
        getMyEnterCount();
        // Rebuilds all three titles with their counts and calls setTabData again so the layout
        // redraws them; a team count of 2, for example, gives "团队(2)".
        httpUtil.getEnterCountLiveData().observe(this, enterCountBean -> {
            mTabEntities.set(0, new TabEntity("企业(" + enterCountBean.getCompany() + ")"));
            mTabEntities.set(1, new TabEntity("团队(" + enterCountBean.getTeam() + ")"));
            mTabEntities.set(2, new TabEntity("专家(" + enterCountBean.getProfessional() + ")"));
            mTabLayout.setTabData(mTabEntities);
        });

        // The lists and adapter must exist before autoRefresh below, because its refresh callback
        // clears and refills them.
        companyList = new ArrayList<>();
        teamList = new ArrayList<>();
        expertList = new ArrayList<>();
        mMyEnterAdapter = new MyEnterAdapter(getActivity());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mMyEnterAdapter);

        // Pull-to-refresh restarts only the current tab from page 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshData();
        });
        // Load-more requests the next page of the current tab only.
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            loadmoreData();
        });
        // Starts a refresh, which runs the refresh listener and therefore refreshData for the tab
        // in enterType.
        refreshLayout.autoRefresh();

        // Loads the first page of the two tabs not shown, so their caches are ready for a switch.
        // Because enterType differs, their callbacks only fill the cache and do not touch the
        // adapter.
        switch (enterType) {
            case 0:
                getTeam();
                getProfessional();
                break;
            case 1:
                getCompany();
                getProfessional();
                break;
            case 2:
                getTeam();
                getCompany();
                break;
        }

        // Selecting a tab stores the new index in enterType before onClick(int) redraws the list
        // from cache; reselecting does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                enterType = position;
                onClick(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Opens the application screen matching the current tab: company, team or expert.
        enterTypeName.setOnClickListener(view -> {
            switch (enterType) {
                case 0:
                    IntentBuilder.Builder(getContext(), ApplyActivity.class).startActivity();
                    break;
                case 1:
                    IntentBuilder.Builder(getContext(), ApplyTeamActivity.class).startActivity();
                    break;
                case 2:
                    IntentBuilder.Builder(getContext(), ApplyProfessionalActivity.class).startActivity();
                    break;
            }
        });

        // A result from either cancel LiveData reloads the counts and restarts the current tab.
        httpUtil.getCancelLiveData().observe(this, s -> {
            getMyEnterCount();
            refreshData();
        });

        httpUtil.getEnterCancelLiveData().observe(this, result -> {
            getMyEnterCount();
            refreshData();
        });

        // Paired with unregisterReceiver in onDestroy; an InternalError thrown during registration
        // is only logged.
        try {
            IntentFilter filter = new IntentFilter(action);
            getActivity().registerReceiver(broadcastReceiver, filter);
        } catch (InternalError e) {
            Log.d("my-enter", "broadcast");
        }

        // Handles request errors. It clears loading dialogs and shows the server message unless it
        // is empty or "success". It sends code 10001 to the login screen, stops the refresh
        // animation, and shows the offline layout on code -1.
        httpUtil.getErrorLiveData().observe(this, restErrorInfo -> {
            dissdNetLoadingDialogs();
            if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message) && !restErrorInfo.message.equals("success")) {
                showToast(restErrorInfo.message);
            }
            if (restErrorInfo.code == 10001) {
                IntentBuilder.Builder(MyEnterActivity.this, LoginActivity.class).startActivity();
            }
            refreshLayout.finishRefresh(true);
            //no network
            if (restErrorInfo.code == -1 && net_off_fl.getVisibility() == View.GONE) {
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            }
        });

        // Retry button: restores the normal layout if the offline one is shown, restarts the
        // current tab, and requests the other two tabs again. Those two use their current page
        // counters and are not cleared, so a tab whose page 1 already arrived gets the following
        // page appended.
        btn_empty_refresh.setOnClickListener(view -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }

            refreshData();
            switch (enterType) {
                case 0:
                    getTeam();
                    getProfessional();
                    break;
                case 1:
                    getCompany();
                    getProfessional();
                    break;
                case 2:
                    getTeam();
                    getCompany();
                    break;
            }
        });
    }

    /**
     * Redraws the list for a newly chosen tab from its cache alone, with no request.
     * resetNoMoreData reopens load-more for the new tab. The adapter is cleared and refilled item
     * by item, or, if the cache is empty, cleared and replaced by the empty view with a message
     * naming the tab.
     */
    public void onClick(int position) {
        enterType = position;
        enterTypeName.setText(enterTypeNameArr[position]);
        // Returns to the top so the new tab does not open at the previous tab's scroll offset.
        listRev.scrollToPosition(0);
        switch (position) {
            case 0:
                if (companyList.size() > 0) {
                    refreshLayout.resetNoMoreData();
                    mMyEnterAdapter.clear();
                    for (MyEnterCompanyBean.DataBean.ListBean bean : companyList) {
                        mMyEnterAdapter.add(bean);
                    }
                    if (empty.getVisibility() == View.VISIBLE) {
                        empty.setVisibility(View.GONE);
                    }
                } else {
                    refreshLayout.resetNoMoreData();
                    mMyEnterAdapter.clear();
                    empty.setVisibility(View.VISIBLE);
                    emptyTitle.setText("您还没有入驻企业哦！");
                }
                break;
            case 1:
                if (teamList.size() > 0) {
                    refreshLayout.resetNoMoreData();
                    mMyEnterAdapter.clear();
                    for (MyEnterCompanyBean.DataBean.ListBean bean : teamList) {
                        mMyEnterAdapter.add(bean);
                    }
                    if (empty.getVisibility() == View.VISIBLE) {
                        empty.setVisibility(View.GONE);
                    }
                } else {
                    refreshLayout.resetNoMoreData();
                    mMyEnterAdapter.clear();
                    empty.setVisibility(View.VISIBLE);
                    emptyTitle.setText("您还没有入驻团队哦！");
                }
                break;
            case 2:
                if (expertList.size() > 0) {
                    refreshLayout.resetNoMoreData();
                    mMyEnterAdapter.clear();
                    for (MyEnterCompanyBean.DataBean.ListBean bean : expertList) {
                        mMyEnterAdapter.add(bean);
                    }
                    if (empty.getVisibility() == View.VISIBLE) {
                        empty.setVisibility(View.GONE);
                    }
                } else {
                    refreshLayout.resetNoMoreData();
                    mMyEnterAdapter.clear();
                    empty.setVisibility(View.VISIBLE);
                    emptyTitle.setText("您还没有入驻专家哦！");
                }
                break;
        }
    }

    /**
     * Title-only tab model for CommonTabLayout; both icon getters return 0.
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

    /**
     * Ends the pull-to-refresh animation; each fetch calls it with its own tab index after every
     * response.
     */
    private void updateData(int type) {
        refreshLayout.finishRefresh(true);
    }

    /**
     * Requests page cPage of the user's companies. A non-empty reply is always cached and advances
     * cPage, but reaches the adapter only while the company tab is current. A reply shorter than
     * App.DEFAULT_SIZE, or an empty one, closes load-more for that tab, and an empty first page
     * shows the empty view.
     */
    private void getCompany() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(cPage));
        httpUtil.findMyCompany(map, new CallBack<MyEnterCompanyBean.DataBean>() {
            @Override
            public void call(MyEnterCompanyBean.DataBean keywordBean) {
                companyCount = keywordBean.getTotal();
                if (keywordBean.getList().size() > 0) {
                    companyList.addAll(keywordBean.getList());
                    // enterType is read when the reply arrives, not when the request was sent. If
                    // the user switched tabs in between, the page goes only to the cache.
                    if (enterType == 0) {
                        for (MyEnterCompanyBean.DataBean.ListBean listBean : keywordBean.getList()) {
                            mMyEnterAdapter.add(listBean);
                        }
                        if (keywordBean.getList().size() < App.DEFAULT_SIZE) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }
                    // Advanced only for non-empty pages, so after an empty reply the next
                    // load-more asks for the same page again.
                    cPage++;
                } else {
                    if (enterType == 0) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        // cPage still being 1 means the first page itself was empty, so the user
                        // has no companies at all.
                        if (cPage == 1) {
                            empty.setVisibility(View.VISIBLE);
                            emptyTitle.setText("您还没有入驻企业哦！");
                        }
                    }
                }
                // Runs on every reply, items or not, so the refresh animation always stops.
                updateData(0);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Same flow as getCompany, for teams, using tPage, teamList and tab index 1.
     */
    private void getTeam() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(tPage));
        httpUtil.findMyTeam(map, new CallBack<MyEnterCompanyBean.DataBean>() {
            @Override
            public void call(MyEnterCompanyBean.DataBean keywordBean) {
                teamCount = keywordBean.getTotal();
                if (keywordBean.getList().size() > 0) {
                    teamList.addAll(keywordBean.getList());
                    if (enterType == 1) {
                        for (MyEnterCompanyBean.DataBean.ListBean listBean : keywordBean.getList()) {
                            mMyEnterAdapter.add(listBean);
                        }
                        if (keywordBean.getList().size() < App.DEFAULT_SIZE) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }
                    tPage++;
                } else {
                    if (enterType == 1) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        if (tPage == 1) {
                            empty.setVisibility(View.VISIBLE);
                            emptyTitle.setText("您还没有入驻团队哦！");
                        }
                    }
                }
                updateData(1);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Same flow as getCompany, for experts, using pPage, expertList and tab index 2.
     */
    private void getProfessional() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pPage));
        httpUtil.findMyProfessional(map, new CallBack<MyEnterCompanyBean.DataBean>() {
            @Override
            public void call(MyEnterCompanyBean.DataBean keywordBean) {
                professionalCount = keywordBean.getTotal();
                if (keywordBean.getList().size() > 0) {
                    expertList.addAll(keywordBean.getList());
                    if (enterType == 2) {
                        for (MyEnterCompanyBean.DataBean.ListBean listBean : keywordBean.getList()) {
                            mMyEnterAdapter.add(listBean);
                        }
                        if (keywordBean.getList().size() < App.DEFAULT_SIZE) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }
                    pPage++;
                } else {
                    if (enterType == 2) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        if (pPage == 1) {
                            empty.setVisibility(View.VISIBLE);
                            emptyTitle.setText("您还没有入驻专家哦！");
                        }
                    }
                }
                updateData(2);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * Restarts the current tab from page 1. It reopens load-more, hides the empty view, removes
     * that tab's cached items from the adapter one by one, clears the cache, then fetches the
     * first page. Other tabs keep their caches and counters.
     */
    private void refreshData() {
        refreshLayout.resetNoMoreData();
        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
        switch (enterType) {
            case 0:
                lastId = 0;
                cPage = 1;
                for (MyEnterCompanyBean.DataBean.ListBean listBean : companyList) {
                    mMyEnterAdapter.remove(listBean);
                }
                companyList.clear();
                getCompany();
                break;
            case 1:
                lastTId = 0;
                tPage = 1;
                for (MyEnterCompanyBean.DataBean.ListBean listBean : teamList) {
                    mMyEnterAdapter.remove(listBean);
                }
                teamList.clear();
                getTeam();
                break;
            case 2:
                lastPId = 0;
                pPage = 1;
                for (MyEnterCompanyBean.DataBean.ListBean listBean : expertList) {
                    mMyEnterAdapter.remove(listBean);
                }
                expertList.clear();
                getProfessional();
                break;
        }
    }

    /**
     * Requests the next page of the current tab. finishLoadmore runs right after the request is
     * sent, so the footer closes before the callback appends the new items.
     */
    private void loadmoreData() {
        switch (enterType) {
            case 0:
                getCompany();
                break;
            case 1:
                getTeam();
                break;
            case 2:
                getProfessional();
                break;
        }
        refreshLayout.finishLoadmore(true);
    }

    /**
     * The subscription is active only between onStart and onStop, so adapter click events are
     * handled only while the activity is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        //加载本页面的时候注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //页面退出的时候解绑订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * Releases the receiver registered in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Row tap, looked up in the adapter by the event's position. It opens a detail screen only
     * when the entity's status is 1: type 1 goes to the company screen (also passing enter_type),
     * 2 to team, 3 to expert. Any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(MyEnterAdapter.EnterItemHolderClickEvent event) {
        if (event != null) {
            MyEnterCompanyBean.DataBean.ListBean entity = (MyEnterCompanyBean.DataBean.ListBean) mMyEnterAdapter.getItem(event.position);
            if (entity.getStatus() != 1) return;
            if (entity.getEnterType() == 1) {
                Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                intent.putExtra("companyId", entity.getId()).putExtra("enter_type", entity.getEnterType());
                startActivity(intent);
            } else if (entity.getEnterType() == 2) {
                Intent intent = new Intent(getContext(), TeamDetailActivity.class);
                intent.putExtra("teamId", entity.getId());
                startActivity(intent);
            } else if (entity.getEnterType() == 3) {
                Intent intent = new Intent(getContext(), ProfessionalDetailActivity.class);
                intent.putExtra("professionalId", entity.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Button taps inside a row, dispatched on the btnType string; strings not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(MyEnterAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            MyEnterCompanyBean.DataBean.ListBean entity = (MyEnterCompanyBean.DataBean.ListBean) mMyEnterAdapter.getItem(event.position);
            switch (event.btnType) {
                case "detail":
                // "detail" and "edit" share one path. Unlike the row tap, this path does not check
                // the status.
                case "edit":
                    if (entity.getEnterType() == 1) {
                        IntentBuilder.Builder(getContext(), CompanyDetailActivity.class)
                                .putExtra("companyId", entity.getId())
                                .startActivity();
                    } else if (entity.getEnterType() == 2) {
                        IntentBuilder.Builder(getContext(), TeamDetailActivity.class)
                                .putExtra("teamId", entity.getId())
                                .startActivity();
                    } else if (entity.getEnterType() == 3) {
                        IntentBuilder.Builder(getContext(), ProfessionalDetailActivity.class)
                                .putExtra("professionalId", entity.getId())
                                .startActivity();
                    }
                    break;
                // Opens the performance screen with the entity id, type, and its category and
                // industry ids and names.
                case "performance":
                    IntentBuilder.Builder(getContext(), MyPerformanceActivity.class)
                            .putExtra("id", entity.getId())
                            .putExtra("enter_type", entity.getEnterType())
                            .putExtra("category_id", entity.getCategoryId())
                            .putExtra("category_name", entity.getCategoryName())
                            .putExtra("industry_id", entity.getIndustryId())
                            .putExtra("industry_name", entity.getIndustryName())
                            .startActivity();
                    break;
                // Asks the server for this entity's qualification notifications. If any come back
                // they are shown first as rejection reasons, and the qualification screen is not
                // opened. If none come back, the qualification screen opens directly.
                case "qualification":
                    List<MyQualificationBean.DataBean.ListBean> listBean = new ArrayList<>();
                    Map<String, String> map = new HashMap<>();
                    map.put("enter_id", String.valueOf(entity.getId()));
                    map.put("enter_type", String.valueOf(entity.getEnterType()));
                    httpUtil.getQualificationNotify(map, new SuccessBack<List<MyQualificationBean.DataBean.ListBean>>() {
                        @Override
                        public void success(List<MyQualificationBean.DataBean.ListBean> listBean) {
                            if (listBean != null && listBean.size() != 0) {
                                batchNotify(listBean, map);
                            } else {
                                IntentBuilder.Builder(getContext(), MyQualificationActivity.class)
                                        .putExtra("id", entity.getId())
                                        .putExtra("enter_type", entity.getEnterType())
                                        .startActivity();
                            }
                        }
                    });
                    break;
                // Deletes after confirmation. On success it shows a toast and sends both
                // broadcasts; receiving its own action makes this activity reload the counts and
                // the current tab.
                case "delete":
                    CustomDialog.Builder tipBuilder = new CustomDialog.Builder(this);
                    tipBuilder.setMessage("确认删除？");
                    tipBuilder.setTitle(R.string.title_pay_status_tips);
                    tipBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", String.valueOf(entity.getId()));
                            map.put("type", String.valueOf(entity.getEnterType()));
                            httpUtil.deleteEnter(map, new SuccessBack<String>() {
                                @Override
                                public void success(String result) {
                                    showToast("删除成功");
                                    Intent intent1 = new Intent(MyEnterActivity.action);
                                    intent1.putExtra("update", "success");
                                    MyEnterActivity.this.sendBroadcast(intent1);
                                    Intent intent2 = new Intent(MyEnterActivity.action1);
                                    intent2.putExtra("update", "success");
                                    MyEnterActivity.this.sendBroadcast(intent2);
                                }
                            });
                        }
                    });
                    tipBuilder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    tipBuilder.create().show();
                    break;
                // showRefuse stops a second rejection dialog from opening while one is shown; only
                // the "我知道了" button clears it.
                case "refuse":
                    if (showRefuse) return;
                    showRefuse = true;
                    CustomDialog.Builder tipBuilder1 = new CustomDialog.Builder(this);
                    tipBuilder1.setMessage(entity.getRejectReason());
                    tipBuilder1.setTitle("驳回理由");
                    tipBuilder1.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showRefuse = false;
                        }
                    });
                    tipBuilder1.create().show();
                    break;
                // Cancels after confirmation. enterCancel takes no callback here; the list reloads
                // when either cancel LiveData observed in onViewCreated emits.
                case "cancel":
                    CustomDialog.Builder tipBuilder2 = new CustomDialog.Builder(this);
                    tipBuilder2.setMessage("确认注销？");
                    tipBuilder2.setTitle(R.string.title_pay_status_tips);
                    tipBuilder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            httpUtil.enterCancel(entity.getId(), entity.getEnterType());

                        }
                    });
                    tipBuilder2.setNegativeButton(getResources().getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    tipBuilder2.create().show();
                    break;
                // Opens the product screen with the entity id and type.
                case "product":
                    IntentBuilder.Builder(getContext(), MyProductActivity.class)
                            .putExtra("id", entity.getId())
                            .putExtra("enter_type", entity.getEnterType())
                            .startActivity();
                    break;
            }
        }
    }

    /**
     * Shows all rejection reasons in one HTML dialog, with a bold submit time (formatted as
     * yyyy-MM-dd HH:mm:ss) and a grey reason paragraph per item. The "我知道了" button dismisses it
     * and then calls setNotifyReceiver with the same enter_id and enter_type map used for the
     * query. The close icon only dismisses, without that request.
     */
    private void batchNotify(List<MyQualificationBean.DataBean.ListBean> listBean, Map<String, String> map) {
        // A null or empty list shows no dialog.
        if (listBean == null || listBean.size() == 0) return;

        String contents = "";
        for (MyQualificationBean.DataBean.ListBean bean : listBean) {
            contents += "<p style=\"text-align:left;font-weight:bold;color:#333333;\"><b>提交时间：" + TimeUtil.formatData(bean.getCreateAt(), "yyyy-MM-dd HH:mm:ss") + "</b></p>";
            contents += "<p style=\"color: #808080;\">" + bean.getRejectReason() + "</p>";
        }

        CustomDialog.Builder tipBuilder = new CustomDialog.Builder(getContext());
        tipBuilder.setMessage(contents);
        tipBuilder.setTitle("驳回理由");
        tipBuilder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                httpUtil.setNotifyReceiver(map, new SuccessBack<String>() {
                    @Override
                    public void success(String result) {
                    }
                });
            }
        });
        tipBuilder.closeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tipBuilder.showCloseIcon(true);
        tipBuilder.create().show();
    }

    /**
     * Sends the count request. Its callback here does nothing; the tab titles change from the
     * getEnterCountLiveData observer in onViewCreated.
     */
    private void getMyEnterCount() {
        httpUtil.getMyEnterCount(new CallBack<MyEnterCountBean>() {
            @Override
            public void call(MyEnterCountBean keywordBean) {

            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * On the "update_my_enter" broadcast, reloads the counts and restarts only the current tab.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMyEnterCount();
            refreshData();
        }
    };

    /**
     * Guards the "refuse" rejection dialog against being opened twice.
     */
    private boolean showRefuse = false;
}
