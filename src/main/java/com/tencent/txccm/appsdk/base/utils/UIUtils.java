/*
 * Holds one Handler bound to the main Looper, so any thread can post work to the UI thread.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.os.Handler;
import android.os.Looper;

public class UIUtils {
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    public static Handler getUIHandler() {
        return sUIHandler;
    }
}
