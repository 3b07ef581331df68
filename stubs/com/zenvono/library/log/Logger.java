// Stand-in for the Shanghai BLE ride-code library (not served): logging of the BLE service.
package com.zenvono.library.log;

public class Logger {
    public static void info(String tag, String message) {
        LogUtil.info(tag, message);
    }

    public static void error(String tag, String message) {
        LogUtil.error(tag, message);
    }
}
