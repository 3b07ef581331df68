package com.midanor.hzmetro.jsbridge.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Cookie set-up for the container's WebViews.
 */
public class BridgeUtil {
    /**
     * Lets the WebView keep the cookies pages set and writes the stored ones out, so the page at
     * url is loaded with them.
     */
    public static void setCookies(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }
}
