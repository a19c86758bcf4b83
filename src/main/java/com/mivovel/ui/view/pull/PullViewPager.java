/*
 * Gives PullBase a horizontally pulled SlideViewPager. A pull from the start is allowed on the
 * first page and a pull from the end on the last page, and both are allowed when there is no
 * adapter or no pages.
 */
package com.mivovel.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.mivovel.ui.view.pull.base.PullBase;
import com.mivovel.ui.view.pull.base.SlideViewPager;

/**
 * 包裹 {@link SlideViewPager} 的左右拉动刷新视图：第一页向右拉出头部，最后一页向左拉出尾部
 */
public class PullViewPager extends PullBase<SlideViewPager> {

    public PullViewPager(Context context) {
        super(context);
    }

    public PullViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SlideViewPager createPullView(Context context, AttributeSet attrs) {
        return new SlideViewPager(context);
    }

    @Override
    public Orientation getPullOrientation() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        PagerAdapter adapter = getPullView().getAdapter();
        // With a single page both this check and isReadyForPullEnd are true, so either end can be
        // pulled.
        return adapter == null || adapter.getCount() == 0 || getPullView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getPullView().getAdapter();
        return adapter == null || adapter.getCount() == 0 || getPullView().getCurrentItem() == adapter.getCount() - 1;
    }
}
