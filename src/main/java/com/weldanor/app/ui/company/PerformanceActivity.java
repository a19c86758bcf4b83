/*
 * Shows the winning-bid performance records of one company, taken from the "companyId" extra, as a
 * paged list, with a slide-in filter panel. initD wires the list, the refresh layout and the
 * LiveData observers, and initV wires the filter controls. Every fetch goes through
 * getPerformanceList, which sends the current filter fields and page. Results come back through
 * the performance LiveData observer rather than the request callback, and that observer appends
 * rows and advances page. Filter submit and reset rebuild the shared filter fields and restart
 * from page 1 through refreshData. EventBus item-click events open the detail screen.
 */
package com.weldanor.app.ui.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.company.FilterAdapter;
import com.weldanor.app.adapter.company.PerformanceAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.company.FilterBean;
import com.weldanor.app.bean.company.PerformanceBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.DatePicker;
import com.weldanor.app.widget.ItemPicker;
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

/**
 * The layout is bound by the ContentView annotation, and each ViewID field below is filled from
 * the matching view id before onViewCreated runs.
 */
@ContentView(R.layout.activity_company_performance)
public class PerformanceActivity extends BaseActivity {

    /**
     * Empty-result panel, shown by the performance observer only when the first page comes back
     * with no rows.
     */
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    /**
     * Offline panel, also used as the error screen when the activity is opened without a company
     * id.
     */
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;
    @ViewID(R.id.companyName)
    TextView companyName;
    @ViewID(R.id.total)
    TextView total;

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.filter)
    AppCompatButton filter;
    @ViewID(R.id.filterBg)
    View filterBg;
    @ViewID(R.id.filterReset)
    AppCompatButton filterReset;
    @ViewID(R.id.filterSubmit)
    AppCompatButton filterSubmit;
    @ViewID(R.id.filterBox)
    RelativeLayout filterBox;
    @ViewID(R.id.filterBoxTitle)
    TextView filterBoxTitle;
    @ViewID(R.id.filterItem)
    RecyclerView filterItem;
    @ViewID(R.id.filterBoxTitleTwo)
    TextView filterBoxTitleTwo;
    @ViewID(R.id.filterItemTwo)
    RecyclerView filterItemTwo;

    /**
     * Created in initD only, so it stays null when enterId is 0 and the list is never initialised.
     */
    private HttpUtil httpUtil;
    /**
     * Company id read from the intent. 0 means no id was passed, and it is sent as enter_id on
     * every list request.
     */
    private int enterId = 0;
    private PerformanceAdapter adapter;
    /**
     * Mirror of the rows appended to the adapter. refreshData replaces it with a new list, but
     * nothing in this class reads it.
     */
    private List<PerformanceBean.DataBean.ListBean> list = new ArrayList<>();

    @ViewID(R.id.date_range)
    TextView dateRange;
    @ViewID(R.id.area_list)
    LinearLayout area_list;
    @ViewID(R.id.money_ll)
    LinearLayout money_ll;
    @ViewID(R.id.date_range_ll)
    LinearLayout date_range_ll;
    @ViewID(R.id.money_val)
    TextView moneyVal;
    @ViewID(R.id.area_info_tv)
    TextView areaInfoTv;
    @ViewID(R.id.money_range)
    LinearLayout money_range;
    @ViewID(R.id.money_non)
    AppCompatImageView money_non;
    @ViewID(R.id.no_data)
    LinearLayout no_data;
    @ViewID(R.id.start_date_tv)
    TextView start_date_tv;
    @ViewID(R.id.end_date_tv)
    TextView end_date_tv;
    @ViewID(R.id.start_money_tv)
    EditText start_money_tv;
    @ViewID(R.id.end_money_tv)
    EditText end_money_tv;

    /**
     * Industry filter options, replaced by the server list. The isSelect flags on these items are
     * the selection state read on submit and cleared on reset.
     */
    private List<FilterBean.DataBean.ListBean> filterList = new ArrayList<>();
    /**
     * Bid-type filter options, handled the same way as filterList.
     */
    private List<FilterBean.DataBean.ListBean> filterBidList = new ArrayList<>();
    private FilterAdapter filterAdapter;
    private FilterAdapter filterAdapterTwo;
    /**
     * Next page to request. The observer increments it only after a non-empty page, and refresh,
     * reset and submit set it back to 1.
     */
    private int page = 1;
    private String keywords = "";
    /**
     * Comma-joined ids of the selected industry options, rebuilt on each submit.
     */
    private String industryIds = "";
    private String bidIds = "";
    List<AreaBean> areaList = new ArrayList<>();
    int areaIndex = 0;
    /**
     * Id of the chosen area, sent as per_area. 0 is the area whose picker label is replaced by the
     * nationwide entry.
     */
    int perArea = 0;
    String areaName = "";
    /**
     * Index into the amount picker list. 6 is the custom-range entry, which switches per_money to
     * "start-end" form.
     */
    int moneyIdx = 0;
    /**
     * Either the amount picker index as text (e.g. "2" for the third entry) or, for a custom
     * range, "start-end" built on submit.
     */
    String per_money = "";
    /**
     * Toggle sent as not_public, flipped between 0 and 1 by the no_data row.
     */
    private int not_public = 0;
    String start_date = "";
    String end_date = "";
    /**
     * Sent as per_date. Submit builds it as start,end, so with no dates chosen it becomes a lone
     * comma.
     */
    private String per_date = "";
    /**
     * 初始化布局
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.text_ff1a70ff).init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_company_performance);
        // A missing extra yields 0, which skips all list and filter setup and only shows the
        // offline panel.
        enterId = getIntent().getIntExtra("companyId", 0);
        if(enterId == 0){
            net_off_fl.setVisibility(View.VISIBLE);
        }else{
            initV();
            initD();
        }
        filterBoxTitle.setText("项目类型");
    }


    /**
     * 初始化数据
     */
    private void initD(){
        httpUtil = new HttpUtil(this);
        adapter = new PerformanceAdapter(this, 1);
        listRev.setLayoutManager(
                new LinearLayoutManager(getActivity())
        );
        listRev.setAdapter(adapter);

        // Pull-to-refresh restarts from page 1, while load-more requests the current page value.
        refreshLayout.setOnRefreshListener(layout -> refreshData());
        refreshLayout.setOnLoadmoreListener( layout -> loadmoreData());

        // The request starts before the observer is attached, and the response is delivered
        // through getPerformanceNewLiveData.
        getPerformanceList();
        httpUtil.getPerformanceNewLiveData().observe(this, bean -> {
            dissdNetLoadingDialogs();

            // Each bean check guards against a null LiveData value, after which the name, count
            // and list are read from it.
            if(bean != null && bean.getData().getInfo() != null){
                companyName.setText(bean.getData().getInfo().getName());
            }

            if(bean != null){
                total.setText(String.valueOf(bean.getData().getCount()));
            }

            // A non-empty page is appended. A page shorter than App.DEFAULT_SIZE is treated as the
            // last one, so load-more is closed.
            if( bean != null  && bean.getData().getList().size() > 0 ){
                adapter.addAll(bean.getData().getList());

                list.addAll(bean.getData().getList());
                if (bean.getData().getList().size() < App.DEFAULT_SIZE){
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
                // Advancing page only after a non-empty response makes the next load-more ask for
                // the following page.
                page++;
            }else {
                // An empty or null response ends paging, and the empty view appears only if
                // nothing was ever loaded for this query.
                refreshLayout.finishLoadmoreWithNoMoreData();
                if (page == 1){
                    empty.setVisibility(View.VISIBLE);
                }

            }
            refreshLayout.finishRefresh(true);
            adapter.notifyDataSetChanged();
        });

        filterAdapter = new FilterAdapter(this);
        filterItem.setLayoutManager(new GridLayoutManager(this, 2));
        filterItem.setAdapter(filterAdapter);

        filterAdapterTwo = new FilterAdapter(this);
        filterItemTwo.setLayoutManager(new GridLayoutManager(this, 2));
        filterItemTwo.setAdapter(filterAdapterTwo);

        Map<String, String> map = new HashMap<>();
        map.put("company_id", String.valueOf(enterId));

        // The industry and bid-type filter options are loaded once, both keyed by company_id.
        httpUtil.getPerformanceIndustryFilter(map, new CallBack<FilterBean>() {
            @Override
            public void call(FilterBean bean) {
                if( bean != null ){
                    filterList = bean.getData().getList();

                    if( filterList.size() > 0 ){
                        filterAdapter.addData(filterList);
                        filterAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void dismiss() {

            }
        });

        httpUtil.getPerformanceBidFilter(map, new CallBack<FilterBean>() {
            @Override
            public void call(FilterBean bean) {
                if( bean != null ){
                    filterBidList = bean.getData().getList();

                    // The second filter section stays hidden unless the server returns at least
                    // one bid-type option.
                    if( filterBidList.size() > 0 ){
                        filterAdapterTwo.addData(filterBidList);
                        filterBoxTitleTwo.setVisibility(View.VISIBLE);
                        filterItemTwo.setVisibility(View.VISIBLE);
                        filterAdapterTwo.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void dismiss() {

            }
        });

        // Tapping an option only toggles its flag. The id strings are built later from these flags
        // on submit.
        filterAdapter.OnItemOnclick((view, bean) -> {
            bean.isSelect = !bean.isSelect;
            filterAdapter.notifyDataSetChanged();
        });

        filterAdapterTwo.OnItemOnclick((view, bean) -> {
            bean.isSelect = !bean.isSelect;
            filterAdapterTwo.notifyDataSetChanged();
        });

        /**
         * * 请求错误信息
         */
        httpUtil.getErrorLiveData().observe(this, error -> {
            dissdNetLoadingDialogs();
            if (error != null && !TextUtils.isEmpty(error.message)){
                showToast(error.message);
            }
            refreshLayout.finishRefresh(true);
            // Error code -1 switches to the offline panel and hides the normal content. Any other
            // error only shows its message.
            if (error != null && error.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initV(){
        /**
         * 刷新事件
         */
        btn_empty_refresh.setOnClickListener(v -> {
            // Restores the normal content if the offline panel was up, then reloads from page 1.
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            page = 1;
            refreshData();
        });

        filter.setOnClickListener(v -> filterBox.setVisibility(View.VISIBLE));

        filterBg.setOnClickListener(v -> filterBox.setVisibility(View.GONE));

        area_list.setVisibility(View.VISIBLE);
        money_ll.setVisibility(View.VISIBLE);
        date_range_ll.setVisibility(View.VISIBLE);
        dateRange.setText("时间范围");
        // Reset clears every filter field, selection flag and input back to defaults, then reloads
        // the first page with the cleared filters.
        filterReset.setOnClickListener(v -> {
            page = 1;
            keywords = "";
            industryIds = "";
            bidIds = "";
            filterBox.setVisibility(View.GONE);

            for(FilterBean.DataBean.ListBean filter: filterList){
                filter.isSelect = false;
            }
            filterAdapter.notifyDataSetChanged();

            for(FilterBean.DataBean.ListBean filter: filterBidList){
                filter.isSelect = false;
            }
            filterAdapterTwo.notifyDataSetChanged();

            start_date = "";
            end_date = "";
            per_date = "";
            per_money = "";
            perArea = 0;
            areaName = "";
            areaIndex = 0;
            not_public = 0;
            moneyIdx = 0;
            money_range.setVisibility(View.GONE);

            areaInfoTv.setText("");
            moneyVal.setText("");
            start_money_tv.setText("");
            end_money_tv.setText("");
            money_non.setImageResource(R.mipmap.seed);
            start_date_tv.setText("");
            end_date_tv.setText("");
            refreshData();
        });

        // Submit rebuilds the id strings from the selection flags before validating. An early
        // return on bad input leaves the rebuilt fields set without reloading.
        filterSubmit.setOnClickListener(v -> {
            page = 1;
            keywords = "";
            industryIds = "";
            bidIds = "";

            if( filterList.size() > 0 ){
                for(FilterBean.DataBean.ListBean filter: filterList){
                    if( filter.isSelect ){
                        // Each selected id gets a trailing comma, for example ids 3 and 7 give
                        // "3,7,".
                        industryIds += filter.getId() + ",";
                    }
                }
                // Drops the final comma, so "3,7," becomes "3,7". An empty string (nothing
                // selected) is left as is.
                if( industryIds.length() > 1 ){
                    industryIds = industryIds.substring(0, industryIds.length() - 1);
                }
            }

            if( filterBidList.size() > 0 ){
                for(FilterBean.DataBean.ListBean filter: filterBidList){
                    if( filter.isSelect ){
                        bidIds += filter.getId() + ",";
                    }
                }
                if( bidIds.length() > 1 ){
                    bidIds = bidIds.substring(0, bidIds.length() - 1);
                }
            }

            // Only the custom-range entry reads the two amount inputs. Other entries keep the
            // index already stored by the amount picker.
            if( moneyIdx == 6 ){
                String start_money = start_money_tv.getText().toString();
                if( start_money.isEmpty() ){
                    showToast("请填写中标开始金额");
                    return;
                }

                String end_money = end_money_tv.getText().toString();
                if( end_money.isEmpty() ){
                    showToast("请填写中标结束金额");
                    return;
                }

                try {
                    // Both amounts must parse as numbers and start must not exceed end, for
                    // example 500 and 100 is rejected. Non-numeric text falls into the catch.
                    if (Double.compare(Double.parseDouble(start_money), Double.parseDouble(end_money)) > 0){
                        showToast("中标开始金额不能大于结束金额");
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToast("请填写正确的中标金额");
                    return;
                }

                // For example, 100 and 500 give per_money "100-500".
                per_money = start_money + "-" + end_money;
            }

            // Dates must be given both or neither. With both empty the range check passes and
            // per_date becomes ",".
            if( start_date.isEmpty() && !end_date.isEmpty()){
                showToast("请填写起始时间");
                return;
            }else if( !start_date.isEmpty() && end_date.isEmpty()){
                showToast("请填写结束时间");
                return;
            }
            per_date = start_date + "," + end_date;

            filterBox.setVisibility(View.GONE);
            refreshData();
        });

        DatePicker datePicker = new DatePicker();
        // Both pickers store only year and month in this format, so per_date carries month
        // precision.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM");

        start_date_tv.setOnClickListener(v -> datePicker.showDatePicker(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                start_date = s.format(date);
                start_date_tv.setText(start_date);
            }
        }));

        end_date_tv.setOnClickListener(v -> datePicker.showDatePicker(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                end_date = s.format(date);
                end_date_tv.setText(end_date);
            }
        }));

        ItemPicker itemPicker = new ItemPicker();
        areaList = new ArrayList<>();
        // The display list below is built in the same order as areaList, so a picker index maps
        // directly to an AreaBean.
        areaList = new AreaPicker().getProvinceListBean();
        List<String> list = new ArrayList<>();
        for (AreaBean a: areaList) {
            // The entry with id 0 is shown as the nationwide label instead of its short name.
            if (a.getId() == 0){
                list.add("全国");
            }else {
                list.add(a.getShortName());
            }
        }

        areaInfoTv.setOnClickListener(v -> {
            //单选
            itemPicker.initOptionPicker(this, "项目属地", list, areaIndex, new ItemPickerCallBack() {
                @Override
                public void back(int idx) {
                    areaIndex = idx;
                    areaName = list.get(idx);
                    perArea = areaList.get(idx).getId();
                    areaInfoTv.setText(areaName);
                }
            });
            itemPicker.show();
        });

        ItemPicker itemPicker1 = new ItemPicker();
        List<String> list1 = new ArrayList<>();
        list1.add("不限金额");
        list1.add("1000万以下");
        list1.add("1000-5000万");
        list1.add("5000万-1亿");
        list1.add("1亿以上");
        list1.add("未公示");
        list1.add("自定义");
        moneyVal.setOnClickListener(v -> {
            //单选
            itemPicker1.initOptionPicker(this, "中标金额", list1, moneyIdx, new ItemPickerCallBack() {
                @Override
                public void back(int idx) {
                    moneyIdx = idx;
                    // The selected index itself is sent as per_money. The custom entry clears it
                    // and reveals the range inputs, which submit then turns into "start-end".
                    per_money = String.valueOf(idx);
                    if( moneyIdx == 6 ){
                        per_money = "";
                        money_range.setVisibility(View.VISIBLE);
                    }else{
                        money_range.setVisibility(View.GONE);
                    }
                    moneyVal.setText(list1.get(idx));
                }
            });
            itemPicker1.show();
        });

        // Flips not_public and swaps the checkbox icon to match. The new value is only sent on the
        // next request.
        no_data.setOnClickListener(v -> {
            if( not_public == 0 ){
                not_public = 1;
                money_non.setImageResource(R.mipmap.seed_checked);
            }else{
                not_public = 0;
                money_non.setImageResource(R.mipmap.seed);
            }
        });
    }

    /**
     * 从网络，获得数据
     */
    private void getPerformanceList() {
        // Each request hides the empty view. The observer shows it again only if the first page
        // comes back empty.
        empty.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();

        map.put("keywords", keywords);
        map.put("enter_id", String.valueOf(enterId));
        map.put("enter_type", "1");
        map.put("industry_id", industryIds);
        map.put("winning_bid_type_id", bidIds);
        map.put("per_date", per_date);
        // perArea and not_public are always sent, with 0 when no area or flag is chosen.
        map.put("per_area", String.valueOf(perArea));
        map.put("per_money", String.valueOf(per_money));
        map.put("not_public", String.valueOf(not_public));

        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        // The callback body is empty because responses and errors arrive through the LiveData
        // observers set up in initD.
        httpUtil.getPerformanceNew(map, new CallBack<PerformanceBean>() {
            @Override
            public void call(PerformanceBean bean) {

            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * 刷新列表数据
     */
    private void refreshData() {
        // Re-enables load-more, which the observer may have closed, and clears the shown rows
        // before fetching page 1.
        refreshLayout.resetNoMoreData();

        list = new ArrayList<>();
        adapter.clear();
        page = 1;
        getPerformanceList();
    }

    /**
     * 加载更多数据
     */
    private void loadmoreData() {
        // Requests the page value the observer left after the last non-empty response. The
        // load-more spinner is closed at once, without waiting for the reply.
        getPerformanceList();
        refreshLayout.finishLoadmore(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for item-click events while visible. The isRegistered guard stops a second
        // onStart from registering twice.
        if ( !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // onStop normally unregisters first, and the guard stops this from unregistering a second
        // time.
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
     * Runs on the posting thread. The event position indexes this activity's adapter, so it must
     * refer to a row that adapter currently holds.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(PerformanceAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            PerformanceBean.DataBean.ListBean listBean = adapter.getItem(event.position);
            // Only rows with enter type 1 open the detail screen, which receives the enter id, the
            // enter type and the row id. Other rows are ignored.
            if( listBean.getEnterType() == 1 ){
                IntentBuilder.Builder(getContext(), PerformanceDetailActivity.class)
                        .putExtra("enter_id", listBean.getEnterId())
                        .putExtra("enter_type", listBean.getEnterType())
                        .putExtra("id", listBean.getId())
                        .startActivity();
            }

        }

    }
}
