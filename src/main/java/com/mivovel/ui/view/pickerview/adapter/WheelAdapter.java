package com.mivovel.ui.view.pickerview.adapter;

/**
 * 滚轮的数据源
 *
 * @param <T> 条目类型
 */
public interface WheelAdapter<T> {

    /**
     * @return 条目数量
     */
    int getItemsCount();

    /**
     * @param index 条目位置
     * @return 该位置的条目
     */
    T getItem(int index);

    /**
     * @param o 条目
     * @return 条目的位置，不存在时为 -1
     */
    int indexOf(T o);
}
