/*
 * Opens a web page in its own screen and sends every load, the first address and each followed
 * link, through ServerSetting.url so a configured base server can stand in for the real hosts.
 * startWebActivity writes the address under the same string-resource key that onCreate reads back.
 */
package com.midanor.hzmetro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.config.ServerSetting;

/**
 * Shows the page given under the extra R.string.p_url in a full-screen WebView. Links open inside
 * it and Back goes back through its history before leaving.
 */
public class MyWebActicvty extends AActivity {

    /**
     * Set only in onCreate and read by onKeyDown and onDestroy.
     */
    WebView webView;

    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, MyWebActicvty.class);
        intent.putExtra(context.getString(R.string.p_url), url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(ServerSetting.url(url));
                return true;
            }
        });
        webView.loadUrl(ServerSetting.url(getIntent().getStringExtra(getString(R.string.p_url))));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView created in onCreate before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
