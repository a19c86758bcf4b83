package com.mivovel.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.GridView;

import com.mivovel.ui.view.pull.base.PullBase;

/**
 * 包裹 {@link GridView} 的下拉刷新视图（宫格）
 */
public class PullGridView extends PullBase<GridView> {

    public PullGridView(Context context) {
        super(context);
    }

    public PullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createPullView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return gridView;
    }

    @Override
    public Orientation getPullOrientation() {
        return Orientation.VERTICAL;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getPullView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getPullView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty() || grid.getChildCount() == 0) return true;
        return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getPullView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty() || grid.getChildCount() == 0) return true;
        int last = grid.getCount() - 1;
        if (grid.getLastVisiblePosition() < last) return false;
        View lastChild = grid.getChildAt(grid.getChildCount() - 1);
        return lastChild.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }
}
