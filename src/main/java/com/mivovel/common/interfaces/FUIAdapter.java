package com.mivovel.common.interfaces;

import android.view.ViewGroup;

import com.mivovel.ui.adapter.ViewHolder;

/**
 * 列表适配器的视图创建与绑定
 *
 * @param <H> {@link ViewHolder}
 * @param <D> 数据类型
 */
public interface FUIAdapter<H extends ViewHolder, D> {
    /**
     * 创建列表项的ViewHolder
     */
    H onMakeViewHolder(ViewGroup parent, int position, int viewType);

    /**
     * 绑定列表项数据
     */
    void onBindItemView(H holder, int position, D data, int viewType);
}
