/*
 * Formats epoch-millisecond times as text in one of the listed patterns, using the device's
 * default time zone.
 */
package com.tencent.txccm.appsdk.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public static final String STYLE_FULL_DATE = "yyyy-MM-dd HH:mm:ss";
    public static final String STYLE_FULL_DATE_1 = "yyyy-MM-dd-HH-mm-ss";
    public static final String STYLE_FULL_YMD_DATE = "yyyy-MM-dd";
    public static final String STYLE_FULL_YMD_DATE_1 = "dd-MM-yyyy";
    public static final String STYLE_FULL_YMD_DATE_2 = "yyyy/MM/dd";

    /**
     * Date only: time 0 in a UTC+8 zone gives "1970-01-01".
     */
    public static String format(long time) {
        return format(time, STYLE_FULL_YMD_DATE);
    }

    public static String format(long time, String style) {
        // A new SimpleDateFormat on each call avoids sharing that non-thread-safe class, and
        // Locale.CHINA fixes the locale-dependent output.
        SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.CHINA);
        return sdf.format(new Date(time));
    }
}
