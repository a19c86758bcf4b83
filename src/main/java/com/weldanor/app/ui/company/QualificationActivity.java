/*
 * Shows a paged list of a company's qualifications, chosen by the "companyId" intent extra, with a
 * filter panel over it. Paging works through the same pattern of page counter, pull-to-refresh and
 * load-more, and a LiveData observer that appends each non-empty page. The filter options are
 * requested once for the company through a callback. Tapping an option toggles its isSelect flag.
 * Submit joins the short titles of the selected options into a comma-separated keywords value and
 * reloads from page 1. Reset clears keywords and every selection. The loadingMore flag blocks
 * overlapping load-more requests, and both the result observer and the error observer clear it.
 */
package com.weldanor.app.ui.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.company.FilterAdapter;
import com.weldanor.app.adapter.company.QualificationAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.company.FilterBean;
import com.weldanor.app.bean.company.QualificationBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(value = R.layout.activity_company_qualification)
public class QualificationActivity extends BaseActivity {

    @ViewID(R.id.companyName)
    TextView companyName;
    @ViewID(R.id.total)
    TextView total;
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.filter)
    AppCompatButton filter;
    @ViewID(R.id.filterBox)
    RelativeLayout filterBox;
    @ViewID(R.id.filterBg)
    View filterBg;
    @ViewID(R.id.filterBoxTitle)
    TextView filterBoxTitle;
    @ViewID(R.id.filterItem)
    RecyclerView filterItem;
    @ViewID(R.id.filterReset)
    AppCompatButton filterReset;
    @ViewID(R.id.filterSubmit)
    AppCompatButton filterSubmit;

    private HttpUtil httpUtil;
    private QualificationAdapter adapter;
    private FilterAdapter filterAdapter;
    /**
     * Zero means the extra was missing; in that case only the offline panel is shown and nothing
     * is requested.
     */
    private int companyId = 0;
    private List<QualificationBean.DataBean.ListBean> list = new ArrayList<>();

    /**
     * Filter options from the filter callback; submit and reset read and write their isSelect
     * flags.
     */
    private List<FilterBean.DataBean.ListBean> filterList = new ArrayList<>();


    private int page = 1;
    /**
     * Comma-separated short titles of the submitted filters. An empty value means no filter, and
     * the same value is sent with every page request.
     */
    private String keywords = "";
    /**
     * True while a load-more request is waiting for its response.
     */
    private boolean loadingMore = false;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.text_ff1a70ff)
                .init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_company_qualification_new);
        companyId = getIntent().getIntExtra("companyId", 0);
        if (companyId == 0) {
            net_off_fl.setVisibility(View.VISIBLE);
        } else {
            initV();
            initD();
        }
    }

    private void initD() {
        httpUtil = new HttpUtil(this);
        adapter = new QualificationAdapter(this);
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadmoreData());
        getQualificationList();
        httpUtil.getCompanyQualificationLiveData().observe(this, beanList -> {
            dissdNetLoadingDialogs();
            // Cleared on every response so the next pull-up can send another request.
            loadingMore = false;
            if (beanList != null && beanList.getData().getCompany() != null) {
                companyName.setText(beanList.getData().getCompany().getName());
            }
            if (beanList != null) {
                total.setText(String.valueOf(beanList.getData().getCount()));
            }
            if (beanList != null && beanList.getData().getList().size() > 0) {
                empty.setVisibility(View.GONE);
                adapter.addAll(beanList.getData().getList());
                list.addAll(beanList.getData().getList());
                // A page shorter than DEFAULT_SIZE marks the end of the list and stops further
                // load-more.
                if (beanList.getData().getList().size() < App.DEFAULT_SIZE) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
                // Advanced only when rows arrive, so the next load-more asks for the following
                // page.
                page++;
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
                // The empty view appears only when the first page is empty, leaving earlier pages
                // visible.
                if (page == 1) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
            refreshLayout.finishRefresh(true);
            adapter.notifyDataSetChanged();
        });

        /**
         * 筛选
         */
        filterAdapter = new FilterAdapter(this);
        // A one-column grid lays the options out as a vertical list.
        filterItem.setLayoutManager(new GridLayoutManager(this, 1));
        filterItem.setAdapter(filterAdapter);

        Map<String, String> params = new HashMap<>();
        // The options depend only on the company, so they are requested once here and not again on
        // refresh.
        params.put("company_id", String.valueOf(companyId));
        httpUtil.getQualificationFilter(params, new CallBack<FilterBean>() {
            @Override
            public void call(FilterBean bean) {
                // A null result leaves filterList empty, so submit builds no keywords.
                if (bean != null) {
                    filterList = bean.getData().getList();
                    filterAdapter.addData(filterList);
                }
            }

            @Override
            public void dismiss() {

            }
        });
        filterAdapter.OnItemOnclick((view, bean) -> {
            // Only marks the option; nothing is requested until the submit button is pressed.
            bean.isSelect = !bean.isSelect;
            filterAdapter.notifyDataSetChanged();
        });


        httpUtil.getErrorLiveData().observe(QualificationActivity.this, error -> {
            dissdNetLoadingDialogs();
            // Also cleared on error, so a failed load-more does not block later ones.
            loadingMore = false;
            if (error != null && !TextUtils.isEmpty(error.message)) {
                showToast(error.message);
            }
            refreshLayout.finishRefresh(true);
            // Error code -1 swaps the content for the offline panel, but only if the panel is not
            // already visible.
            if (error != null && error.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initV() {
        //筛选
        filterBoxTitle.setText(R.string.text_filter_title_employee);


        btn_empty_refresh.setOnClickListener(view -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            // refreshData also sets page to 1, so this assignment repeats that reset.
            page = 1;
            refreshData();

        });

        /**
         * 筛选
         */
        filter.setOnClickListener(v -> filterBox.setVisibility(View.VISIBLE));
        filterBg.setOnClickListener(v -> {
            filterBox.setVisibility(View.GONE);
        });
        filterBoxTitle.setText(R.string.text_filter_title_qualification);
        // Reset clears keywords and all selections, closes the panel, and reloads from page 1
        // without a filter.
        filterReset.setOnClickListener(v -> {
            page = 1;
            keywords = "";
            filterBox.setVisibility(View.GONE);
            for (FilterBean.DataBean.ListBean bean : filterList) {
                bean.isSelect = false;
            }
            filterAdapter.notifyDataSetChanged();
            refreshData();
        });

        filterSubmit.setOnClickListener(v -> {
            page = 1;
            // Keywords are rebuilt from the current selections each time rather than added to the
            // previous value.
            keywords = "";
            filterBox.setVisibility(View.GONE);
            if (filterList.size() > 0) {
                for (FilterBean.DataBean.ListBean bean : filterList) {
                    if (bean.isSelect) {
                        // Each selected title is followed by a comma, so selecting "A" and "B"
                        // first gives "A,B,".
                        keywords = keywords + bean.getShortTitle() + ",";
                    }
                }

                // Drops the trailing comma, turning "A,B," into "A,B". With nothing selected the
                // value stays "" and this step is skipped.
                if (keywords.length() > 1) {
                    keywords = keywords.substring(0, keywords.length() - 1);
                }
            }
            refreshData();
        });
    }

    private void getQualificationList() {
        Map<String, String> params = new HashMap<>();
        // The current keywords go with every page, so pages loaded later stay filtered the same
        // way.
        params.put("keywords", keywords);
        params.put("company_id", String.valueOf(companyId));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        // Both callback bodies are empty; results come back through the observer registered in
        // initD.
        httpUtil.getCompanyQualification(params, new CallBack<QualificationBean>() {
            @Override
            public void call(QualificationBean bean) {

            }

            @Override
            public void dismiss() {

            }
        });
    }

    private void refreshData() {
        // Re-enables load-more that an earlier short or empty page had switched off.
        refreshLayout.resetNoMoreData();
        list = new ArrayList<>();
        adapter.clear();
        page = 1;
        getQualificationList();
    }

    private void loadmoreData() {
        // While a request is still pending, the spinner is stopped and no second request is sent.
        if (loadingMore) {
            refreshLayout.finishLoadmore(true);
            return;
        }
        // Set before sending, and cleared by whichever observer receives the outcome.
        loadingMore = true;
        getQualificationList();
        // The spinner is stopped right after sending; the rows are added later by the observer.
        refreshLayout.finishLoadmore(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so item-click events are received only
        // while the screen is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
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

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(QualificationAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            // event.position indexes the adapter's items, which accumulate across loaded pages.
            QualificationBean.DataBean.ListBean bean = adapter.getItem(event.position);
        }
    }
}
