package com.mivovel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 标准ViewHolder(内置rootView idx)<br>
 * <br>
 * 使用BaseAdapt基类：<br>
 * holder = new ViewHolder(mContext, R.layout.adapt_list_ratio, viewType,
 * position);<br>
 * <br>
 * 使用Fturn基类：<br>
 * holder = new ViewHolder(mContext, R.layout.adapt_list_ratio, viewType, -1);<br>
 * <br>
 * position <0：不在方法中保留position
 */
public class ViewHolder {

    /**
     * mView is the caller's view; mRootView is the FrameLayout wrapper that adapters hand out as
     * the item view.
     */
    private View mView;
    private View mRootView;
    private int viewType;
    private int position;

    private ViewHolder() {
        super();
    }

    public ViewHolder(Context context, int resView) {
        this(context, resView, 0);
    }

    public ViewHolder(View view) {
        this(view, 0);
    }

    public ViewHolder(Context context, int resView, int viewType) {
        this(context, resView, viewType, -1);
    }

    public ViewHolder(View view, int viewType) {
        this(view, viewType, -1);
    }

    public ViewHolder(Context context, int resView, int viewType, int position) {
        // Inflating without a parent drops the layout_* attributes on the layout's root; the
        // wrapper in insertView supplies the item's size instead.
        this(LayoutInflater.from(context).inflate(resView, null), viewType,
                position);
    }

    public ViewHolder(View view, int viewType, int position) {
        mView = view;
        mRootView = insertView(mView);
        this.viewType = viewType;
        // A position of -1 marks that no position is kept in the holder.
        this.position = position;
    }

    public int getItemPosition() {
        return position;
    }

    public View getView() {
        return mView;
    }

    View getRootView() {
        return mRootView;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * 将view包裹进一个FrameLayout根布局
     *
     * @param view
     * @return root view
     */
    protected View insertView(View view) {
        ViewGroup.LayoutParams params;
        FrameLayout root = new FrameLayout(view.getContext());
        try {
            // The wrapper fills its cell's width and wraps its content's height; RecyclerView layout
            // params are used when building the AbsListView ones throws ClassCastException.
            params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (ClassCastException cce) {
            params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        root.setLayoutParams(params);
        root.addView(view);

        return root;
    }
}
