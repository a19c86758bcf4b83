/*
 * Lists a company's honors page by page and lets the user narrow them by award category and by a
 * month range. onViewCreated reads the company id, then initV wires the filter panel and date
 * pickers, and initD builds the adapters, sends the first request and registers the observers.
 * Each request goes through getHonorList, which reads the shared fields page, industryIds and
 * awards_date. Results come back through the HttpUtil LiveData observer, which appends rows and
 * advances page. Refresh, reset and submit all restart at page 1 through refreshData, and row taps
 * arrive as EventBus events while the screen is started.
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

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.company.FilterAdapter;
import com.weldanor.app.adapter.company.HonorAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.company.FilterBean;
import com.weldanor.app.bean.company.HonorBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.widget.DatePicker;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_company_honor)
public class HonorActivity extends BaseActivity {

    /**
     * 报错空页面
     */
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    @ViewID(R.id.companyName)
    TextView companyName;
    @ViewID(R.id.total)
    TextView total;
    @ViewID(R.id.filter)
    AppCompatButton filter;
    @ViewID(R.id.filterBg)
    View filterBg;
    @ViewID(R.id.filterBox)
    RelativeLayout filterBox;
    @ViewID(R.id.filterBoxTitle)
    TextView filterBoxTitle;
    @ViewID(R.id.filterItem)
    RecyclerView filterItem;
    @ViewID(R.id.filterReset)
    AppCompatButton filterReset;
    @ViewID(R.id.filterSubmit)
    AppCompatButton filterSubmit;

    /**
     * Mirror of the rows appended to the adapter; refreshData replaces it with a new empty list
     * instead of clearing it.
     */
    private List<HonorBean.DataBean.ListBean> list = new ArrayList<>();
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    private HonorAdapter adapter;

    private FilterAdapter filterAdapter;

    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    private HttpUtil httpUtil;
    /**
     * Zero means the intent carried no company id, and in that case nothing else is set up.
     */
    private int companyId = 0;

    /**
     * Next page to request, starting at 1; the list observer increments it only after a non-empty
     * batch, so an empty answer leaves it unchanged.
     */
    private int page = 1;
    private String keywords = "";
    /**
     * Comma-joined ids of the selected filter categories, sent as awards_category_id; empty means
     * no category filter.
     */
    private String industryIds = "";
    /**
     * Sent as awards_date in the form start,end; filterSubmit builds it and filterReset empties
     * it.
     */
    private String awards_date = "";

    /**
     * Categories from the filter request; their isSelect flags are the selection state that
     * filterSubmit reads and filterReset clears.
     */
    private List<FilterBean.DataBean.ListBean> filterList = new ArrayList<>();

    @ViewID(R.id.date_range_ll)
    LinearLayout date_range_ll;

    @ViewID(R.id.start_date_tv)
    TextView start_date_tv;

    /**
     * Month chosen for the start of the range, as formatted by the picker; empty until one is
     * picked.
     */
    String start_date = "";

    @ViewID(R.id.end_date_tv)
    TextView end_date_tv;

    String end_date = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.text_ff1a70ff).init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_company_honor);

        companyId = getIntent().getIntExtra("companyId", 0);

        // Without a company id only the error layout is shown, and no listeners, adapters or
        // requests are set up.
        if(companyId == 0){
            net_off_fl.setVisibility(View.VISIBLE);
        }else {
            initV();
            initD();
        }
    }



    private void initD(){
        httpUtil = new HttpUtil(this);

        adapter = new HonorAdapter(this);

        listRev.setLayoutManager(new LinearLayoutManager(HonorActivity.this.getActivity()));
        listRev.setAdapter(adapter);
        // Pull-to-refresh restarts the list from page 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());

        // 上拉加载
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadmoreData());

        // The request's own callback does nothing; the response is handled by the getHonorLiveData
        // observer registered below.
        getHonorList();
        httpUtil.getHonorLiveData().observe(this, (honorBean -> {
            dissdNetLoadingDialogs();
            if(honorBean != null && honorBean.getData().getInfo() != null){
                companyName.setText(honorBean.getData().getInfo().getName());
            }
            if(honorBean != null){
                total.setText(String.valueOf(honorBean.getData().getCount()));
            }
            // A non-empty batch is appended to both the adapter and list; a batch shorter than
            // App.DEFAULT_SIZE is the last page, e.g. 7 rows with a size of 10 are shown and
            // load-more then stops.
            if(honorBean != null && honorBean.getData().getList().size() > 0){
                empty.setVisibility(View.GONE);
                adapter.addAll(honorBean.getData().getList());
                list.addAll(honorBean.getData().getList());
                if(honorBean.getData().getList().size() < App.DEFAULT_SIZE){
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
                page++;
            }else {
                // A null or empty result ends load-more; the empty view appears only while page is
                // still 1, so an empty later page keeps the rows already shown.
                refreshLayout.finishLoadmoreWithNoMoreData();
                if(page == 1){
                    empty.setVisibility(View.VISIBLE);
                }
            }
            // Called for both outcomes so the pull-to-refresh spinner always stops.
            refreshLayout.finishRefresh(true);//传入false表示刷新失败
            adapter.notifyDataSetChanged();
        }));

        filterAdapter = new FilterAdapter(this);
        filterItem.setLayoutManager(new GridLayoutManager(this,2));
        filterItem.setAdapter(filterAdapter);

        Map<String,String> map = new HashMap<>();
        map.put("company_id",String.valueOf(companyId));
        // The filter categories for this company are fetched once; a null bean or an empty list
        // leaves the grid empty.
        httpUtil.getHonorFilter(map, new CallBack<FilterBean>() {
            @Override
            public void call(FilterBean filterBean) {
                if(filterBean != null){
                    filterList = filterBean.getData().getList();
                    if(filterList.size() > 0){
                        filterAdapter.addData(filterList);
                        filterAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });

        // Tapping a category only toggles its flag; nothing is requested until filterSubmit is
        // pressed.
        filterAdapter.OnItemOnclick((views, info) -> {
            info.isSelect = !info.isSelect;
            filterAdapter.notifyDataSetChanged();
        });
        // Errors stop the refresh spinner as well; code -1 swaps the content for the network-error
        // layout, but only while that layout is hidden.
        httpUtil.getErrorLiveData().observe(this,info -> {
            dissdNetLoadingDialogs();
            if(info != null && !TextUtils.isEmpty(info.message)){
                showToast(info.message);
            }
            refreshLayout.finishRefresh(true);
            if(info != null && info.code == -1 && net_off_fl.getVisibility() == View.GONE){
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            } });
    }

    private void initV(){
        filterBoxTitle.setText(R.string.text_filter_title_honor);
        // Retry hides the network-error layout if it is shown and restores the content before
        // reloading from page 1.
        btn_empty_refresh.setOnClickListener(view -> {
            if(net_off_fl.getVisibility() == View.VISIBLE){
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshData();
        });
        filter.setOnClickListener(v -> filterBox.setVisibility(View.VISIBLE));
        filterBg.setOnClickListener(v -> filterBox.setVisibility(View.GONE));

        // Reset clears keywords, categories and both months, including the visible date labels,
        // then reloads from page 1.
        filterReset.setOnClickListener(v -> {
            page = 1;
            keywords = "";
            industryIds = "";

            filterBox.setVisibility(View.GONE);
            for (FilterBean.DataBean.ListBean info : filterList) {
                info.isSelect = false;
            }
            filterAdapter.notifyDataSetChanged();
            start_date = "";
            end_date = "";
            awards_date = "";

            start_date_tv.setText("");
            end_date_tv.setText("");
            refreshData();
        });

        filterSubmit.setOnClickListener(v -> {
            page = 1;
            keywords = "";
            industryIds = "";
            // Selected ids are joined with a trailing comma that is then cut, e.g. ids 3 and 5
            // give "3,5," and then "3,5"; with nothing selected the string stays empty.
            if(filterList.size() > 0){
                for (FilterBean.DataBean.ListBean info : filterList) {
                    if(info.isSelect){
                        industryIds = industryIds + info.getId() + ",";
                    }
                }
                if(industryIds.length() > 1){
                    industryIds = industryIds.substring(0,industryIds.length() - 1);
                }
            }
            // A range needs both ends: with only one month set, a toast is shown, the panel stays
            // open and nothing is requested.
            if(start_date.isEmpty() && !end_date.isEmpty()){
                showToast("请填写起始时间");
                return;
            }
            if(!start_date.isEmpty() && end_date.isEmpty()){
                showToast("请填写结束时间");
                return;
            }
            // With both months set this gives start,end; with neither it gives a lone comma.
            awards_date = start_date+","+end_date;
            filterBox.setVisibility(View.GONE);
            refreshData();
        });


        date_range_ll.setVisibility(View.VISIBLE);
        DatePicker datePicker = new DatePicker();
        // Both pickers share this format, so each bound is kept as a four-digit year, a dash and a
        // two-digit month.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        start_date_tv.setOnClickListener(view -> datePicker.showDatePicker(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                start_date = dateFormat.format(date);
                start_date_tv.setText(start_date);
            }
        }));
        end_date_tv.setOnClickListener(view -> {
            datePicker.showDatePicker(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    end_date = dateFormat.format(date);
                    end_date_tv.setText(end_date);
                }
            });
        });
    }

    /**
     * Builds the query from the current filter fields and page; App.DEFAULT_SIZE is sent as limit
     * and is also what the observer compares against to detect the last page.
     */
    private void getHonorList(){
        Map<String,String> map = new HashMap<>();
        map.put("keywords",keywords);
        map.put("company_id",String.valueOf(companyId));
        map.put("awards_category_id",industryIds);//分类id
        map.put("awards_date",awards_date);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getHonor(map, new CallBack<HonorBean>() {
            @Override
            public void call(HonorBean subscribeBean) {
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * Order matters: page must be 1 and the adapter empty before the request, because the observer
     * appends to whatever the adapter already holds.
     */
    private void refreshData(){
        refreshLayout.resetNoMoreData();
        list = new ArrayList<>();
        adapter.clear();
        page = 1;
        getHonorList();
    }

    /**
     * Uses the page already advanced by the previous batch; the load-more indicator is closed at
     * once, not when the response arrives.
     */
    private void loadmoreData(){
        getHonorList();
        refreshLayout.finishLoadmore(true);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The guard avoids a second registration, which EventBus rejects with an exception.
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
        // Unregistering here means row taps are not handled while the screen is stopped; onStart
        // registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(HonorAdapter.ItemHolderClickEvent event) {
        if (null != event) {
            HonorBean.DataBean.ListBean entity= adapter.getItem(event.position);
            IntentBuilder.Builder(getContext(), HonorDetailActivity.class)
                    .putExtra("company_id",entity.getCompanyId())
                    .putExtra("id",entity.getId())
                    .startActivity();
        }
    }
}
