/*
 * Bridge methods of the runtime module that report app and bridge information to the page. Each
 * builds a small map and passes it to callback.applySuccess. The map holds the app's version name
 * and code, the stored city id and name from HybirdSharedPreference, or the fixed bridge version
 * string.
 */
package com.midanor.hzmetro.jsbridge.api;

import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.IWebContainer;
import com.midanor.hzmetro.jsbridge.annotation.JsNativeMethod;
import com.midanor.hzmetro.jsbridge.bridge.Callback;
import com.midanor.hzmetro.jsbridge.bridge.IBridgeImpl;
import com.midanor.hzmetro.jsbridge.log.JsLogger;
import com.midanor.hzmetro.jsbridge.util.HybirdSharedPreference;
import com.midanor.hzmetro.jsbridge.util.RuntimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RuntimeApi implements IBridgeImpl {
    private static final String MODULE_NAME = "runtime";
    private static final Map<String, String> sConfigMap = new HashMap<>(7);

    private static String sPublicKeyGateway;
    private static final String VERSION_NAME = "1.0.0";
    private static String sPublicKey;

    @JsNativeMethod
    public static void getAppVersion(IWebContainer container, WebView wv, JSONObject param,
                                     Callback callback) {
        JsLogger.json(param);
        Map<String, Object> map = new HashMap<>();
        // Both values are read from the WebView's context through RuntimeUtil.
        map.put("version", RuntimeUtil.getVersionName(wv.getContext()));
        map.put("versionCode", RuntimeUtil.getVersionCode(wv.getContext()));
        callback.applySuccess(map);
    }

    @JsNativeMethod
    public static void getCityInfo(IWebContainer container, WebView wv, JSONObject param,
                                     Callback callback) {
        JsLogger.d("cityInfo",param);
        Map<String, Object> map = new HashMap<>();
        // Concatenating with an empty string sends the city id to the page as a string.
        map.put("cityId", HybirdSharedPreference.getCityId(wv.getContext())+"");
        map.put("cityName", HybirdSharedPreference.getCityName(wv.getContext()));
        JsLogger.d("cityInfo===" ,"cityId", HybirdSharedPreference.getCityId(wv.getContext())+"===cityName", HybirdSharedPreference.getCityName(wv.getContext()));
        callback.applySuccess(map);
    }

    @JsNativeMethod
    public static void getBridgeVersion(IWebContainer container, WebView wv, JSONObject param,
                                        Callback callback) {
        JsLogger.json(param);
        Map<String, Object> map = new HashMap<>();
        // Fixed at 1.0.0 instead of being read from the app.
        map.put("version", VERSION_NAME);
        callback.applySuccess(map);
    }

    @JsNativeMethod
    public static void getWebviewVersion(IWebContainer container, WebView wv, JSONObject param,
                                         Callback callback) {
        JsLogger.json(param);
        Map<String, Object> map = new HashMap<>();
        // Returns the same bridge constant as getBridgeVersion, not a version read from the
        // WebView.
        map.put("version", VERSION_NAME);
        callback.applySuccess(map);
    }

    public static String getModuleName() {
        return MODULE_NAME;
    }

}
