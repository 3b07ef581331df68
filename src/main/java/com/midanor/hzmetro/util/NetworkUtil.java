package com.midanor.hzmetro.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Network and screen helpers, and the guard that keeps one tap from opening a page twice.
 */
public class NetworkUtil {
    /**
     * Touches that start within this many milliseconds of the last one are dropped.
     */
    private static final long PAGE_INTERVAL = 500;
    private static long lastOpen;

    public static void init() {
        lastOpen = 0;
    }

    /**
     * True when a touch comes too soon after the last one, which then must not open a page.
     */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (lastOpen != 0 && now - lastOpen < PAGE_INTERVAL) {
            return true;
        }
        lastOpen = now;
        return false;
    }

    /**
     * A password as it goes to the server: its SHA-512.
     */
    public static String hashPassword(String value) {
        return Tools.SHA512(value);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Tells the user about a network problem.
     */
    public static void showNetworkError(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

}
