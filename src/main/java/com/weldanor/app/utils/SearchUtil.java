/*
 * Keeps recent searches as one comma-joined string under a fixed key in its own SharedPreferences
 * file. saveSearchHistory moves a term to the front and caps the list, getSearchHistory splits the
 * string back into a list, and cleanHistory empties it.
 */
package com.weldanor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldanor.app.base.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchUtil {

    private static final String SEARCH_HISTORY = "enter_history";
    private static final String PREFERENCE_NAME = "superservice_enter";

    /**
     * 保存搜索历史记录
     *
     * @param history
     */
    public static void saveSearchHistory(String history) {
        SharedPreferences preferences = App.context.getSharedPreferences(PREFERENCE_NAME, 0);
        // Null or empty terms are ignored and leave the stored list unchanged.
        if (TextUtils.isEmpty(history)) {
            return;
        }
        String longHistory = preferences.getString(SEARCH_HISTORY, "");
        // Splitting an empty stored string yields one empty element, so the list is never empty
        // here; trailing empty entries are dropped again by split on the next read.
        String[] strings = longHistory.split(",");
        List<String> historyList = new ArrayList<String>(Arrays.asList(strings));
        int i;

        SharedPreferences.Editor editor = preferences.edit();
        if (historyList.size() > 0) {
            // Removes an earlier copy so a repeated term moves to the front instead of appearing
            // twice; e.g. stored "a,b," plus "b" becomes "b,a,".
            for (i = 0; i < historyList.size(); i++) {
                if (history.equals(historyList.get(i))) {
                    historyList.remove(i);
                    break;
                }
            }
            historyList.add(0, history);
            // Only one term is added per call, so removing the last entry trims the oldest one
            // once the list grows past 8.
            if (historyList.size() > 8) {
                historyList.remove(historyList.size() - 1);
            }

            StringBuilder sb = new StringBuilder();
            for (i = 0; i < historyList.size(); i++) {
                sb.append(historyList.get(i) + ",");
            }
            editor.putString(SEARCH_HISTORY, sb.toString());
            editor.apply();
        } else {
            editor.putString(SEARCH_HISTORY, history + ",");
            editor.apply();
        }
    }

    public static List<String> getSearchHistory() {
        SharedPreferences preferences = App.context.getSharedPreferences(PREFERENCE_NAME, 0);
        String longHistory = preferences.getString(SEARCH_HISTORY, "");
        String[] strings = longHistory.split(",");
        List<String> historyList = new ArrayList<String>(Arrays.asList(strings));
        // An empty store splits into a single empty string, which is cleared so callers get an
        // empty list.
        if (historyList.size() == 1 && historyList.get(0).equals("")) {
            historyList.clear();
        }
        return historyList;
    }

    public static void cleanHistory() {
        SharedPreferences preferences = App.context.getSharedPreferences(PREFERENCE_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SEARCH_HISTORY, "");
        editor.apply();
    }
}
