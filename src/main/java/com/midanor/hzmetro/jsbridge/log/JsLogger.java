/*
 * Wraps the orhanobut Logger with a fixed tag and a switch for turning output on and off. init
 * registers a log adapter whose isLoggable reads the static debug flag on every call, so isDebug
 * can silence or enable logging at any time after init. The d, json and e methods pass straight to
 * Logger and print nothing until init has added the adapter.
 */
package com.midanor.hzmetro.jsbridge.log;

import android.content.Context;
import android.support.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import org.json.JSONObject;

/**
 * 日志工具
 */
public class JsLogger {

    private static final String TAG = "BWTJSBridge";
    /**
     * Read by the adapter each time a message is logged; true until isDebug(false) is called.
     */
    private static boolean sIsDebug = true;

    /**
     * 初始化配置
     *
     * @param context context
     */
    public static void init(Context context) {
        PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .tag(TAG)
                .build();

        // Each call to init registers one more adapter, and each registered adapter prints every
        // message.
        Logger.addLogAdapter(new AndroidLogAdapter(strategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return sIsDebug;
            }
        });
    }

    public static void isDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void d(final String message, Object... args) {
        Logger.d(message, args);
    }

    /**
     * A null object logs a short debug note instead of calling toString on it.
     */
    public static void json(JSONObject json) {
        if (json == null) {
            d("param is null");
            return;
        }
        Logger.json(json.toString());
    }

    public static void e(Throwable throwable, final String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void e(final String message, Object... args) {
        Logger.e(message, args);
    }
}
