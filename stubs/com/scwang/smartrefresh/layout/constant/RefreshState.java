// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the states a refresh layout passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, LoadReleased, Loading, LoadFinish,
    /** Never entered by this layout (it has no second floor); headers may still name it. */
    ReleaseToTwoLevel
}
