// Stand-in for the Shanghai BLE ride-code library (not served): keeps the screen on while the code shows.
package com.zenvono.library.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtil {
    public static void setScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
