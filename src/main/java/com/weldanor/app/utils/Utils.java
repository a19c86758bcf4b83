package com.weldanor.app.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Pattern;

/**
 * Small helpers for sizes, text checks and files.
 */
public class Utils {

    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
    /**
     * 6 to 18 characters of letters and digits, with at least one of each.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,18}$");

    private Utils() {
    }

    /**
     * dp to pixels with the screen density, e.g. 45 dp on a 3.0 screen gives 135 px.
     */
    public static int dip2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Upper-case first letter of a pinyin string, or "#" when it does not start with a letter.
     */
    public static String getAlpha(String str) {
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        if (String.valueOf(c).matches("[A-Za-z]")) {
            return String.valueOf(c).toUpperCase();
        }
        return "#";
    }

    /**
     * Text length counted in Chinese characters: each non-ASCII character counts 1 and every two
     * ASCII characters count 1 (an odd one rounds up), so "500个汉字" allows 1000 latin letters.
     */
    public static int getTextLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += text.charAt(i) > 127 ? 2 : 1;
        }
        return (halves + 1) / 2;
    }

    /**
     * Digits only, at least one.
     */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    public static boolean isPassWrod(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Size of the file in bytes, read from its content; 0 when it does not exist.
     */
    public static long getFileSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            return fis.getChannel().size();
        }
    }
}
