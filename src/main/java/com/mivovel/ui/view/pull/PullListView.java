/*
 * Gives PullBase a vertically pulled ListView, created with overscroll effects turned off. Whether
 * a pull may begin at the start or at the end is answered by PullBase's isAtTop and isAtEnd checks
 * applied to that list. Item clicks are passed through to the wrapped list, so listeners receive
 * the list's own positions.
 */
package com.mivovel.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovel.ui.view.pull.base.PullBase;

/**
 * 包裹 {@link ListView} 的下拉刷新视图
 */
public class PullListView extends PullBase<ListView> {

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createPullView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return listView;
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
