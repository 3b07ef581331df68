/*
 * Process-wide holder for the environment mode set by CcmSdk.applyConfig, plus the resolver that
 * turns that mode into a base URL; mode 2 keeps its custom URL in ServerUrlStore.
 */
package com.tencent.txccm.appsdk.base.prefs;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.txccm.appsdk.CcmSdk;

public final class ServerEnv {

    /**
     * Display names indexed by mode 0, 1 and 2.
     */
    public static final String[] ENV_NAMES = new String[]{"线上", "测试", "自定义"};

    /**
     * Starts at 0, so getBaseUrl returns the production URL before any setEnv call.
     */
    private static int env = 0;

    public static int getEnv() {
        return env;
    }

    /**
     * 设置环境
     *
     * @param env       环境标志
     * @param serverUrl 环境地址
     */
    public static void setEnv(int env, @Nullable String serverUrl) {
        ServerEnv.env = env;

        if (ServerEnv.env == 2) {
            // Needs CcmSdk's context to be set already, which init3 ensures by assigning it before
            // applyConfig.
            ServerUrlStore.getInstance(CcmSdk.getContext()).setServerUrl(serverUrl);
        }
    }

    public static boolean isTestEnv() {
        return ServerEnv.env == 1;
    }

    public static String getBaseUrl() {
        int env = getEnv();

        if (env == 1) {
            return "https://test1.ccm.example/cgi-bin";
        } else if (env == 0) {
            return "https://api.ccm.example/cgi-bin";
        } else if (env == 2) {
            String serverUrl = ServerUrlStore.getInstance(CcmSdk.getContext()).getServerUrl();
            // Example: mode 2 with an empty stored URL returns the fallback test base URL instead
            // of the production one.
            return TextUtils.isEmpty(serverUrl) ? "https://test.ccm.example/cgi-bin" : serverUrl;
        } else {
            return "https://api.ccm.example/cgi-bin";
        }
    }
}
