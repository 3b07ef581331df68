/*
 * Finds this app's process names and pids through ActivityManager's running-process list.
 * getProcessName caches the current process name in a static field, and isProcess builds on it to
 * test whether the current process is the main one or a named subprocess. getAllMyPids maps every
 * running process of this package from name to pid.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:  进程工具类
 */
public class ProcessUtils {
    /**
     * Cached name of the current process; it stays empty until a lookup finds a matching pid.
     */
    private static String PROCESS_NAME;

    /**
     * @description 获取当前的进程名字
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        // The lookup repeats on every call while the cache is empty; if no entry matches this pid,
        // the result is null.
        if (TextUtils.isEmpty(PROCESS_NAME)) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.pid == pid) {
                        PROCESS_NAME = appProcess.processName;
                        return PROCESS_NAME;
                    }
                }
            }
        }
        return PROCESS_NAME;
    }

    /**
     * @description 判断当前进程是否为指定的进程
     * @param context
     * @param processName 进程名中包名之后的部分，为null时表示主进程
     * @return 是否是指定的进程
     */
    public static boolean isProcess(Context context, String processName) {
        String currentProcName = getProcessName(context);
        String packageName = context.getPackageName();

        // An unknown process name, or one outside the package, counts as a match, so the method
        // returns true.
        if(TextUtils.isEmpty(currentProcName) || !currentProcName.startsWith(packageName)) {
            return true;
        }

        // For package "com.x", a null processName matches only "com.x", and "push" matches only
        // "com.x:push".
        return (processName == null ? packageName.equals(currentProcName) :
                (packageName + ":" + processName).equals(currentProcName));
    }

    public static Map<String,Integer> getAllMyPids(Context mContext){
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        Map<String,Integer> allPids=new HashMap<String,Integer>();
        if(appProcesses!= null){
            String packageStr = mContext.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
                // A prefix test, so it keeps the main process and any "pkg:suffix" subprocess, for
                // example "com.x" and "com.x:push".
                if(appProcess.processName.startsWith(packageStr)){
                    allPids.put(appProcess.processName,appProcess.pid);
                }
            }
        }

        return  allPids;
    }
}
