package com.weldanor.app.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weldanor.app.R;

/**
 * Drives a pull-to-refresh list: the SmartRefreshLayout {@code R.id.refreshLayout} and the
 * RecyclerView {@code R.id.data_list} found in the given page view. The RecyclerView gets a
 * vertical LinearLayoutManager when it has none; the refresh and load-more calls go to the
 * refresh layout.
 * <p>
 * With the default setting ({@link #setLoadDefault(boolean)} true) {@link #init(View)} also sets
 * the layout up as a plain refreshable list: pull-to-refresh on, load-more off. Paged lists call
 * {@code setLoadDefault(false)} and choose both themselves.
 */
public class SuperRefreshManager {

    private boolean loadDefault = true;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public SuperRefreshManager() {
    }

    /**
     * Same as {@code new SuperRefreshManager()} followed by {@link #init(View)}.
     */
    public SuperRefreshManager(View view) {
        init(view);
    }

    public void setLoadDefault(boolean loadDefault) {
        this.loadDefault = loadDefault;
    }

    public void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.data_list);
        if (recyclerView != null && recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        if (loadDefault && refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadmore(false);
        }
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setEnableRefresh(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enable);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadmore(enable);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setOnLoadMoreListener(OnLoadmoreListener listener) {
        if (refreshLayout != null) {
            refreshLayout.setOnLoadmoreListener(listener);
        }
    }

    /**
     * Starts a refresh as if pulled: the refresh listener runs.
     */
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishLoadmore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Ends loading and shows that there is no more data; load-more stays off until
     * {@link #resetNoMoreData()}.
     */
    public void finishLoadmoreWithNoMoreData() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmoreWithNoMoreData();
        }
    }

    public void resetNoMoreData() {
        if (refreshLayout != null) {
            refreshLayout.resetNoMoreData();
        }
    }
}
