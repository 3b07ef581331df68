/*
 * Writes log messages tagged with the calling class, method and line, taken from the current
 * thread's stack. The logging methods check their level flag and build a tag (errorWithTag takes
 * its tag from the caller instead). They then send the message to the static printer when one is
 * set, or to android.util.Log otherwise. The flags and printer are static, so setLevel and printer
 * affect every caller in the process.
 */
package com.midanor.hzmetro.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 日志记录器
 */
public class Logger {

    public static String TAG_PREFIX = "_hzmetro";
    private static boolean infoEnabled = true;
    private static boolean errorEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean verboseEnabled = true;
    private static boolean assertEnabled = true;
    /**
     * When set, every logging call goes here instead of Log; without it, info messages are written
     * at debug priority through Log.d.
     */
    public static LogPrinter printer;

    public interface LogPrinter {
        void info(String tag, String msg);

        void error(String tag, String msg);

        void errorWithThrowable(String tag, String msg, Throwable throwable);
    }

    private static void setAllEnabled(boolean flag) {
        infoEnabled = flag;
        errorEnabled = flag;
        warnEnabled = flag;
        debugEnabled = flag;
        verboseEnabled = flag;
    }

    /**
     * The cases fall through, so each one clears its own flag and every flag listed after it. 'E'
     * turns off verbose, warn, info and debug and leaves error on; 'D' turns off only debug; any
     * other character leaves all of them on.
     */
    public static void setLevel(char level) {
        setAllEnabled(true);
        switch (level) {
            case 'E':
            case 'e':
                verboseEnabled = false;
            case 'W':
            case 'w':
                warnEnabled = false;
            case 'I':
            case 'i':
                infoEnabled = false;
            case 'D':
            case 'd':
                debugEnabled = false;
            default:
                break;
        }
    }

    /**
     * 建立 Logcat TAG
     *
     * @param element 调用栈信息，配合{@link #getCallerElement()}使用
     * @return 类名、方法名与行号组成的 TAG，带前缀
     */
    private static String buildTag(StackTraceElement element) {
        String cn = element.getClassName(); // com.package.ClassA$InnerClassB
        String cs = cn.substring(cn.lastIndexOf(".") + 1);  // ClassA$InnerClassB

        String defaultTag = String.format(Locale.getDefault(), "%s.%s(L:%d)", cs, element.getMethodName(), element.getLineNumber());
        if (!TextUtils.isEmpty(TAG_PREFIX)) {
            defaultTag = TAG_PREFIX + ": " + defaultTag;
        }

        return defaultTag;
    }

    public static void info(String msg) {
        if (!infoEnabled) {
            return;
        }

        String finalTag = buildTag(Logger.getCallerElement());
        if (printer != null) {
            printer.info(finalTag, msg);
        } else {
            Log.d(finalTag, msg);
        }
    }

    public static void error(String msg) {
        if (!errorEnabled) {
            return;
        }

        String finalTag = buildTag(Logger.getCallerElement());
        if (printer != null) {
            printer.error(finalTag, msg);
        } else {
            Log.e(finalTag, msg);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (!errorEnabled) {
            return;
        }
        if (printer != null) {
            printer.error(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void errorWithThrowable(String msg, Throwable throwable) {
        if (!errorEnabled) {
            return;
        }

        String finalTag = buildTag(Logger.getCallerElement());
        if (printer != null) {
            printer.errorWithThrowable(finalTag, msg, throwable);
        } else {
            Log.e(finalTag, msg, throwable);
        }
    }

    public static StackTraceElement getCallerElement() {
        // Index 4 assumes a fixed number of frames above the caller, so it finds the right caller
        // only when called straight from info, error or errorWithThrowable; any extra wrapper
        // level would put the wrapper into the tag.
        return Thread.currentThread().getStackTrace()[4];
    }

}
