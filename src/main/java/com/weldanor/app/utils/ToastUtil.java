/*
 * Shows short toasts one at a time: the toast held in the static field is cancelled before each
 * new one is made, so rapid calls replace each other rather than queue.
 */
package com.weldanor.app.utils;

import android.widget.Toast;

import com.weldanor.app.base.App;

/**
 * @功能描述:防止toast频繁出现
 */

public class ToastUtil {
    private static Toast toast;

    public static void toast(String text) {
        cancelToast();
        toast = Toast.makeText(App.context, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
