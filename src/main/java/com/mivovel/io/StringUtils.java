/*
 * Static text helpers for regex matching, file-name parts of paths or urls, time and weekday
 * formatting, EXIF coordinate conversion, Base64 decoding and scheme detection. The helpers share
 * no state. getSuffix and getName both go through lastSegment, which strips a url's query and
 * fragment and keeps the text after the last slash.
 */
package com.mivovel.io;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtils {
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private StringUtils() {
    }

    /**
     * 字符串中是否有一段匹配正则, 例如 matcher("abc1", "[a-zA-Z]") 为 true. 空字符串为 false
     */
    public static boolean matcher(String s, String regex) {
        if (s == null || regex == null) return false;
        // The regex is compiled on every call. find accepts a match anywhere in s, and an invalid
        // regex throws PatternSyntaxException.
        return Pattern.compile(regex).matcher(s).find();
    }

    /**
     * 是否同时含有字母和数字
     */
    public static boolean isContainLetterAndNumber(String s) {
        return matcher(s, "[a-zA-Z]") && matcher(s, "[0-9]");
    }

    /**
     * 文件后缀(小写, 不含点), 如 "/a/b.JPG" 为 "jpg"; 没有后缀时为 null
     */
    public static String getSuffix(String path) {
        String file = lastSegment(path);
        if (file == null) return null;
        int dot = file.lastIndexOf('.');
        // No dot, or a trailing dot as in "a.", means there is no suffix. A leading dot as in
        // ".gitignore" yields "gitignore".
        if (dot < 0 || dot == file.length() - 1) return null;
        return file.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 文件名(不含后缀), 如 "/a/b.jpg" 为 "b"
     */
    public static String getName(String path) {
        String file = lastSegment(path);
        if (file == null) return null;
        int dot = file.lastIndexOf('.');
        // dot > 0 keeps dot-files whole: ".gitignore" stays ".gitignore", while "a.b.jpg" gives
        // "a.b".
        return dot > 0 ? file.substring(0, dot) : file;
    }

    private static String lastSegment(String path) {
        if (path == null) return null;
        // A url's query and fragment are not part of the file name.
        int cut = path.length();
        int q = path.indexOf('?');
        if (q >= 0) cut = q;
        int h = path.indexOf('#');
        // Cuts at whichever of ? and # comes first, so "/x/a.png?v=1#top" becomes "/x/a.png".
        if (h >= 0 && h < cut) cut = h;
        path = path.substring(0, cut);
        int slash = path.lastIndexOf('/');
        String file = slash >= 0 ? path.substring(slash + 1) : path;
        // A path ending in a slash has no file name and gives null.
        return file.isEmpty() ? null : file;
    }

    /**
     * 秒数格式化为 mm:ss, 超过一小时为 HH:mm:ss. 例如 83 为 "01:23"
     */
    public static String formatTime(int seconds) {
        // Negative input is shown as 00:00.
        if (seconds < 0) seconds = 0;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // For example, 3725 gives h=1, m=2, s=5, which formats as "01:02:05".
        if (h > 0) return String.format(Locale.ROOT, "%02d:%02d:%02d", h, m, s);
        return String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    /**
     * 去掉字符串两端的 chars, 如 trim("/sdcard/DCIM/", "/") 为 "sdcard/DCIM"
     */
    public static String trim(String s, String chars) {
        // A null or empty chars returns s unchanged; an empty chars would otherwise loop forever,
        // since every string starts with it. Whole repetitions of chars are removed, not single
        // characters: trim("//a//", "/") gives "a", but trim("ab", "ba") is unchanged.
        if (s == null || chars == null || chars.isEmpty()) return s;
        while (s.startsWith(chars)) s = s.substring(chars.length());
        while (s.endsWith(chars) && s.length() > 0) s = s.substring(0, s.length() - chars.length());
        return s;
    }

    /**
     * 时间所在的星期, 如 "星期一"
     */
    public static String getCurrentWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS from
        // Sunday. The default time zone is used.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * EXIF 的经纬度 "度/1,分/1,秒/100" 转为十进制度数, 如 "30/1,30/1,0/1" 为 "30.500000"
     */
    public static String convertImageCoord(String exif) {
        // A null exif throws NullPointerException, and a non-numeric part throws
        // NumberFormatException.
        String[] parts = exif.split(",");
        double degrees = 0;
        double unit = 1;
        // Each part is worth 1/60 of the one before it: degrees, then minutes, then seconds. Any
        // parts after the third are ignored. For example, "30/1,30/1,36/1" gives 30 + 30/60 +
        // 36/3600, which is "30.510000".
        for (int i = 0; i < parts.length && i < 3; i++) {
            String[] fraction = parts[i].trim().split("/");
            double value = Double.parseDouble(fraction[0].trim());
            // A part without a slash is read as a plain number.
            if (fraction.length > 1) value /= Double.parseDouble(fraction[1].trim());
            degrees += value / unit;
            unit *= 60;
        }
        return String.format(Locale.ROOT, "%.6f", degrees);
    }

    /**
     * Base64 解码为 UTF-8 文本
     */
    public static String decodeBase64(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * 地址的协议, 本地路径(没有协议或 file://)为 "file", 如 "http", "content"
     */
    public static String getScheme(String location) {
        if (location == null) return "file";
        int colon = location.indexOf("://");
        if (colon > 0 && location.substring(0, colon).matches("[a-zA-Z][a-zA-Z0-9+.-]*")) {
            return location.substring(0, colon).toLowerCase(Locale.ROOT);
        }
        if (location.matches("(?i)content:.*")) return "content";
        return "file";
    }

    public static String getScheme(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        // A null Uri, or a Uri with no scheme such as a bare path, counts as a local file.
        return scheme == null ? "file" : scheme.toLowerCase(Locale.ROOT);
    }
}
