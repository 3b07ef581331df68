/*
 * Global uncaught-exception hook that writes the crash to LogUtils' error log and then passes it
 * to the default handler that was installed before it.
 */
package com.tencent.txccm.appsdk.base.prefs;

import com.tencent.txccm.appsdk.base.utils.LogUtils;

/**
 * 应用级的崩溃日志记录
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each install() chains a new instance over the current default, so installing twice logs
        // each crash twice; logging failures are swallowed so the previous handler still runs.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void install() {
        new CrashHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 记录进 Log
        try {
            LogUtils.writeErrorLog("", ex.toString(), ex.getStackTrace());
        } catch (Throwable ignore) {
        }

        // 保持系统原状
        defaultHandler.uncaughtException(thread, ex);
    }
}
