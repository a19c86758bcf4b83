/*
 * Shows and hides a filter panel that sits inside a host view instead of its own window. It finds
 * the RelativeLayout filter_search in the view given at construction, moves it down by an amount
 * chosen from the page key, and fills filter_list with a FilterSearchAdapter grid of
 * FilterListBean items. Each showDialog call toggles the panel, so calling it again while the
 * panel is open closes it and reports dismiss to the callback. Item taps flip a bean's isSelect
 * flag and, once setOnCallClick has supplied a callback, pass the bean on and close the panel. The
 * optional currentView TextView shows the open or closed state through its right-hand drawable.
 */
package com.weldanor.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.filter.FilterSearchAdapter;
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.callback.CallBack;

import java.util.ArrayList;
import java.util.List;

public class FilterListDialog {

    private List<FilterListBean> data = new ArrayList();//所有类型

    private Context context;

    private View view;

    /**
     * Stays null until a constructor or the TextView overload of showDialog sets it; while it is
     * null, no arrow is updated.
     */
    private TextView currentView = null;

    /**
     * Receives tapped items and toggle closes; set it before showDialog, because item taps only
     * close the panel when a callback exists.
     */
    private CallBack<FilterListBean> mapCallBack;

    /**
     * Column count of the grid, 3 by default; a value of 1 also switches the adapter from its
     * "button" style to "line".
     */
    private int spanCount = 3;

    private String page = "default"; //当前页面

    /**
     * Leaves view null, so showDialog, dismiss and dismissOther, which all call view.findViewById,
     * need one of the other constructors.
     */
    public FilterListDialog(Context context) {
        this.context = context;
    }

    public FilterListDialog(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public FilterListDialog(Context context, View view, int spanCount) {
        this.context = context;
        this.view = view;
        this.spanCount = spanCount;
    }

    public FilterListDialog(Context context, View view, TextView currentView, String page) {
        this.context = context;
        this.view = view;
        this.currentView = currentView;
        this.page = page;
    }

    public FilterListDialog(Context context, View view, TextView currentView, String page, int spanCount) {
        this.context = context;
        this.view = view;
        this.currentView = currentView;
        this.page = page;
        this.spanCount = spanCount;
    }

    public FilterListDialog(Context context, View view,  String page) {
        this.context = context;
        this.view = view;
        this.page = page;
    }

    public FilterListDialog(Context context, View view,  String page, int spanCount) {
        this.context = context;
        this.view = view;
        this.page = page;
        this.spanCount = spanCount;
    }

    public void setOnCallClick(CallBack<FilterListBean> mapCallBack) {
        this.mapCallBack = mapCallBack;
    }

    /**
     * 展示筛选内容
     *
     * @param datas
     */
    public void showDialog(List<FilterListBean> datas) {
        RelativeLayout layout = view.findViewById(R.id.filter_search);

        // An empty list returns before the visibility check, so it neither opens nor closes the
        // panel.
        if (datas.size() == 0) {
            return;
        }
        // A visible panel means this call is the closing half of the toggle, and the callback
        // hears of it through dismiss.
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            if (mapCallBack != null) {
                mapCallBack.dismiss();
            }
        } else {
            // 当前筛选状态
            if (currentView != null){
                currentView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.arrow_top), null);
            }


            data = datas;

            // Offset per page key: supplier 304, vip 170, source 204, any other key 90, each
            // passed through DataUtil.dp2px and used as translationY; page must be non-null for
            // equals.
            if (page.equals("supplier")) {
                layout.setTranslationY(DataUtil.dp2px(context, 304.0F));
            } else if (page.equals("vip")) {
                layout.setTranslationY(DataUtil.dp2px(context, 170.0F));
            } else if (page.equals("source")) {
                layout.setTranslationY(DataUtil.dp2px(context, 204.0F));
            } else {
                layout.setTranslationY(DataUtil.dp2px(context, 90.0F));
            }
            layout.setVisibility(View.VISIBLE);
            // A tap on the backdrop hides the panel without calling the callback's dismiss.
            view.findViewById(R.id.filter_search_bg).setOnClickListener(view -> layout.setVisibility(View.GONE));

