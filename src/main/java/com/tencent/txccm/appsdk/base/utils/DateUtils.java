/*
 * Compares "yyyy-MM-dd HH:mm:ss" timestamps with each other or with the current time by parsing
 * them into Calendars in the default time zone.
 */
package com.tencent.txccm.appsdk.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
    public static String getCurrentTime(){
        long currentLong = System.currentTimeMillis();
        return DateFormatter.format(currentLong,DateFormatter.STYLE_FULL_DATE);
    }

    /**
     * True only if t is strictly later than now, at one-second precision; the same second gives
     * false.
     */
    public static boolean isInFuture(String t){
        String currentTime = getCurrentTime();
        if(timeCompare(t,currentTime) > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the sign of Calendar.compareTo, so "2020-01-01 00:00:00" against "2020-01-01
     * 00:00:01" is negative. A parse failure is only logged, and the Calendars keep the instants
     * at which they were created, so an unparsable value compares as about now. A bad t1 also
     * leaves t2 unparsed.
     */
    public static int timeCompare(String t1,String t2){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try
        {
            c1.setTime(format.parse(t1));
            c2.setTime(format.parse(t2));
        } catch (ParseException e)
        {
            LogUtil.e("", e, "timeCompare: ");
        }
        int result = c1.compareTo(c2);
        return result;
    }

    /**
     * The same comparison as timeCompare, plus a debug log of both inputs and the result.
     */
    public static int timeCompareTest(String t1,String t2){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try
        {
            c1.setTime(format.parse(t1));
            c2.setTime(format.parse(t2));
        } catch (ParseException e)
        {
            LogUtil.e("", e, "timeCompareTest: ");
        }
        int result = c1.compareTo(c2);
        LogUtil.d("MyTag","doRefresh timeCompare t1="+t1+",t2="+t2+",result = " +result);
        return result;
    }
}
