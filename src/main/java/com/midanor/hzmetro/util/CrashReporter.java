/*
 * Installs itself as the process-wide uncaught exception handler. It logs each crash with the
 * thread name, then passes the exception on to the handler that was installed before it.
 */
package com.midanor.hzmetro.util;

import android.content.Context;

/**
 * Logs an uncaught exception before the default handler ends the process.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The check keeps a second init from saving this object as its own previous handler, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.errorWithThrowable("crash in " + thread.getName(), throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
