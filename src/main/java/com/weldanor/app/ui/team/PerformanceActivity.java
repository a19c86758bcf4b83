/*
 * Shows a paged list of performance records for the team whose id arrives in the "teamId" intent
 * extra, with a company name and a total count above the list. A missing or zero id shows only the
 * offline panel and skips all setup. Otherwise initV wires the retry button, and initD builds the
 * adapter, attaches pull-to-refresh and load-more, sends the first request and observes the
 * HttpUtil LiveData. Every request is built from the shared page and filter fields, and each
 * success appends rows and advances page, so refreshData must reset page and clear the adapter
 * before asking again.
 */
package com.weldanor.app.ui.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.company.PerformanceAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.company.PerformanceBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_team_performance)
public class PerformanceActivity extends BaseActivity {

    @ViewID(R.id.companyName)
    TextView companyName;
    @ViewID(R.id.total)
    TextView total;
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;
    private PerformanceAdapter adapter;
    private HttpUtil httpUtil;
    /**
     * Team id from the intent; 0 means none was given and blocks all loading.
     */
    private int enterId = 0;
    private List<PerformanceBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Next page to request, counted from 1; it advances only after a non-empty response and goes
     * back to 1 on refresh.
     */
    private int page = 1;
    /**
     * Filter values sent unchanged with every request; nothing on this screen assigns them, so
     * they stay empty strings.
     */
    private String keywords = "";
    private String industryIds = "";
    private String bidIds = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.text_ff1a70ff).init();
        mToolbar.setBackgroundColor((getResources().getColor(R.color.text_ff1a70ff)));//修改标题栏颜色
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));;//修改标题文字
        mToolbar.setNavigationIcon(R.mipmap.back_white);//更改返回图标
        setTitle(R.string.text_team_performance);
        enterId = getIntent().getIntExtra("teamId",0);
        // Without a team id, initV and initD never run, so the retry button has no listener and no
        // request is ever made.
        if (enterId == 0){
            net_off_fl.setVisibility(View.VISIBLE);
        }else{
            initV();
            initD();
        }
    }

    private void initD() {
        showLoadingDialogs();
        httpUtil = new HttpUtil(this);
        adapter = new PerformanceAdapter(this,2);
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            refreshData();

        });
        refreshLayout.setOnLoadmoreListener(refreshlayout -> {
            loadmoreData();

        });
        getPerformanceList();
        // Each non-empty response appends its rows and advances page, e.g. a full page 1 sets page
        // to 2, so the next load-more asks for page 2. A page shorter than App.DEFAULT_SIZE, or an
        // empty one, turns off further load-more. The empty view appears only when page 1 itself
        // comes back empty.
        httpUtil.getPerformanceNewLiveData().observe(this, bean->{
            dissdNetLoadingDialogs();
            if (bean != null&&bean.getData().getInfo() != null){
                companyName.setText(bean.getData().getInfo().getName());
            }
            if (bean != null){
                total.setText(String.valueOf(bean.getData().getCount()));
            }
            if (bean != null&& bean.getData().getList().size() > 0){
                empty.setVisibility(View.GONE);
                adapter.addAll(bean.getData().getList());
                list.addAll(bean.getData().getList());
                if (bean.getData().getList().size() < App.DEFAULT_SIZE) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
                page++;
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
                if (page == 1) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
            refreshLayout.finishRefresh(true);
            adapter.notifyDataSetChanged();
        });
        // On any error this closes the loading dialog, toasts a non-empty message and stops the
        // refresh spinner. Code -1 swaps the content for the offline panel, but only when that
        // panel is not already showing.
        httpUtil.getErrorLiveData().observe(this, info->{
            dissdNetLoadingDialogs();
            if (info == null || TextUtils.isEmpty(info.message)) {

            } else {
                showToast(info.message);
            }
            refreshLayout.finishRefresh(true);
            //网络错误
            if (info != null&&info.code == -1 &&net_off_fl.getVisibility() == View.GONE){
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            }
        });
    }



    private void initV() {
        // Restores the content from the offline panel before reloading from page 1.
        btn_empty_refresh.setOnClickListener(v->{
            if (net_off_fl.getVisibility() == View.VISIBLE){
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshData();
        });

    }

    /**
     * Builds the query from the current fields. This screen reads the reply through the LiveData
     * observed in initD, and the CallBack methods here do nothing.
     */
    private void getPerformanceList() {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", keywords);
        map.put("enter_id", String.valueOf(enterId));
        map.put("enter_type", "2");
        map.put("industry_id", industryIds);
        map.put("winning_bid_type_id", bidIds);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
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
     * Clears the no-more-data flag so load-more works again, and empties the adapter before
     * requesting page 1 so rows are not shown twice.
     */
    private void refreshData() {
        refreshLayout.resetNoMoreData();
        list = new ArrayList<>();
        adapter.clear();
        page = 1;
        getPerformanceList();
    }

    /**
     * Requests whatever page currently holds, which the success observer has already moved past
     * the last page shown.
     */
    private void loadmoreData() {
        getPerformanceList();
        refreshLayout.finishLoadmore(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
