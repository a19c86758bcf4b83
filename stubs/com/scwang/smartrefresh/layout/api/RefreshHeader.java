// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): a header view and the events the layout sends it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    View getView();

    default SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    default void setPrimaryColors(int... colors) {
    }

    /** Once, when the layout takes the header on. */
    default void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    default void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    default boolean isSupportHorizontalDrag() {
        return false;
    }

    /** The refresh has started and the header rests open. */
    default void onStartAnimator(RefreshLayout layout, int headerHeight, int maxDragHeight) {
    }

    /** The refresh has ended; returns how many ms the header stays open before it closes. */
    default int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }

    /** The finger let go past the trigger distance. */
    default void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    /** While pulled down by a finger; percent is offset / headerHeight. */
    default void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
    }

    /** While the header moves back on its own. */
    default void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
    }

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
