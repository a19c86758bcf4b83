/*
 * Converts between epoch timestamps and text with SimpleDateFormat patterns. Each call builds a
 * new formatter in the default locale and time zone. format takes milliseconds, formatData takes
 * seconds, and parse returns milliseconds.
 */
package com.weldanor.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static final String FORMAT_YYYYMM = "yyyy-MM";
    /**
     * The "01" is literal text, so every date in a month formats as that month's first day.
     */
    public static final String FORMAT_YYYYMM01 = "yyyy-MM-01";
    public static final String FORMAT_MM_DD_HHMM = "MM/dd HH:mm";
    public static final String FORMAT_YYYYMMDD = "yyyy-MM-dd";
    public static final String FORMAT_YYYYMMDD_ = "yyyy.MM.dd";
    public static final String FORMAT_YYYYMMDD_1 = "yyyy.MM.dd";
    public static final String FORMAT_YYYYMMDDs = "yyyy.MM.dd";
    public static final String FORMAT_YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_HHMMSS = "HH:mm:ss";
    public static final String FORMAT_HHMM = "HH:mm";

    /**
     * @param time   毫秒
     * @param format 格式化: yyyy-MM-dd HH:mm
     * @return 2018-10-10 12:00
     */
    public static String format(long time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(time));
    }

    public static String formatData(long time, String formatStr) {
        // Input is in seconds; e.g. 60 becomes 60000 ms before formatting.
        Date data = new Date(time * 1000);//这里的long类型需要换成毫秒值，否则时间不正确
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(data);
    }

    /**
     * @param time   2018-9-9 12:00
     * @param format 格式 yyyy-MM-dd HH:mm
     * @return 再转换成 时间戳
     */
    public static long parse(String time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // If the text does not match the pattern, the result stays 0, which cannot be told apart
        // from the epoch itself.
        long _format = 0l;
        try {
            _format = formatter.parse(time).getTime();
        } catch (ParseException e) {
        }
        return _format;
    }
}
