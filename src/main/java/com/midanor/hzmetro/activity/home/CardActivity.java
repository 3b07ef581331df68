/*
 * Loads the address from extra "url" through ServerSetting.url into a WebView with JavaScript on,
 * and steps back through its history before closing.
 */
package com.midanor.hzmetro.activity.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.config.ServerSetting;

/**
 * Shows the card page whose address comes in extra "url".
 */
public class CardActivity extends AActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The default client lets the WebView load followed links itself, so only the first
        // address is rewritten by ServerSetting.url.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ServerSetting.url(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
