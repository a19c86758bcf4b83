/*
 * Hides the soft keyboard when a touch lands outside the bounds of a given EditText. Any other
 * kind of view is left alone, and exceptions are printed rather than thrown.
 */
package com.weldanor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TextUtil {

    public static void hideKeyboard(MotionEvent ev, View v, Activity activity) {
        // 隐藏软键盘
        try {
            if (v != null && (v instanceof EditText)) {
                int[] location = {0, 0};
                v.getLocationInWindow(location);
                // Bounds are the view's window position plus its size; e.g. a view at (100, 200)
                // sized 300×50 spans x 100–400 and y 200–250, so a touch at raw y 260 hides the
                // keyboard.
                int left = location[0], top = location[1], right = left
                        + v.getWidth(), bootom = top + v.getHeight();
                // 判断焦点位置坐标是否在空间内，如果位置在控件外，则隐藏软键盘
                if (ev.getRawX() < left || ev.getRawX() > right
                        || ev.getRawY() < top || ev.getRawY() > bootom) {
                    // 隐藏软键盘
                    IBinder token = v.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
