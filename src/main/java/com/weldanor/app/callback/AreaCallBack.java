/*
 * Single-method callback that receives three int values and a text string.
 */
package com.weldanor.app.callback;

public interface AreaCallBack<T> {
    void back(int province, int city, int area, String selectedText);
}
