// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): debug log, written while JoyPrint is open.
package com.alibaba.idst.nls.internal.utils;

import android.util.Log;

public class L {
    public static void d(String tag, String message) {
        if (JoyPrint.enabled) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (JoyPrint.enabled) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
