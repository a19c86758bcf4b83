/*
 * Single-method callback that passes one int position to the implementer.
 */
package com.weldanor.app.callback;

public interface ItemPickerCallBack<T> {
    void back(int pos);
}
