/*
 * Keeps the in-memory choice of backend environment (release, debug or custom) and maps it to a
 * base CGI URL. initEnvironment sets the choice and, in the custom case, stores the domain in
 * DebugPreferences, which getBase reads back on every call. The choice itself is a static field
 * that starts at release and is not persisted here, so each process must set it again.
 * postRebootProcess shows a toast, then after three seconds on the main thread kills the app's
 * other processes and exits the current one.
 */
package com.tencent.txccm.appsdk.base.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.ProcessUtils;

public final class ServerEnvironment {
    public static final int RELEASE = 0;
    public static final int DEBUG = 1;
    public static final int CUSTOM = 2;
    public static final int DEFAULT_ENVIRONMENT = RELEASE;
    /**
     * Indexed by the constants above, so RELEASE, DEBUG and CUSTOM must stay 0, 1 and 2.
     */
    public static final String[] ENVIRONMENT_NAMES = {"线上", "测试", "自定义"};
    private static int sCurrentEnvironment = DEFAULT_ENVIRONMENT;

    public static String getBase() {
        int environment = getEnvironment();
        if (environment == DEBUG) {
            return "https://test-ccmyun.tenpay.com/cgi-bin";
        } else if (environment == RELEASE) {
            return "https://ccmyun.tenpay.com/cgi-bin";
        } else if (environment == CUSTOM) {
            // The stored domain is read on every call, so a later saveCustomDomain takes effect
            // without re-initialising.
            String customDomain = DebugPreferences.getInstance(CCMTicketCode.getAppContext())
                    .getCustomDomain();
            // 自定位域名为空时，使用测试域名
            return TextUtils.isEmpty(customDomain) ? "https://test-ccmyun.tenpay.com/cgi-bin"
                    : customDomain;
        }
        // Any environment value other than the three constants falls back to the release URL.
        return "https://ccmyun.tenpay.com/cgi-bin";
    }

    public static int getEnvironment() {
        return sCurrentEnvironment;
    }

    public static String getEnvironmentName() {
        // Unlike getBase, an out-of-range environment value here throws
        // ArrayIndexOutOfBoundsException.
        return ENVIRONMENT_NAMES[sCurrentEnvironment];
    }

    public static void initEnvironment(int environment,
                                       @Nullable String customDomain) {
        // No range check is done; the value is stored exactly as given.
        sCurrentEnvironment = environment;
        if (sCurrentEnvironment == CUSTOM) {
            DebugPreferences.getInstance(CCMTicketCode.getAppContext())
                    .saveCustomDomain(customDomain);
        }
    }

    public static boolean isDebugEnvironment() {
        return sCurrentEnvironment == DEBUG;
    }

    public static boolean isRelease() {
        return sCurrentEnvironment == RELEASE;
    }

    public static void postRebootProcess(final Context context) {
        Toast.makeText(context, "必须重启APP，3秒后自动重启", Toast.LENGTH_SHORT).show();

        // 重启APP
        LogUtil.d("ServerEnvironment", "postRebootProcess On " + ProcessUtils.getProcessName(context));
        final Handler newHandler = new Handler(Looper.getMainLooper());
        newHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Iterates the process ids in the map's values and skips the current process so
                // that it can finish the loop.
                for (int pid : ProcessUtils.getAllMyPids(context).values()) {
                    if (pid != Process.myPid()) {
                        Process.killProcess(pid);
                    }
                }
                // The current process exits last, after the other processes have been killed.
                System.exit(1);
            }
        }, 3000L);
    }

    private static void preProcessWhenSwitchEnvironment() {
    }

    public static void switchEnvironment(Context context, int environment, String customDomain) {
    }
}
