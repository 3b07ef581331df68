/*
 * Initialises the bridge from any Context. It stores the application context, initialises the
 * logger and app utilities, then turns on multichannel mode and H5 debugging in JSBridgeManager.
 */
package com.midanor.hzmetro.jsbridge;

import android.content.Context;

import com.midanor.hzmetro.jsbridge.log.JsLogger;
import com.midanor.hzmetro.jsbridge.util.AppUtils;

public class JSBridgeModule {
    private Context mApplicationContext;

    public void init(Context context) {
        mApplicationContext = context.getApplicationContext();
        JsLogger.init(context);
        AppUtils.init(mApplicationContext);
        JSBridgeManager.setMultichannel(true);
        JSBridgeManager.getInstance().setH5Debug(true);
    }
}
