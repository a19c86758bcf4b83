/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.utils.HttpLog (not served by any registry): the
 * library's log, written to android.util.Log under a tag EasyHttp.debug sets.
 */
package com.zhouyou.http.utils;

import android.util.Log;

public class HttpLog {

    public static String customTagPrefix = "RxEasyHttp";
    public static boolean allowD = true;
    public static boolean allowI = true;
    public static boolean allowE = true;

    public static void d(String msg) {
        if (allowD) {
            Log.d(customTagPrefix, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (allowI) {
            Log.i(customTagPrefix, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (allowE) {
            Log.e(customTagPrefix, String.valueOf(msg), tr);
        }
    }
}
