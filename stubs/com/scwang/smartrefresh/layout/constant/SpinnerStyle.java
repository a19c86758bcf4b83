// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): how a header or footer moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves with the content as it is pulled: the only style this layout draws. */
    Translate
}
