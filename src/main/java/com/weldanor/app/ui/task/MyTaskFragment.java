/*
 * Shows the signed-in user's task log as a paged list with pull-to-refresh and load-more. Both
 * gestures end in getTaskLog, which asks HttpUtil for the current page. Results and errors come
 * back through the two LiveData observers set up in onViewCreated, which append rows, advance page
 * and close the indicators, so page, list and requesting are shared by all these paths. Row taps
 * arrive as EventBus events and open the task's detail screen.
 */
package com.weldanor.app.ui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.title)
    TextView title;

    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;

    private MyTaskLogAdapter adapter;
    /**
     * Next 1-based page to request; reset to 1 by refreshData and advanced only when a reply
     * brings at least one row.
     */
    private int page = 1;
    /** True while a page request is waiting for its response. */
    private boolean requesting = false;
    private HttpUtil httpUtil;
    /**
     * Mirrors the rows added to the adapter; loadmoreData reads its size to judge whether another
     * page can exist, and refreshData swaps in a new empty list.
     */
    private List<MyLogBean.DataBean.ListBean> list = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a stored token the login screen is started with a back extra naming this
        // fragment, and attaching continues either way.
        String token = SharedPreferencesUtil.getString("token");
        if(token.isEmpty()) {
            IntentBuilder.Builder(getBaseActivity(), LoginActivity.class)
                    .putExtra("back", "MyTaskFragment")
                    .startActivity();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarView();
        setNavigationOnClickListener();
        setTitle(R.string.text_task_my_log);
        httpUtil = new HttpUtil(getContext());
        adapter = new MyTaskLogAdapter( getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadmoreData());
        // autoRefresh fires the refresh listener above, so the first page is loaded through
        // refreshData.
        refreshLayout.autoRefresh();

        httpUtil.getMyTaskLogLiveData().observe(getViewLifecycleOwner(), data -> {
            requesting = false;
            if (null != data && data.size() > 0) {
                adapter.addAll(data);
                list.addAll(data);
                // A short page means no more data: if DEFAULT_SIZE were 10, a reply of 7 rows
                // appends them, turns load-more off and still moves page from 1 to 2.
                if (data.size() < App.DEFAULT_SIZE) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
                page++;
            } else {
                // An empty or null reply shows the empty view only for the first page; on later
                // pages only the indicators end and page stays unchanged.
                if (page == 1) {
                    list_empty.setVisibility(View.VISIBLE);
                }
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        });
        // Clears requesting so a later load-more can send again, dismisses the shared loading
        // dialog and ends the refresh indicator as successful.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), errorInfo -> {
            requesting = false;
            GlobalDialogManager.getInstance().dismiss();
            refreshLayout.finishRefresh(true);
            //如果走了这里，说明服务端调用出错
            if (errorInfo != null) {
                // Any code other than 10000 with a non-empty message becomes a toast; code 10001
                // also opens the login screen.
                if (errorInfo.code != 10000) {
                    if (!TextUtils.isEmpty(errorInfo.message)) {
                        showToast(errorInfo.message);
                    }
                }
            }
            if (errorInfo != null) {
                if (errorInfo.code == 10001) {
                    IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
                }
            }
        });
    }

    /**
     * Sets requesting before sending the current page with DEFAULT_SIZE as the limit; the reply is
     * handled by the observers in onViewCreated, not by this empty callback.
     */
    private void getTaskLog() {
        Map<String, String> map = new HashMap<>();
        requesting = true;
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getMyTaskLog(map, new SuccessBack<List<MyLogBean.DataBean.ListBean>>() {
            @Override
            public void success(List<MyLogBean.DataBean.ListBean> listBeans) {

            }
        });
    }

    private void refreshData() {
        // Clears rows, scrolls to the top and hides the empty view so a new first page starts
        // blank; resetNoMoreData re-enables load-more after an earlier short page turned it off.
        adapter.clear();
        listRev.scrollToPosition(0);
        if (list_empty.getVisibility() == View.VISIBLE) {
            list_empty.setVisibility(View.GONE);
        }
        list = new ArrayList<>();
        page = 1;
        refreshLayout.resetNoMoreData();
        getTaskLog();
    }

    private void loadmoreData() {
        // Uses the total rows held, not the last page: if DEFAULT_SIZE were 10, holding 7 rows
        // ends load-more at once, while holding 20 asks for page 3.
        if (list.size() < App.DEFAULT_SIZE) {
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            // Because page only advances in the observer, this flag keeps a second gesture from
            // requesting the same page before the first reply arrives.
            if (!requesting) {
                getTaskLog();
            }
            refreshLayout.finishLoadmore(true);
        }
    }
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard matters because onStart runs again after every stop while unregistering only
        // happens in onDestroy, and EventBus rejects registering the same subscriber twice.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(MyTaskLogAdapter.LogItemHolderClickEvent event) {
        if (event != null) {
            // The event position indexes the adapter's current rows; status 4 gets a toast saying
            // the item has been taken off the shelf, any other status opens TaskDetailFragment
            // with the task id as the id extra.
            MyLogBean.DataBean.ListBean item = adapter.getItem(event.position);
            if (item.getTaskStatus() == 4) {
                Toast.makeText(getContext(), "该项目已下架", Toast.LENGTH_SHORT).show();
            } else {
                IntentBuilder.Builder()
                        .putExtra("id", item.getTaskId())
                        .startParentActivity(getBaseActivity(), TaskDetailFragment.class, true);
            }
        }
    }
}
