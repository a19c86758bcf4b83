/*
 * Static logging front over android.util.Log that prints nothing unless the debug flag is on; the
 * flag starts from BuildConfig.DEBUG and setDebug changes it at runtime. Each level has a tagless
 * overload that passes null, and every call goes through print. print falls back to the shared
 * tag, flattens Lists and Maps into comma-joined text and routes the result by a one-letter level
 * code.
 */
package com.mivovel.common;

import android.util.Log;

import com.mivovel.BuildConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日志记录
 */
public class FLog {

    /**
     * Used whenever a caller passes a null or blank tag; setTag changes it for every later call.
     */
    private static String TAG = "FLog";
    private static boolean isDebug = BuildConfig.DEBUG;

    private FLog() {
    }

    public static final void setDebug(final boolean debug) {
        isDebug = debug;
    }

    public static void setTag(String tag) {
        TAG = tag;
    }

    public static final void v(final Object msg) {
        v(null, msg);
    }

    public static final void v(final String tag, final Object msg) {
        print(VERBOSE, tag, msg);
    }

    public static final void d(final Object msg) {
        d(null, msg);
    }

    public static final void d(final String tag, final Object msg) {
        print(DEBUG, tag, msg);
    }

    public static final void i(final Object msg) {
        i(null, msg);
    }

    public static final void i(final String tag, final Object msg) {
        print(INFO, tag, msg);
    }

    public static final void w(final Object msg) {
        w(null, msg);
    }

    public static final void w(final String tag, final Object msg) {
        print(WARN, tag, msg);
    }

    public static final void e(final Object msg) {
        e(null, msg);
    }

    public static final void e(final String tag, final Object msg) {
        print(ERROR, tag, msg);
    }

    private static final String ERROR = "e";

    private static final String WARN = "w";

    private static final String INFO = "i";

    private static final String DEBUG = "d";

    private static final String VERBOSE = "v";

    /**
     * Turns msg into one string, for example List [a, null, b] becomes "a,null,b", an empty list
     * becomes "list size is zero", Map {k=1, j=2} becomes "k = 1,j = 2" in the map's own order,
     * and a null msg becomes "null".
     */
    private static final void print(final String level, String tag, final Object msg) {

        if (!isDebug)
            return;

        // A tag of only spaces counts as blank after trim and is replaced as well.
        if (tag == null || tag.trim().equals("")) {
            tag = TAG;
        }

        String str = "null";

        String s = "";

        if (msg != null) {
            if (msg instanceof List) {
                List<?> list = (List<?>) msg;

                int i = 0;
                for (Object obj : list) {
                    if (obj != null)
                        s += obj.toString();
                    else {
                        s += "null";
                    }
                    // The counter i puts a comma after every element except the last one.
                    if (i != list.size() - 1) {
                        s += ",";
                    }
                    i++;
                }

                if (list.size() <= 0) {
                    str = "list size is zero";
                } else {
                    str = s;
                }

            } else if (msg instanceof Map<?, ?>) {
                Map<?, ?> maps = (Map<?, ?>) msg;

                Set<?> set = maps.entrySet();
                int i = 0;
                for (Object object : set) {
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
                    if (entry != null)
                        s += entry.getKey() + " = " + entry.getValue();
                    else {
                        s += "null";
                    }
                    if (i != maps.size() - 1) {
                        s += ",";
                    }

                    i++;
                }
                // An empty map gives a fixed marker instead of an empty string, so the log line is
                // never blank.
                if (maps.size() <= 0) {
                    str = "maps size is zero";
                } else {
                    str = s;
                }

            } else
                str = msg.toString();
        }

        // The level codes are the private constants below; any other code falls through to Log.e.
        switch (level) {
            case VERBOSE:
                Log.v(tag, str);
                break;
            case DEBUG:
                Log.d(tag, str);
                break;
            case INFO:
                Log.i(tag, str);
                break;
            case WARN:
                Log.w(tag, str);
                break;
            case ERROR:
            default:
                Log.e(tag, str);
                break;
        }

    }

}
