// Stand-in for the Shanghai BLE ride-code library (not served): logging.
package com.zenvono.library.log;

import android.util.Log;

public class LogUtil {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
