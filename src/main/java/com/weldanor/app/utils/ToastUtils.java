/*
 * Shows one toast at a time and forces it away DURATION milliseconds after the last show, whatever
 * length was asked for. Each show removes the pending hideRunnable from the static Handler before
 * posting it again, so the 3000 ms timer restarts with every new message.
 */
package com.weldanor.app.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private static final int DURATION = 3000;
    private static Toast mToast;
    /**
     * Created when the class loads, so it posts to the looper of the thread that first uses the
     * class.
     */
    private static Handler mHandler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Only ever posted by a show call after mToast is set, so the field is non-null when
            // this runs.
            mToast.cancel();
        }
    };

    /**
     * 一个canceble的toast
     *
     * @param text
     * @param duration
     */
    private static void showToast(Context context, String text, int duration) {
        mHandler.removeCallbacks(hideRunnable);
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, duration);
        mHandler.postDelayed(hideRunnable, DURATION);// 延迟
        mToast.show();
    }

    private static void showToast(Context context, int text, int duration) {
        mHandler.removeCallbacks(hideRunnable);
        if (mToast != null) {
            // This overload reuses an existing toast and only swaps its text, so duration and
            // context are used only when no toast exists yet.
            mToast.setText(text);
        } else {
            mToast = Toast.makeText(context, text, duration);
        }
        mHandler.postDelayed(hideRunnable, DURATION);// 延迟
        mToast.show();
    }

    public static void showLong(Context context, String msg) {
        if (null != context && !TextUtils.isEmpty(msg)) {
            showToast(context, msg, Toast.LENGTH_LONG);
        }
    }

    public static void showShort(Context context, String msg) {
        if (null != context && !TextUtils.isEmpty(msg)) {
            showToast(context, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showShort(Context context, int text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }
}
