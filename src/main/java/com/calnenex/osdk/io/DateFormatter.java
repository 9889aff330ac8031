/*
 * Converts between epoch milliseconds, the 14-digit record time and an 8-digit day, using the
 * default time zone.
 */
package com.calnenex.osdk.io;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 记录时间的格式转换，记录时间格式为 yyyyMMddHHmmss
 */
public final class DateFormatter {

    public static final String RECORD_TIME = "yyyyMMddHHmmss";

    // 毫秒数 -> 记录时间
    public static String format(String millis) {
        // A non-numeric millis string throws NumberFormatException from Long.parseLong. Nothing
        // here catches it.
        return new SimpleDateFormat(RECORD_TIME, Locale.US).format(new Date(Long.parseLong(millis)));
    }

    public static Date parse(String time, String pattern) {
        try {
            // A null time or pattern raises NullPointerException, and unparsable text raises
            // ParseException. Both return null.
            return new SimpleDateFormat(pattern, Locale.US).parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 记录时间 -> 1: 毫秒数, 2: 日期 yyyyMMdd
     */
    public static String formatTime(String recordTime, int style) {
        Date date = parse(recordTime, RECORD_TIME);
        if (date == null) {
            return "";
        }
        // Any style other than 1 falls through to the yyyyMMdd form. An unparsable record time
        // gives "" for every style.
        if (style == 1) {
            return String.valueOf(date.getTime());
        }
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    public static String convert(String recordTime, int style) {
        return formatTime(recordTime, style);
    }
}
