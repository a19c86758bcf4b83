/*
 * Shows the signed-in user's task log as a paged list with pull-to-refresh and load-more. Refresh
 * resets paging state and requests page 1, while load-more requests the next page. Both send their
 * results through one LiveData observer, which appends the items, advances the page counter and
 * closes the refresh and load-more indicators. The page, loading and list fields are shared
 * between the listeners and the observers. Item taps arrive as EventBus events from the adapter
 * and open the task's detail screen unless its status is 4.
 */
package com.weldanor.app.ui.internal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.MyTaskLogAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.internal.MyLogBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_my_task)
public class MyTaskFragment extends BaseFragment {

    @ViewID(R.id.title)
    TextView title;

    //SmartRefreshLayout
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;

    private MyTaskLogAdapter adapter;

    private HttpUtil httpUtil;
    /**
     * Next page number to request. It starts at 1, is reset by refreshData and only moves forward
     * when a response brings at least one item.
     */
    private int page = 1;
    /**
     * True while a page request is waiting for its response.
     */
    private boolean loading = false;
    /**
     * Mirrors the adapter's contents; loadmoreData compares its size with App.DEFAULT_SIZE to
     * decide whether another page can exist.
     */
    private List<MyLogBean.DataBean.ListBean> list = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no stored token the login screen is started, but the fragment itself still
        // attaches.
        if (SharedPreferencesUtil.getString("token").isEmpty()) {
            IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
        }
    }

    /**
     * Left empty; setup runs in the onViewCreated(View, Bundle) overload below.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarView();
        setNavigationOnClickListener();
        setTitle(R.string.text_task_my_log);
        httpUtil = new HttpUtil(getContext());
        adapter = new MyTaskLogAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(layout -> refreshData());
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadmoreData());
        // autoRefresh fires the refresh listener, so the first page loads through refreshData.
        refreshLayout.autoRefresh();
        //数据
        httpUtil.getMyTaskLogLiveData().observe(getViewLifecycleOwner(), logBeans -> {
            if (logBeans != null && logBeans.size() > 0) {
                this.adapter.addAll(logBeans);
                this.list.addAll(logBeans);
                //没有更多的数据
                if (logBeans.size() < App.DEFAULT_SIZE) {
                    // A short page means there are no more rows. For example, with a page size of
                    // 10, a response of 7 items turns off further load-more.
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
                this.page++;
            } else {
                //暂无数据
                if (this.page == 1) {
                    // Only an empty first page shows the empty view; an empty later page leaves
                    // the list as it is.
                    this.list_empty.setVisibility(View.VISIBLE);
                }
            }
            // Both indicators are closed and loading is cleared on every response, because the
            // same observer serves refresh and load-more.
            this.refreshLayout.finishRefresh();
            this.refreshLayout.finishLoadmore();
            this.loading = false;
        });

        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            GlobalDialogManager.getInstance().dismiss();
            loading = false;
            refreshLayout.finishRefresh(true);
            // Code 10000 and empty messages get no toast; code 10001 also opens the login screen.
            if (restErrorInfo != null && restErrorInfo.code != 10000 && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
            }
            if (restErrorInfo != null && restErrorInfo.code == 10001) {
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }
        });
    }

    private void getTaskLog() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(this.page));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        this.loading = true;
        // The callback body is empty; results are handled by the getMyTaskLogLiveData observer set
        // up in onViewCreated.
        httpUtil.getMyTaskLog(params, new SuccessBack<List<MyLogBean.DataBean.ListBean>>() {
            @Override
            public void success(List<MyLogBean.DataBean.ListBean> bean) {

            }
        });
    }

    private void refreshData() {
        adapter.clear();
        listRev.scrollToPosition(0);
        if (list_empty.getVisibility() == View.VISIBLE) {
            list_empty.setVisibility(View.GONE);
        }
        this.list = new ArrayList<>();
        this.page = 1;
        // Turns load-more back on after an earlier short page called finishLoadmoreWithNoMoreData.
        refreshLayout.resetNoMoreData();
        getTaskLog();
    }

    private void loadmoreData() {
        // Fewer items than one full page means the first page was already the last.
        if (list.size() < App.DEFAULT_SIZE) {
            this.refreshLayout.finishLoadmoreWithNoMoreData();
            return;
        }
        // Skips the request while one is still waiting, so the same page number is not fetched
        // twice.
        if (loading) {
            refreshLayout.finishLoadmore();
            return;
        }
        getTaskLog();
        refreshLayout.finishLoadmore(true);
    }



    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice when onStart runs again after onStop, since
        // registration is removed only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(MyTaskLogAdapter.LogItemHolderClickEvent event) {
        if (event != null) {
            //获取项目信息
            MyLogBean.DataBean.ListBean listBean = adapter.getItem(event.position);
            // Status 4 shows a toast instead of opening the detail screen. Other statuses pass the
            // task id as the "id" extra, which TaskDetailFragment reads in onAttach.
            if (listBean.getTaskStatus() == 4) {
                Toast.makeText(getContext(), "该项目已下架", Toast.LENGTH_SHORT).show();
            } else {
                IntentBuilder.Builder()
                        .putExtra("id", listBean.getTaskId())
                        .startParentActivity(getBaseActivity(), TaskDetailFragment.class, true);
            }
        }
    }
}
