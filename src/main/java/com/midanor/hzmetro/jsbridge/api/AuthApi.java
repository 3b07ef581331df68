/*
 * Config call for the auth module. For each API name in jsApiList, it looks up a class name in the
 * module properties and registers that class with JSBridge under the same name. The work runs on a
 * new thread, so the callback fires off the calling thread.
 */
package com.midanor.hzmetro.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.IWebContainer;
import com.midanor.hzmetro.jsbridge.annotation.JsNativeMethod;
import com.midanor.hzmetro.jsbridge.bridge.Callback;
import com.midanor.hzmetro.jsbridge.bridge.IBridgeImpl;
import com.midanor.hzmetro.jsbridge.bridge.JSBridge;
import com.midanor.hzmetro.jsbridge.log.JsLogger;
import com.midanor.hzmetro.jsbridge.util.ModulesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthApi implements IBridgeImpl {
    private static final String MODULE_NAME = "auth";

    @JsNativeMethod
    public static void config(final IWebContainer webLoader, final WebView wv, final JSONObject param, final Callback callback) {
        JsLogger.json(param);
        // Registration and the callback run on a new thread, so this method returns before any
        // result is reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before any lookup, so it stays set even when registration later
                // fails.
                webLoader.getWebControl().setHasConfig(true);
                boolean result = false;
                try {
                    JSONArray jsApiList = param.optJSONArray("jsApiList");
                    if (jsApiList != null) {
                        for (int i = 0; i < jsApiList.length(); i++) {
                            String method = jsApiList.optString(i);
                            String target = ModulesUtil.getProperties(wv.getContext(),
                                    method);
                            // Names with no mapped class are skipped without error and do not fail
                            // the call.
                            if (!TextUtils.isEmpty(target)) {
                                try {
                                    Class clz = Class.forName(target);
                                    JSBridge.register(method, clz);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    callback.applyFail(e.toString());
                                    return;
                                }
                            }
                        }
                    }
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.applyFail(e.toString());
                    result = false;
                }
                // Success is reported only when the whole list was processed without an exception.
                if (result) {
                    callback.applySuccess();
                }
            }
        }).start();

    }


    public static String getModuleName() {
        return MODULE_NAME;
    }

}