            RecyclerView mRecyclerView = view.findViewById(R.id.filter_list);

            // A new adapter and layout manager are built each time the panel opens, so selection
            // lives in each bean's isSelect field rather than in the adapter.
            FilterSearchAdapter filterSearchAdapter = new FilterSearchAdapter(context, spanCount == 1 ? "line" : "button");
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(filterSearchAdapter);

            filterSearchAdapter.addData(datas);
            filterSearchAdapter.notifyDataSetChanged();

            // A tap flips the bean's selection and redraws the list; with no callback registered
            // the panel stays open after the tap.
            filterSearchAdapter.OnItemOnclick((view1, bean) -> {
                bean.isSelect = !bean.isSelect;
                filterSearchAdapter.notifyDataSetChanged();
                if (mapCallBack != null) {
                    mapCallBack.call(bean);
                    layout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 展示筛选内容
     *
     * @param datas
     */
    public void showDialog(TextView current, List<FilterListBean> datas) {
        RelativeLayout layout = view.findViewById(R.id.filter_search);

        if (datas.size() == 0) {
            return;
        }
        // 上一状态恢复
        if (currentView != null){
            currentView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.combin_bottom), null);
        }

        // The previously recorded header was reset above before either branch, so moving from one
        // header to another leaves only the new one showing the up arrow.
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            if (mapCallBack != null) {
                mapCallBack.dismiss();
            }
        } else {
            // 当前筛选状态
            currentView = current;
            current.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.combin_top), null);


            data = datas;

            if (page.equals("supplier")) {
                layout.setTranslationY(DataUtil.dp2px(context, 304.0F));
            } else if (page.equals("vip")) {
                layout.setTranslationY(DataUtil.dp2px(context, 170.0F));
            } else if (page.equals("source")) {
                layout.setTranslationY(DataUtil.dp2px(context, 204.0F));
            } else {
                layout.setTranslationY(DataUtil.dp2px(context, 90.0F));
            }
            layout.setVisibility(View.VISIBLE);
            // Unlike the list-only overload, a backdrop tap here also resets this header's arrow.
            view.findViewById(R.id.filter_search_bg).setOnClickListener(view -> {
                current.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.combin_bottom), null);
                layout.setVisibility(View.GONE);
            });

            RecyclerView mRecyclerView = view.findViewById(R.id.filter_list);

            FilterSearchAdapter filterSearchAdapter = new FilterSearchAdapter(context, spanCount == 1 ? "line" : "button");
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(filterSearchAdapter);

            filterSearchAdapter.addData(datas);
            filterSearchAdapter.notifyDataSetChanged();

            filterSearchAdapter.OnItemOnclick((view1, bean) -> {
                bean.isSelect = !bean.isSelect;
                filterSearchAdapter.notifyDataSetChanged();
                if (mapCallBack != null) {
                    mapCallBack.call(bean);
                    layout.setVisibility(View.GONE);
                }
                // The arrow is reset on every tap, whether or not a callback closed the panel.
                current.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.combin_bottom), null);
            });
        }
    }

    /**
     * Hides the panel and resets the recorded header's arrow, without calling the callback's
     * dismiss.
     */
    public void dismiss() {
        RelativeLayout layout = view.findViewById(R.id.filter_search);
        layout.setVisibility(View.GONE);
        if (currentView != null){
            currentView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.combin_bottom), null);
        }
    }

    /**
     * Hides the panel only, leaving the header arrow and the callback untouched.
     */
    public void dismissOther() {
        RelativeLayout layout = view.findViewById(R.id.filter_search);
        layout.setVisibility(View.GONE);
    }

}
