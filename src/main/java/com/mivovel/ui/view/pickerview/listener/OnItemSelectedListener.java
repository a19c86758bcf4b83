package com.mivovel.ui.view.pickerview.listener;

/**
 * 滚轮停止滚动后选中条目的回调
 */
public interface OnItemSelectedListener {

    /**
     * @param index 选中的条目位置
     */
    void onItemSelected(int index);
}
