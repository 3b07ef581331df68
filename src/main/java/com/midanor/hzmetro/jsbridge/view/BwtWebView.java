/*
 * A WebView that sets itself up the same way in every constructor. JavaScript, DOM storage and
 * database storage are on, and pages use a wide viewport zoomed out to fit the view. Remote
 * debugging follows the bridge manager's H5 debug flag.
 */
package com.midanor.hzmetro.jsbridge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.JSBridgeManager;

/**
 * The container's WebView: scripts and DOM storage on (the bridge runs through script prompts),
 * pages laid out to the screen width.
 */
public class BwtWebView extends WebView {
    public BwtWebView(Context context) {
        super(context);
        init();
    }

    public BwtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BwtWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // This setting is static and covers every WebView in the app, so each new instance resets
        // it to the current flag.
        WebView.setWebContentsDebuggingEnabled(JSBridgeManager.getInstance().isH5Debug());
    }
}
