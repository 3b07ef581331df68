/*
 * Reads /proc/<pid>/cmdline, the kernel's NUL-separated argument list, and returns its first line
 * trimmed, or null when the file cannot be read or is empty.
 */
package com.midanor.hzmetro.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtil {

    public static String getProcessName(int pid) {
        String processName = null;
        BufferedReader bRead = null;
        try {
            bRead = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = bRead.readLine();

            if (!TextUtils.isEmpty(processName)) {
                // trim() removes every character up to U+0020, so trailing NUL padding goes too,
                // e.g. "com.app\0\0" becomes "com.app".
                processName = processName.trim();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (bRead != null) {
                    bRead.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }
}
