/*
 * A loading layout with no visuals: every state and label callback is an empty override, so
 * pulling, releasing, refreshing, resetting and label updates leave it unchanged.
 */
package com.mivovel.ui.view.pull.header;

import android.content.res.TypedArray;

import com.mivovel.ui.view.pull.base.LoadingLayoutBase;
import com.mivovel.ui.view.pull.base.PullBase;

public class EmptyLoadingLayout extends LoadingLayoutBase {

    public EmptyLoadingLayout(PullBase.Mode mode, PullBase.Orientation scrollDirection, TypedArray attrs) {
        super(mode, scrollDirection, attrs);
    }

    /**
     * Returns the view's laid-out height as its content size, which is zero until the first layout
     * pass has run.
     */
    @Override
    public int getContentSize() {
        return getHeight();
    }

    @Override
    protected void onCreate() {
    }

    @Override
    public void onPull(float scaleOfLayout) {
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void refreshing() {
    }

    @Override
    public void releaseToRefresh() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }
}
