// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): makes the footer of a layout that has none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
