/*
 * Keeps the SDK's log output, sending each message to logcat when debug display is on and, when
 * file writing is on, formatting it into a line that a single background thread appends to a file
 * in a log folder under the app cache directory. initLogConfig should run first: it sets the
 * folder path, purges a folder left unmodified for over a week, and stores the display, level and
 * file flags that every logging call reads. The public e, d and i methods feed writeError,
 * writeDebug and writeInfo, which filter by level and hand off to writeLog. writeLog queues the
 * formatting and saveFile on the shared executor.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.text.format.DateFormat;
import android.util.Log;

import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.base.debug.DumpExceptionHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil {
    /**
     * These levels are compared only with sDebugLevel: a level of 2 or more adds debug lines to
     * the file, 4 or more also adds info lines, and error lines are written at any level.
     */
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_BEHAVIOR = 3;
    public static final int LOG_LEVEL_WARNING = 4;
    public static final int LOG_LEVEL_ALERT = 5;
    public static final int LOG_LEVEL_INFO = 6;

    private static final String TAG = "TXCCM";

    /**
     * Null until initLogConfig runs; before that, new File(null) in saveFile throws, and the catch
     * there only prints the stack trace, so nothing reaches a file.
     */
    private static String sLogPath;

    /**
     * One worker thread, so file writes run one at a time, in the order they were queued, and
     * never on the caller's thread.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Gates logcat output only; file output is gated separately by sWriteToFile, which starts as
     * true.
     */
    private static boolean sShowDebug;
    private static int sDebugLevel = 0;

    private static boolean sWriteToFile = true;
    /**
     * Cached result of getKey, computed once per process.
     */
    private static String sKey;

    public LogUtil() {
    }



    /**
     * @param isDebug 是否是debug模式
     * @param level 日志级別
     * @param writeToFile 是否写入文件
     * @param regExceptionHandle 注册异常拦截器
     */
    public static void initLogConfig(boolean isDebug, int level, boolean writeToFile, boolean regExceptionHandle) {
        sLogPath = StorageUtils.getCacheDirectory(CCMTicketCode.getAppContext()) + File.separator + "log";
        // Runs after sLogPath is set, because checkLog reads it to find the folder to purge.
        checkLog();
        sShowDebug = isDebug;
        sDebugLevel = level;
        sWriteToFile = writeToFile;
        if (regExceptionHandle) {//注册异常 拦截器
            DumpExceptionHandler.init();
        }
    }

    /**
     * @param tag
     * @param e
     */
    public static void e(final String tag, final Exception e, final Object... msg) {
        if (sShowDebug) {
            StringBuilder builder = new StringBuilder();
            for (Object o : msg) {
                builder.append(o);
            }
            // The tag is prefixed with TAG on logcat, but the file line below gets the bare tag.
            Log.e(TAG + "-" + tag, builder.toString(), e);
        }
        if (sWriteToFile) {
            StackTraceElement[] trace = e.getStackTrace();
            // The messages, the exception text and each stack frame go into one array; for
            // example, 2 messages and 3 frames give 6 slots: m0, m1, e.toString(), f0, f1, f2.
            Object[] all = new Object[msg.length + 1 + trace.length];
            System.arraycopy(msg, 0, all, 0, msg.length);
            all[msg.length] = e.toString();
            System.arraycopy(trace, 0, all, msg.length + 1, trace.length);
            writeLog(tag, "E:", all);
        }
    }

    /**
     * @param tag
     * @param msgs
     */
    public static void d(final String tag, final Object... msgs) {
        if (sShowDebug) {
            StringBuilder builder = new StringBuilder();
            for (Object o : msgs) {
                builder.append(o);
            }
            // Debug messages go to logcat at info priority, not debug priority.
            Log.i(TAG + "-" + tag, builder.toString());
        }
        if (sWriteToFile) {
            writeDebug(TAG + "-" + tag, msgs);
        }
    }

    /**
     * @param tag
     * @param msgs
     */
    public static void e(final String tag, final Object... msgs) {
        if (sShowDebug) {
            StringBuilder builder = new StringBuilder();
            for (Object o : msgs) {
                builder.append(o);
            }
            Log.e(TAG + "-" + tag, builder.toString());
        }
        if (sWriteToFile) {
            writeError(TAG + "-" + tag, msgs);
        }
    }

    public static void i(final String tag, final Object... msgs) {
        if (sShowDebug) {
            StringBuilder builder = new StringBuilder();
            for (Object o : msgs) {
                builder.append(o);
            }
            Log.i(TAG + "-" + tag, builder.toString());
        }
        if (sWriteToFile) {
            writeInfo(TAG + "-" + tag, msgs);
        }
    }

    /**
     * Recursively empties a directory depth-first and then deletes it. A plain file is deleted
     * directly. Failures are swallowed and the method always returns true.
     */
    private static boolean deletefile(String delpath) {
        try {
            File file = new File(delpath); // 输入要删除的文件位置
            if (file.isDirectory()) {
                if (!file.isDirectory()) {
                    return true;
                }

                File[] tempList = file.listFiles();
                for (File file1 : tempList) {
                    if (!file1.isDirectory()) {
                        file1.delete();
                    } else if (file1.isDirectory()) {
                        deletefile(file1.getAbsolutePath());
                    }
                }
            }

            file.delete();

        } catch (Exception e) {
        }

        return true;
    }

    public static void clearLog() {
        deletefile(sLogPath);
    }

    public static String getCPUSerial() {
        String str = "", strCPU = "", cpuAddress = "797131011301142";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // 读取CPU信息
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // 查找CPU序列号
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    // 查找到序列号所在行
                    if (str.indexOf("Serial") > -1) {
                        // 提取序列号
                        strCPU = str.substring(str.indexOf(":") + 1).trim();
                        cpuAddress = strCPU;
                        break;
                    }
                } else {
                    // 文件结尾
                    break;
                }
            }
        } catch (IOException ex) {
            // 赋予默认值
            LogUtil.e("", ex, new Object[0]);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        // The preset value is returned when no Serial line is found, at end of file, or after an
        // IOException.
        return cpuAddress;
    }

    public static String getKey() {
        if (sKey == null) {
            String cpu_info = getCPUSerial();
            if (sShowDebug) {
                Log.d("CFT",  "--------------cpu_info="+cpu_info);
            }

            // Requiring more than 8 characters keeps every index below in range; the smallest
            // accepted length is 9, where length - 7 is 2.
            if (cpu_info == null || cpu_info.length() <= 8) {
                sKey = "0000000000000000";
                return sKey;
            }
            // Picks 16 characters by fixed index formulas; for length 16 the indices are 0, 15, 8,
            // 5, 1, 14, 6, 2, 13, 9, 12, 0, 11, 10, 12, 13, so positions can repeat.
            int length = cpu_info.length();
            char k1 = cpu_info.charAt(0);
            char k2 = cpu_info.charAt(length - 1);
            char k3 = cpu_info.charAt(length / 2);
            char k4 = cpu_info.charAt(length / 3);
            char k5 = cpu_info.charAt(length % 3);
            char k6 = cpu_info.charAt(length - 2);
            char k7 = cpu_info.charAt(length * 2 / 5);
            char k8 = cpu_info.charAt(length * 2 % 5);
            char k9 = cpu_info.charAt(length - 3);
            char k10 = cpu_info.charAt(length - 7);
            char k11 = cpu_info.charAt(length * 4 / 5);
            char k12 = cpu_info.charAt((length * 3) % 8);
            char k13 = cpu_info.charAt((length * 5) / 7);
            char k14 = cpu_info.charAt(length - 6);
            char k15 = cpu_info.charAt(length - 4);
            char k16 = cpu_info.charAt((length * 5) / 6);
            sKey = "" + k1 + k2 + k3 + k4 + k5 + k6 + k7 + k8 + k9 + k10 + k11 + k12 + k13 + k14 + k15 + k16;
        }
        return sKey;
    }

    /**
     * @describe 清除超过一周未修改的log目录
     */
    private static void checkLog() {
        try {
            File logDir = new File(sLogPath);
            long now = System.currentTimeMillis();
            // 604,800,000 ms, which fits in int, so the int multiplication does not overflow.
            long weekTime = 7 * 24 * 3600 * 1000;
            // A missing folder reports 0, which passes the age test, but then nothing is a
            // directory and the delete does nothing.
            long modifyTime = logDir.lastModified();
            long time = now - modifyTime;
            if (time > weekTime) {
                if (logDir.isDirectory()) {
                    if (!logDir.isDirectory()) {
                        return;
                    }

                    File[] tempList = logDir.listFiles();
                    for (File file : tempList) {
                        if (!file.isDirectory()) {
                            file.delete();
                        } else if (file.isDirectory()) {
                            deletefile(file.getAbsolutePath());
                        }
                    }
                }
                logDir.delete();
            }
        } catch (Exception e) {
        }

    }

    private static void saveFile(String data) {
        getKey();

        FileWriter mFileWriter = null;
        try {
            File dirs = new File(sLogPath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // The file name comes from DateFormatter for the current time, so entries are grouped
            // into whichever file that name selects.
            String fileName = DateFormatter.format(System.currentTimeMillis());
            File logfile = new File(dirs, fileName);
            if (!logfile.exists()) {
                logfile.createNewFile();
            }

            // Opened in append mode; each entry is followed by a newline and flushed before close.
            mFileWriter = new FileWriter(logfile, true);
            mFileWriter.write(data);
            mFileWriter.write("\n");
            mFileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFileWriter != null) {
                try {
                    mFileWriter.close();
                } catch (IOException e) {
                }
            }
        }

    }

    private static void writeDebug(String tag, Object... msg) {
        if (sDebugLevel >= LOG_LEVEL_DEBUG) {
            writeLog(tag, "D:", msg);
        }
    }

    public static void writeError(String tag, Object... msg) {
        writeLog(tag, "E:", msg);
    }

    public static void writeInfo(String tag, Object... msg) {
        if (sDebugLevel >= LOG_LEVEL_WARNING) {
            writeLog(tag, "I:", msg);
        }
    }

    /**
     * Each line has the form "yyyy-MM-dd HH:mm:ss E:TXCCM-tag " followed by the messages joined
     * with no separator; for example d("Net", "a", 1) writes "... D:TXCCM-Net a1".
     */
    private static void writeLog(final String tag, final String level, final Object... msg) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                // The timestamp is taken when the task runs on the worker thread, not when the
                // caller logged.
                CharSequence sysTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
                builder.append(sysTime).append(" ");
                builder.append(level).append(tag).append(" ");
                int len = msg.length;
                for (int i = 0; i < len; i++) {
                    // Stack frames are prefixed with "\t at ", as in a printed stack trace, but no
                    // line break is added between them.
                    if (msg[i] instanceof StackTraceElement) {
                        builder.append("\t at ");
                    }
                    builder.append(msg[i]);
                }
                saveFile(builder.toString());
            }
        });
    }

}
