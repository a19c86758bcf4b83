// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): a footer view and the events the layout sends it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {

    View getView();

    default SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    /** The load has ended; returns how many ms the footer stays open before it closes. */
    default int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }

    /** Shows or clears the "no more data" state. */
    default void setNoMoreData(boolean noMoreData) {
    }

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
