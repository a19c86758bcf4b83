/*
 * Callback for a list item long press that also carries that item's data and returns a boolean.
 */
package com.mivovel.common.interfaces;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项长按, 附带该项数据
 */
public interface FOnItemLongListener<D> {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, D data);
}
