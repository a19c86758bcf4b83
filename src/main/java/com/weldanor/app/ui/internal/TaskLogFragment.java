/*
 * Shows the results for one task as two lists filled from a single request made with the "id"
 * extra. Entries with status 1 go to the intention list and all others go to the other list. An
 * empty response hides both lists and shows the empty view. Taps on entries arrive as EventBus
 * events from TaskLogAdapter and open either a company-team screen or a team screen by teamId.
 */
package com.weldanor.app.ui.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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
import com.weldanor.app.ui.enter.CompanyTeamActivity;
import com.weldanor.app.ui.enter.TeamActivity;
import com.weldanor.app.utils.IntentBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_task_log)
public class TaskLogFragment extends BaseFragment {

    @ViewID(R.id.intention_team)
    RecyclerView intentionRev;

    @ViewID(R.id.other_team)
    RecyclerView otherRev;

    @ViewID(R.id.list)
    LinearLayout list;

    @ViewID(R.id.list_empty)
    RelativeLayout empty;

    private TaskLogAdapter adapter;

    private TaskLogAdapter adapter1;

    private HttpUtil httpUtil;


    /**
     * Task id from the "id" extra, which TaskDetailFragment sets to the item's id.
     */
    private int id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.id = getIntent().getIntExtra("id", 0);
        // A missing or non-positive id sends the user to MainActivity.
        if (this.id <= 0) {
            IntentBuilder.Builder(getBaseActivity(), MainActivity.class).startActivity();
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

        // The callback body is empty; the list is handled by the getTaskLogLiveData observer
        // registered just after.
        httpUtil.getTaskList(id, new SuccessBack<List<TaskLogBean.DataBean.ListBean>>() {
            @Override
            public void success(List<TaskLogBean.DataBean.ListBean> bean) {

            }
        });

        httpUtil.getTaskLogLiveData().observe(getViewLifecycleOwner(), listBeans -> {
            if (listBeans.size() > 0) {
                for (int i = 0; i < listBeans.size(); i++) {
                    // Status 1 entries go to the intention list's adapter, and every other status
                    // goes to adapter1.
                    if (listBeans.get(i).getStatus() == 1) {
                        adapter.add(listBeans.get(i));
                    } else {
                        adapter1.add(listBeans.get(i));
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
        // The guard avoids a second registration when onStart runs again, since unregistering
        // happens only in onDestroy.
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
    public void onClick(TaskLogAdapter.LogItemHolderClickEvent event) {
        if (event != null) {
            // A positive companyId opens CompanyTeamActivity, otherwise TeamActivity opens; both
            // receive the event's teamId as "teamId".
            if (event.companyId > 0) {
                Intent item = new Intent(getContext(), CompanyTeamActivity.class);
                item.putExtra("teamId", event.teamId);
                startActivity(item);
            } else {
                Intent item = new Intent(getContext(), TeamActivity.class);
                item.putExtra("teamId", event.teamId);
                startActivity(item);
            }

        }
    }

}
