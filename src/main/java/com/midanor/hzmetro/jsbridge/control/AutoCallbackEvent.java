/*
 * Sends native events to the page through ports the page stored earlier. The port map passed in is
 * kept as the same reference, so ports the caller adds to it after construction are seen here.
 * Each public on* method picks an event name and goes through sendEvent, which answers success on
 * the stored port; an event with no port is dropped.
 */
package com.midanor.hzmetro.jsbridge.control;

import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.bridge.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Native events sent to the page. The page registers for an event by calling the API that stores
 * its port under the event's name (navigator.hookSysBack -> OnClickBack, page.appear ->
 * OnPageResume, ...); an event with no stored port is not sent.
 */
public class AutoCallbackEvent {
    private final WebView mWebView;
    /**
     * Maps an event name to the page port that receives it, shared with the code that built this
     * object.
     */
    private final HashMap<String, String> mPortMap;

    public AutoCallbackEvent(WebView webView, HashMap<String, String> portMap) {
        mWebView = webView;
        mPortMap = portMap;
    }

    public boolean isRegist(String eventName) {
        return mPortMap.containsKey(eventName);
    }

    /**
     * Builds a Callback for the stored port and reports success with result, which is null for
     * events that carry no data.
     */
    private void sendEvent(String eventName, Map<String, Object> result) {
        String port = mPortMap.get(eventName);
        if (port != null) {
            new Callback(port, mWebView).applySuccess(result);
        }
    }

    public void onClickBack() {
        sendEvent("OnClickBack", null);
    }

    public void onClickNbBack() {
        sendEvent("OnClickNbBack", null);
    }

    public void onClickNbLeft() {
        sendEvent("OnClickNbLeft", null);
    }

    public void onClickNbRight(int index) {
        // Each right nav-bar button has its own event name: index 2 is sent as OnClickNbRight2.
        sendEvent("OnClickNbRight" + index, null);
    }

    public void onClickNbTitle(int position) {
        Map<String, Object> result = new HashMap<>();
        // The page gets the tapped title's position under the key "which".
        result.put("which", position);
        sendEvent("OnClickNbTitle", result);
    }

    public void onPageResume() {
        sendEvent("OnPageResume", null);
    }

    public void onPagePause() {
        sendEvent("OnPagePause", null);
    }

    public void onForeground() {
        sendEvent("OnForeground", null);
    }

    public void onBackground() {
        sendEvent("OnBackground", null);
    }

    public void onScreenShoot() {
        sendEvent("OnScreenShot", null);
    }

    public void onAlbumResult(Map<String, Object> result) {
        sendEvent("OnChooseAlbum", result);
    }

    public void onCameraResult(Map<String, Object> result) {
        sendEvent("OnChooseCamera", result);
    }
}
