/*
 * Bridge methods of the page module for opening and closing screens and for page lifecycle events.
 * push sends http and https URLs to an external browser. Any other URL opens in
 * BwtWebViewActivity, with the supplied params copied into Intent extras. pop finishes the current
 * Activity, and appear and disappear store the callback port under the resume and pause event
 * keys.
 */
package com.midanor.hzmetro.jsbridge.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.IWebContainer;
import com.midanor.hzmetro.jsbridge.annotation.JsNativeMethod;
import com.midanor.hzmetro.jsbridge.bridge.Callback;
import com.midanor.hzmetro.jsbridge.bridge.IBridgeImpl;
import com.midanor.hzmetro.jsbridge.log.JsLogger;
import com.midanor.hzmetro.jsbridge.view.BwtWebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageApi implements IBridgeImpl {
    private static final String MODULE_NAME = "page";

    public static String getModuleName() {
        return MODULE_NAME;
    }

    @JsNativeMethod
    public static void push(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        String url = param.optString("url");
        // A missing params entry gives an empty map, so the extras loop does nothing.
        Map<String, String> params = jsonToMap(param.optJSONObject("params"));
        if (TextUtils.isEmpty(url)) {
            callback.applyFail("url为空");
            return;
        }
        Activity curActivity = container.getCurActivity();
        // Web URLs open outside the app. No callback is sent on this path or on the in-app path
        // below.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            launchBrowser(curActivity, url);
            return;
        }
        Intent intent = new Intent(curActivity, BwtWebViewActivity.class);
        if (!params.isEmpty()) {
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                intent.putExtra(key, params.get(key));
            }
        }
        intent.putExtra("url", Uri.parse(url).getQueryParameter("url"));
        curActivity.startActivity(intent);

    }

    @JsNativeMethod
    public static void pop(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        int index = param.optInt("index", 1);
        // Replies first, then closes the Activity that hosts this page.
        callback.applySuccess();
        container.getCurActivity().finish();
    }

    @JsNativeMethod
    public static void appear(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        container.getWebControl().addPort("OnPageResume",
                callback.getPort());
    }

    @JsNativeMethod
    public static void disappear(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        container.getWebControl().addPort("OnPagePause",
                callback.getPort());
    }

    public static void launchBrowser(Context context, String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        try {
            webIntent.setData(Uri.parse(url));
            webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(webIntent);
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    private static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> params = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            try {
                while (keys.hasNext()) {
                    // getString turns each value into its string form. A JSONException ends the
                    // loop and keeps the entries read so far.
                    String key = (String) keys.next();
                    String value = json.getString(key);
                    params.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
