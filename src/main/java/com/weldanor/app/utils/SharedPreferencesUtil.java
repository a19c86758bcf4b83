/*
 * Wraps one SharedPreferences file named by CONFIG_FILE, opened in multi-process mode through the
 * application context from App.getInitialize(), and names the keys other code keeps there, such as
 * the coordinates MyLocationUtil writes. The string and boolean getters and setters swallow any
 * exception. delString and clean catch nothing, so their failures reach the caller.
 */
package com.weldanor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldanor.app.base.App;

public class SharedPreferencesUtil {


    /*上次点击的时间*/
    public static final String LAST_CLICK_TIME = "last_click_time";

    public static final String CONFIG_FILE = "epc_user";


    public static final String LOCATION_NAME = "location_name";
    public static final String LOCATION_LAT = "location_lat";
    public static final String LOCATION_LNG = "location_lng";
    public static final String LOCATION_ID = "location_id";
    public static final String NOTIFICATION_SETTING = "NOTIFICATION_SETTING";
    public static final String START_PAGE = "start_page";
    public static final String LONG_USER_PASS = "start_login";


    public static String getString(String key) {
        try {
            // A missing key and a failure both give an empty string, so callers cannot tell an
            // unset value from an error.
            return App.getInitialize().getApplicationContext().getSharedPreferences(CONFIG_FILE, Context.MODE_MULTI_PROCESS).getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * apply() saves asynchronously.
     */
    public static void setString(String key, String value) {
        try {
            App.getInitialize().getApplicationContext().getSharedPreferences(CONFIG_FILE, Context.MODE_MULTI_PROCESS).edit().putString(key, value).apply();
        } catch (Exception e) {
        }

    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            // On an exception this returns false, not defaultValue.
            return App.getInitialize().getApplicationContext().getSharedPreferences(CONFIG_FILE, Context.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setBoolean(String key, boolean value) {
        try {
            App.getInitialize().getApplicationContext().getSharedPreferences(CONFIG_FILE, Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).apply();
        } catch (Exception e) {
        }
    }

    //删除一项配置文件
    public static void delString(String key) {

        SharedPreferences.Editor editor = App.getInitialize().getApplicationContext().getSharedPreferences(CONFIG_FILE, Context.MODE_MULTI_PROCESS).edit();
        editor.remove(key);
        editor.apply();
    }

    public static void clean() {
        // Only the listed account keys are removed; location, notification, start-page and other
        // settings stay in the file.
        SharedPreferences.Editor editor = App.getInitialize().getApplicationContext().getSharedPreferences(CONFIG_FILE, Context.MODE_MULTI_PROCESS).edit();
        editor.remove("token");
        editor.remove("userId");
        editor.remove("phone");
        editor.remove("headimg");
        editor.remove("nickname");
        editor.remove("rongToken");
        editor.apply();
    }
}
