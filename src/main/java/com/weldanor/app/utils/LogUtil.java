/*
 * Logs a value as pretty-printed JSON at error level under the tag LOG:, keeping any text before
 * the first brace as a header line.
 */
package com.weldanor.app.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class LogUtil {

    public static void print(Object o) {
        jsonFormatterLog(o + "");
    }

    private static void jsonFormatterLog(String s) {
        if (TextUtils.isEmpty(s)) {
            Log.e("LOG:", s + "");
            return;
        }
        String start = null;
        // Example: resp={"a":1} splits into start resp= and s {"a":1}; a brace at index 0 leaves
        // start null.
        if (s.indexOf("{") > 0) {
            int index = s.indexOf("{");
            start = s.substring(0, index);
            String end = s.substring(index);
            s = end;
        }
        // Only JSON content is logged; the text before it becomes a header line
        if (s.indexOf("{") > -1) {
            // If Gson cannot parse the text, the exception is caught and nothing is logged;
            // print(null) becomes the text null, which has no brace and is not logged either.
            try {
                JsonParser jp = new JsonParser();
                JsonElement parse = jp.parse(s);
                String json = new GsonBuilder().setPrettyPrinting()
                        .create().toJson(parse);
                Log.e("LOG:", "" + (!TextUtils.isEmpty(start) ? start + "\n" + json : json));
            } catch (Exception e) {
            }
        }
    }
}
