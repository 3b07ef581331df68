/*
 * Page that shows the URL passed in the "url" extra in a WebView and closes when the back view is
 * tapped; onDestroy tears the WebView down.
 */
package com.tencent.txccm.appsdk.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.tencent.txccm.appsdk.R;

public class WebViewActivity extends Activity implements View.OnClickListener{
    private WebView webView;

    /**
     * Needs webView assigned, so it works only after onCreate has inflated the layout; a missing
     * or empty extra leaves the page blank.
     */
    public void loadUrlFromIntent() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txccm_webview);
        webView = (WebView) findViewById(R.id.webview);

        loadUrlFromIntent();

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The WebView is detached from its parent before destroy(), because the platform
            // expects a WebView to be removed from the view hierarchy first.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }
        super.onDestroy();
    }
}
