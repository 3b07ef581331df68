package com.tencent.txccm.appsdk.base.debug;

import com.tencent.txccm.appsdk.base.utils.LogUtil;

/**
 * 捕获线程上抛的异常，然后写入日志
 */
public class DumpExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mOriginalExceptionHandler;


    //-----------------------------------------------------------------------------------------------------------------
    private DumpExceptionHandler() {
        mOriginalExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void init() {
        new DumpExceptionHandler();
    }

    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            LogUtil.writeError("", e.toString(), e.getStackTrace());
        } catch (Throwable th) {
        }
        mOriginalExceptionHandler.uncaughtException(thread, e);
    }
}
