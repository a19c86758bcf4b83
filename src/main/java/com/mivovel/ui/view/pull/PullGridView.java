/*
 * Gives PullBase a vertically pulled GridView, created with overscroll effects turned off. Whether
 * a pull may begin at the start or at the end is answered by PullBase's isAtTop and isAtEnd checks
 * applied to that grid. Item clicks are passed through to the wrapped grid, so listeners receive
 * the grid's own positions.
 */
package com.mivovel.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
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
        return isAtTop(getPullView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isAtEnd(getPullView());
    }
}
