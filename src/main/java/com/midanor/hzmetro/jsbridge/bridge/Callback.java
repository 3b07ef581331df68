package com.midanor.hzmetro.jsbridge.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Answers one call of the page. The page gave a port (its callback id) with the call; the answer
 * goes back on the UI thread as JSBridge._handleMessageFromNative({port, status, msg, result}),
 * status 1 for success, 0 for failure and -1 for a native load error.
 */
public class Callback {
    private static final String JS_RECEIVER = "JSBridge._handleMessageFromNative(%s);";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mPort;
    private final WeakReference<WebView> mWebViewRef;

    public Callback(String port, WebView webView) {
        mPort = port;
        mWebViewRef = new WeakReference<>(webView);
    }

    public String getPort() {
        return mPort;
    }

    public void applySuccess() {
        applySuccess(null);
    }

    public void applySuccess(Map<String, Object> result) {
        apply(1, "", result == null ? null : new JSONObject(result));
    }

    public void applyFail(String msg) {
        apply(0, msg, null);
    }

    public void applyNativeError(String url, String desc) {
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
            result.put("description", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apply(-1, desc, result);
    }

    private void apply(int status, String msg, JSONObject result) {
        JSONObject message = new JSONObject();
        try {
            message.put("port", mPort);
            message.put("status", status);
            message.put("msg", msg == null ? "" : msg);
            message.put("result", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String js = String.format(JS_RECEIVER, message.toString());
        // API methods may answer from a worker thread (auth.config does); the WebView only takes
        // calls on the UI thread.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = mWebViewRef.get();
                if (webView != null) {
                    webView.evaluateJavascript(js, null);
                }
            }
        });
    }
}
