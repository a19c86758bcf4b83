/*
 * Callback for a list item click that also carries that item's data.
 */
package com.mivovel.common.interfaces;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击, 附带该项数据
 */
public interface FOnItemListener<D> {
    void onItemClick(AdapterView<?> parent, View view, int position, long id, D data);
}
