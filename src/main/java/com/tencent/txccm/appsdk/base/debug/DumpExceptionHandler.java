/*
 * Installs itself as the default uncaught-exception handler. On a crash it logs the exception and
 * its stack frames through LogUtil, then hands off to whichever handler was installed before, so
 * the usual crash behaviour still follows.
 */
package com.tencent.txccm.appsdk.base.debug;

import com.tencent.txccm.appsdk.base.utils.LogUtil;

/**
 * 捕获线程上抛的异常，然后写入日志
 */
public class DumpExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mOriginalExceptionHandler;


    //-----------------------------------------------------------------------------------------------------------------
    private DumpExceptionHandler() {
        // The previous default is captured before being replaced, so calling init more than once
        // chains handlers, each one logging and then delegating.
        mOriginalExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void init() {
        new DumpExceptionHandler();
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Any failure while logging is swallowed so the delegation below still runs.
        try {
            StackTraceElement[] trace = e.getStackTrace();
            // Slot 0 gets the exception's toString and slots 1..n get the frames; a 5-frame trace
            // makes a 6-entry array.
            Object[] all = new Object[trace.length + 1];
            all[0] = e.toString();
            System.arraycopy(trace, 0, all, 1, trace.length);
            LogUtil.writeError("", all);
        } catch (Throwable th) {
        }
        // Runs outside the try, so the earlier handler receives the crash even when logging
        // failed.
        mOriginalExceptionHandler.uncaughtException(thread, e);
    }
}
