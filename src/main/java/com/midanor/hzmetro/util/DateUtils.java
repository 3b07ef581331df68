package com.midanor.hzmetro.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    //格式化时间
    public static String getYearMonthDayHourMinute(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strTime = formatter.format(time);
        return strTime;
    }

    //格式化时间
    public static String getHourMinuteSecond(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String strTime = formatter.format(time);
        return strTime;
    }

    public static String getYearMonth(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月");
        String strTime = formatter.format(time);
        return strTime;
    }

    public static String getDetailDay(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = formatter.format(time);
        return strTime;
    }

    public static String formatSlashMinute(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String strTime = formatter.format(time);
        return strTime;
    }

    //格式化日期
    public static String getYearMonthDay(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String strTime = formatter.format(time);
        return strTime;
    }
}
