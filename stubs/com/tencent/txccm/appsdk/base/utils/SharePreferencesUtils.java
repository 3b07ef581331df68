// Stands for the ride-code SDK's SharedPreferences helper (base.utils.SharePreferencesUtils), absent from the tree.
package com.tencent.txccm.appsdk.base.utils;

import android.content.Context;

public class SharePreferencesUtils {

    public static String getSPString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveSPString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static long getSPLong(Context context, String file, String key, long defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void saveSPLong(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
