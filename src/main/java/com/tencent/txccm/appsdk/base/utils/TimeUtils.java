/*
 * Compares timestamp strings in the "yyyy-MM-dd HH:mm:ss" pattern. It can also test one of them
 * against the current time formatted in the same pattern.
 */
package com.tencent.txccm.appsdk.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {

	/**
	 * 比较两时间的大小
	 * @return 若time1晚于time2则返回正数，相同返回0，否则返回负数
	 */
	public static int compareTimes(String time1, String time2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		// If parsing fails, the error is logged and any calendar not yet set keeps the current
		// time. When time1 fails, time2 is not parsed at all.
		try {
			c1.setTime(df.parse(time1));
			c2.setTime(df.parse(time2));
		} catch (ParseException e) {
			LogUtils.logError("", e, "timeCompare: ");
		}
		return c1.compareTo(c2);
	}

	public static String currentDateTime() {
		return DateUtils.formatDateWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	public static boolean isTimeAfterNow(String time) {
		String nowTime = currentDateTime();
		// Now is formatted only to whole seconds, so a time within the current second returns
		// false.
		return compareTimes(time, nowTime) > 0;
	}
}
