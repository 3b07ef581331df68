/*
 * Formats epoch-millisecond timestamps into fixed date and time patterns, using the device's
 * default time zone and locale. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between calls or threads.
 */
package com.midanor.hzmetro.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    //格式化时间
    public static String getYearMonthDayHourMinute(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The long is boxed to a Long, which DateFormat.format(Object) reads as milliseconds since
        // the epoch.
        return formatter.format(time);
    }

    //格式化时间
    public static String getHourMinuteSecond(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(time);
    }

    public static String getYearMonth(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月");
        return formatter.format(time);
    }

    public static String getDetailDay(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(time);
    }

    public static String formatSlashMinute(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return formatter.format(time);
    }

    //格式化日期
    public static String getYearMonthDay(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(time);
    }
}
