// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the calls the app makes on a refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Height of the header in dp. */
    RefreshLayout setHeaderHeight(float heightDp);

    RefreshLayout setEnableOverScrollBounce(boolean enable);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Opens the header and starts a refresh; false when refreshing is off or another action runs. */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmore(boolean success);

    /** Ends the load and keeps further loads off until {@link #resetNoMoreData()}. */
    RefreshLayout finishLoadmoreWithNoMoreData();

    RefreshLayout resetNoMoreData();

    RefreshState getState();
}
