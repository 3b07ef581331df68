package com.midanor.hzmetro.util;

import android.util.Log;

/**
 * Debug log under the app's tag; e/d with a message, or with a tag of the caller's own.
 */
public class LogUtil {
    private static final String TAG = "hzmetro";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
