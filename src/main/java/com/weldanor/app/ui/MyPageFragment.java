/*
 * MyPageFragment loads the user's projects whenever the stored token changes. It checks the token
 * on view creation, on resume while visible and on being shown. A new token sets loadedToken and
 * starts an auto-refresh; the refresh listener resets paging and fetches page 1, and load-more
 * fetches the next page. Replies add rows and advance page. Failures come through HttpUtil's error
 * LiveData, where code 10001 counts as signed out. Row clicks arrive over EventBus between onStart
 * and onDestroy.
 */
package com.weldanor.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weldanor.app.R;
import com.weldanor.app.adapter.ProjectAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.my.MyProjectBean;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.project.ProjectDetailFragment;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fifth main tab ("my"): the signed-in user's projects (HttpUtil.searchMyProject, 15 a page),
 * in ProjectAdapter rows. A row opens the project's detail (ProjectDetailFragment, extra "id"),
 * from where its group chat starts. Signed out, the tab asks to log in.
 */
@ContentView(R.layout.fragment_my_page)
public class MyPageFragment extends BaseFragment {

    @ViewID(R.id.my_page_refresh)
    SmartRefreshLayout refreshLayout;
    @ViewID(R.id.my_page_list)
    RecyclerView listRev;
    @ViewID(R.id.my_page_empty)
    TextView emptyTv;

    private HttpUtil httpUtil;
    private ProjectAdapter adapter;
    /**
     * One-based number of the next page to ask for.
     */
    private int page = 1;
    /**
     * The token the list was loaded with; a different one (login, logout) reloads it.
     */
    private String loadedToken;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        httpUtil = new HttpUtil(getContext());
        adapter = new ProjectAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getContext()));
        listRev.setAdapter(adapter);
        // checkToken's autoRefresh also comes through here, so each reload goes through
        // refreshData.
        refreshLayout.setOnRefreshListener(layout -> refreshData());
        refreshLayout.setOnLoadmoreListener(layout -> loadProjects());
        // The hint works as a login button only while no token is stored; with a token, a tap does
        // nothing.
        emptyTv.setOnClickListener(v -> {
            if (TextUtils.isEmpty(SharedPreferencesUtil.getString("token"))) {
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }
        });
        // Any failed request stops both spinners. Clearing loadedToken on 10001 makes the next
        // token that appears, even the same one, reload the list.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), errorInfo -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            if (errorInfo != null && errorInfo.code == 10001) {
                loadedToken = null;
                showSignedOut();
            } else if (adapter.getItemCount() == 0) {
                emptyTv.setText(R.string.appnav_my_project_empty);
                emptyTv.setVisibility(View.VISIBLE);
            }
        });
        // onResume runs checkToken again right after this, but loadedToken is already set, so no
        // second load starts.
        checkToken();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times; the guard avoids registering twice, which EventBus rejects.
        // Registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a hidden tab, so only the visible tab checks its token.
        if (!isHidden()) {
            checkToken();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkToken();
        }
    }

    /**
     * Loads the list for the current token, or shows the login hint without one.
     */
    private void checkToken() {
        // Guards calls that arrive before the views are bound.
        if (refreshLayout == null) {
            return;
        }
        String token = SharedPreferencesUtil.getString("token");
        if (TextUtils.isEmpty(token)) {
            loadedToken = null;
            showSignedOut();
        } else if (!token.equals(loadedToken)) {
            loadedToken = token;
            emptyTv.setVisibility(View.GONE);
            // Shows the spinner and fires the refresh listener, which calls refreshData.
            refreshLayout.autoRefresh();
        }
    }

    private void showSignedOut() {
        adapter.clear();
        emptyTv.setText(R.string.appnav_my_project_login);
        emptyTv.setVisibility(View.VISIBLE);
    }

    private void refreshData() {
        // The token can disappear between checkToken and the refresh firing, so it is checked
        // again here.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString("token"))) {
            refreshLayout.finishRefresh();
            showSignedOut();
            return;
        }
        // page is reset before the load so that loadProjects captures 1 and its reply passes the
        // staleness check.
        page = 1;
        adapter.clear();
        // Turns load-more back on after an earlier page was the last one.
        refreshLayout.resetNoMoreData();
        emptyTv.setVisibility(View.GONE);
        loadProjects();
    }

    private void loadProjects() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        // Example: page 3 is in flight when a pull-to-refresh sets page to 1. The page-3 reply
        // then has requested 3 ≠ 1 and is dropped.
        final int requested = page;
        httpUtil.searchMyProject(params, data -> {
            // Both spinners stop even when the reply is dropped below.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            // A reply to an older refresh is dropped.
            if (requested != page) {
                return;
            }
            List<MyProjectBean.DataBean.ListBean> list = data == null ? null : data.getList();
            if (list != null && !list.isEmpty()) {
                adapter.addAll(list);
                // page advances only on a non-empty page, so an empty reply leaves the same page
                // to be asked for again.
                page++;
            }
            // A page shorter than App.DEFAULT_SIZE is the last one.
            if (list == null || list.size() < App.DEFAULT_SIZE) {
                // With 15 a page, 15 rows keeps load-more on, while 9 rows, none, or a null list
                // ends it.
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
            // Checked after adding, so the empty hint shows only when the whole list is empty.
            if (adapter.getItemCount() == 0) {
                emptyTv.setText(R.string.appnav_my_project_empty);
                emptyTv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(ProjectAdapter.ProjectItemHolderClickEvent event) {
        // Positions are checked against this adapter, so an event whose position no longer exists,
        // for example after a clear, is ignored.
        if (event == null || event.position < 0 || event.position >= adapter.getItemCount()) {
            return;
        }
        MyProjectBean.DataBean.ListBean item = adapter.getItem(event.position);
        // Passes the row's id as extra "id" for the detail screen.
        IntentBuilder.Builder()
                .putExtra("id", item.getId())
                .startParentActivity(getActivity(), ProjectDetailFragment.class, true);
    }

    @Override
    public void onDestroy() {
        // Unregistered here, not in onStop, to match the once-only register guard in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
