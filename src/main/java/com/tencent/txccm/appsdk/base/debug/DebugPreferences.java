/*
 * Process-wide singleton over a private preferences file that holds two debug settings: the
 * selected server environment as an int and a custom base domain string.
 */
package com.tencent.txccm.appsdk.base.debug;

import android.content.Context;

/**
 * 调试参数
 */
public class DebugPreferences extends BasePreferences {
    private static final String PREFS_NAME = "debug_prefs";
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile DebugPreferences sInstance = null;
    public final static String KEY_SERVER_ENVIRONMENT = "server_environment";
    public final static String DEBUG_CUSTOM_DOMAIN = "debug_custom_domain";

    private DebugPreferences(Context context) {
        super(context, PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static DebugPreferences getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DebugPreferences.class) {
                if (sInstance == null) {
                    // The context given on the first call creates the instance; later calls ignore
                    // their argument.
                    sInstance = new DebugPreferences(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public String getCustomDomain() {
        // Passes null as the default so an unset domain returns null, unlike the one-argument
        // getString, which returns an empty string.
        return getString(DEBUG_CUSTOM_DOMAIN, null);
    }

    public int getServerEnvironment(int def) {
        return getInt(KEY_SERVER_ENVIRONMENT, def);
    }

    public void saveCustomDomain(String customDomain) {
        setString(DEBUG_CUSTOM_DOMAIN, customDomain);
    }

    public void setServerEnvironment(int value) {
        setInt(KEY_SERVER_ENVIRONMENT, value);
    }
}
