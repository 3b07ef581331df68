package com.midanor.hzmetro.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    //格式化时间
    public static String formatMinute(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strTime = formatter.format(time);
        return strTime;
    }

    //格式化时间
    public static String formatTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String strTime = formatter.format(time);
        return strTime;
    }

    public static String formatYearMonth(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月");
        String strTime = formatter.format(time);
        return strTime;
    }

    public static String formatSecond(long time) {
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
    public static String formatDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String strTime = formatter.format(time);
        return strTime;
    }
}
