/*
 * Shows the teams for one task, split into two lists. onAttach reads the task id from the host
 * activity's intent and opens the main activity when it is missing or not positive. initData sets
 * up one adapter per list and starts the request; rows come back through HttpUtil's task-log
 * LiveData, not through the success callback. Rows with status 1 go to the intention list and all
 * others to the other list, and an empty result shows the empty view. Team clicks arrive through
 * EventBus and open the team detail screen.
 */
package com.weldanor.app.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.TaskLogAdapter;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.internal.TaskLogBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.utils.IntentBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_task_log)
public class TaskLogFragment extends BaseFragment {
    private HttpUtil httpUtil;

    @ViewID(R.id.list)
    LinearLayout list;

    @ViewID(R.id.list_empty)
    RelativeLayout empty;

    @ViewID(R.id.intention_team)
    RecyclerView intentionRev;

    private int id;
    private TaskLogAdapter adapter;

    @ViewID(R.id.other_team)
    RecyclerView otherRev;
    private TaskLogAdapter adapter1;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The task id must be read before the view is created, because initData sends it with the
        // request.
        id = getIntent().getIntExtra("id", 0);
        if (id <= 0) {
            IntentBuilder.Builder(getBaseActivity(), MainActivity.class).startActivity();
        }

    }

    /**
     * Left empty; all setup runs in the View overload below.
     */
    @Override
    protected void onViewCreated(Bundle viewCreated) {
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarView();
        setNavigationOnClickListener();
        setTitle(R.string.text_task_result);

        httpUtil = new HttpUtil(getContext());


        initData(view);

    }

    private void initData(View view) {

        adapter = new TaskLogAdapter(getActivity());
        intentionRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        intentionRev.setAdapter(adapter);

        adapter1 = new TaskLogAdapter(getContext());
        otherRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        otherRev.setAdapter(adapter1);

        // The success callback is a no-op; the same rows are consumed by the LiveData observer
        // registered next.
        httpUtil.getTaskList(id, new SuccessBack<List<TaskLogBean.DataBean.ListBean>>() {
            @Override
            public void success(List<TaskLogBean.DataBean.ListBean> data) {

            }
        });
        httpUtil.getTaskLogLiveData().observe(getViewLifecycleOwner(), data -> {
            // Rows are appended without clearing, so each emission adds to both lists. A non-empty
            // result shows the lists and hides the empty view, and an empty one does the reverse.
            if (data.size() > 0) {

                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getStatus() == 1) {
                        adapter.add(data.get(i));
                    } else {
                        adapter1.add(data.get(i));
                    }
                }
                list.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            } else {
                list.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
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
        // Guarded because onStart can run more than once, and registering twice would throw in
        // EventBus.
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

    //使用EventBus订阅
    //点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(TaskLogAdapter.LogItemHolderClickEvent event) {
        // Starts the team detail activity with the clicked row's teamId as an extra.
        if (event != null) {

            Intent intent = new Intent(getContext(), TeamDetailActivity.class);
            intent.putExtra("teamId", event.teamId);
            startActivity(intent);
        }
    }
}
