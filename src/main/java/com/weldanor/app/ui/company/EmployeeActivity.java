/*
 * Shows one company's employees as a paged, filterable list and opens an employee's detail screen
 * when a row is tapped. onViewCreated reads the company id and, if one is present, wires the views
 * (initV) and the data side (initD). Every list request goes through getEmployeeList, which sends
 * the shared page and categoryIds state. Responses arrive through the HttpUtil LiveData observers
 * registered in initD, not through the callbacks. Refresh, reset and submit all restart at page 1,
 * while load-more continues from the page the last response advanced to. Row taps arrive as
 * EventBus events, received only while the screen is between onStart and onStop.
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
import com.weldanor.app.adapter.company.EmployeeAdapter;
import com.weldanor.app.adapter.company.FilterAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.company.EmployeeBean;
import com.weldanor.app.bean.company.FilterBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.IntentBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_company_employee)
public class EmployeeActivity extends BaseActivity {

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

    @ViewID(R.id.companyName)
    TextView companyName;

    @ViewID(R.id.total)
    TextView total;

    @ViewID(R.id.filter)
    AppCompatButton filter;

    @ViewID(R.id.filterBox)
    RelativeLayout filterBox;
    @ViewID(R.id.filterItem)
    RecyclerView filterItem;
    @ViewID(R.id.filterBg)
    View filterBg;
    @ViewID(R.id.filterReset)
    AppCompatButton filterReset;
    @ViewID(R.id.filterSubmit)
    AppCompatButton filterSubmit;
    @ViewID(R.id.filterBoxTitle)
    TextView filterBoxTitle;


    /**
     * Set from the intent extra. The value 0 means no company was passed.
     */
    private int companyId = 0;
    /**
     * Mirrors the rows appended to the adapter. refreshData replaces it with a new empty list.
     */
    private List<EmployeeBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Filter options from the filter request. Their isSelect flags are toggled in place by taps
     * and read by the submit button.
     */
    private List<FilterBean.DataBean.ListBean> filterList = new ArrayList<>();
    private HttpUtil httpUtil;
    private EmployeeAdapter adapter;
    private FilterAdapter filterAdapter;
    /**
     * Next page to request. It starts at 1, advances only after a non-empty response, and is set
     * back to 1 by refresh, reset and submit.
     */
    private int page = 1;
    /**
     * Comma-joined titles of the selected filter options, sent as regist_category. An empty string
     * means no category filter.
     */
    private String categoryIds = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.text_ff1a70ff).init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_company_employee);

        // A missing extra yields 0. In that case only the offline view is shown and neither initV
        // nor initD runs, so no listeners are attached and no request is made.
        companyId = getIntent().getIntExtra("companyId", 0);
        if(companyId == 0){
            net_off_fl.setVisibility(View.VISIBLE);
        } else {
            initV();
            initD();
        }
    }

    private void initD() {
        httpUtil = new HttpUtil(this);
        adapter = new EmployeeAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(x -> refreshData());
        refreshLayout.setOnLoadmoreListener(x -> loadmoreData());

        // The response to this first request is handled by the LiveData observer registered just
        // below, since the CallBack passed in getEmployeeList does nothing.
        getEmployeeList();
        httpUtil.getCompanyEmployeeLiveData().observe(this, employeeBean -> {
            dissdNetLoadingDialogs();
            if(employeeBean != null && employeeBean.getData().getCompany() != null){
                companyName.setText(employeeBean.getData().getCompany().getName());
            }

            if(employeeBean != null){
                total.setText(String.valueOf(employeeBean.getData().getTotal()));
            }

            // A non-empty page is appended and page advances. A page with fewer rows than
            // App.DEFAULT_SIZE means the server has no more, so load-more is switched off.
            if(employeeBean != null && employeeBean.getData().getList().size() > 0){
                adapter.addAll(employeeBean.getData().getList());
                list.addAll(employeeBean.getData().getList());
                if(employeeBean.getData().getList().size() < App.DEFAULT_SIZE) refreshLayout.finishLoadmoreWithNoMoreData();
                page++;
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
                if(page == 1) empty.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh(true);
            adapter.notifyDataSetChanged();
        });

        filterAdapter = new FilterAdapter(this);
        filterItem.setLayoutManager(new GridLayoutManager(this, 2));
        filterItem.setAdapter(filterAdapter);

        // Filter options are fetched once per screen and keyed by the company only.
        Map<String, String> map = new HashMap<>();
        map.put("company_id", String.valueOf(companyId));
        httpUtil.getEmployeeFilter(map, new CallBack<FilterBean>() {
            @Override
            public void call(FilterBean bean) {
                if(bean != null){
                    filterList = bean.getData().getList();
                    filterAdapter.addData(filterList);
                }
            }

            @Override
            public void dismiss() {

            }
        });

        // Tapping an option only flips its selection; nothing is requested until submit.
        filterAdapter.OnItemOnclick((v, bean) -> {
            bean.isSelect = !bean.isSelect;
            filterAdapter.notifyDataSetChanged();
        });

        // Shared error path: it dismisses the loading dialog, toasts any message and stops the
        // refresh spinner so the list is not left in a loading state.
        httpUtil.getErrorLiveData().observe(this, errorInfo -> {
            dissdNetLoadingDialogs();
            if(errorInfo != null && !TextUtils.isEmpty(errorInfo.message)) showToast(errorInfo.message);
            refreshLayout.finishRefresh(true);
            // code -1: network failure, show the offline view
            if(errorInfo != null && errorInfo.code == -1){
                if(net_off_fl.getVisibility() == View.GONE){
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }

        });
    }

    private void initV() {
        filterBoxTitle.setText(R.string.text_filter_title_employee);
        // Retry hides the offline view, shows the normal content again, then reloads from page 1.
        btn_empty_refresh.setOnClickListener(v -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshData();

        });

        filter.setOnClickListener(v -> filterBox.setVisibility(View.VISIBLE));
        filterBg.setOnClickListener(v -> filterBox.setVisibility(View.GONE));
        // Reset clears every selection flag and the category filter, then reloads the unfiltered
        // list from page 1.
        filterReset.setOnClickListener(v -> {
            page = 1;
            categoryIds = "";
            filterBox.setVisibility(View.GONE);
            for (FilterBean.DataBean.ListBean bean: filterList) {
                bean.isSelect = false;
            }
            filterAdapter.notifyDataSetChanged();
            refreshData();
        });

        // Submit collects the titles of the selected options. For example, selecting A and B
        // builds "A,B," and the trailing comma is cut to give "A,B". With nothing selected the
        // string stays empty.
        filterSubmit.setOnClickListener(v -> {
            page = 1;
            categoryIds = "";
            filterBox.setVisibility(View.GONE);
            if(filterList.size() > 0){
                for (FilterBean.DataBean.ListBean bean: filterList) {
                    if(bean.isSelect) categoryIds += bean.getTitle() + ",";
                }
                if(categoryIds.length() > 1) categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
            }
            refreshData();
        });
    }

    /**
     * Hides the empty view, then requests the current page with the current filter. The keywords
     * field is always sent empty.
     */
    private void getEmployeeList() {
        empty.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("keywords", "");
        map.put("regist_category", categoryIds);
        map.put("company_id", String.valueOf(companyId));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getCompanyEmployee(map, new CallBack<EmployeeBean>() {
            @Override
            public void call(EmployeeBean bean) {
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * Clears the no-more-data flag and the loaded rows before requesting page 1, so the new
     * response is not appended after the old ones.
     */
    private void refreshData(){
        refreshLayout.resetNoMoreData();
        list = new ArrayList<>();
        adapter.clear();
        page = 1;
        getEmployeeList();
    }

    /**
     * Requests the page that the last successful response advanced to. The load-more indicator is
     * finished right away rather than when the response arrives.
     */
    private void loadmoreData() {
        getEmployeeList();
        refreshLayout.finishLoadmore(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded registration, because onStart runs again each time the screen returns to the
        // foreground.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Unregistering here means row taps are handled only while the screen is visible. The guarded
     * unregister in onDestroy then finds nothing to remove.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the tapped row by its adapter position and opens the detail screen with that
     * employee's id under the key that EmployeeDetailActivity reads.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(EmployeeAdapter.ItemHolderClickEvent event) {
        if (event == null) return;
        EmployeeBean.DataBean.ListBean item = adapter.getItem(event.position);
        IntentBuilder.Builder(getContext(), EmployeeDetailActivity.class)
                .putExtra("id", item.getId())
                .startActivity();
    }
}
