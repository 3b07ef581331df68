// Stand-in for Umeng analytics' MobclickAgent: the served SDKs lack updateOnlineConfig and report
// to Umeng's servers; here the calls are only kept, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static boolean catchUncaughtExceptions;
    private static int resumed;

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }

    public static void onKillProcess(Context context) {
        resumed = 0;
    }
}
