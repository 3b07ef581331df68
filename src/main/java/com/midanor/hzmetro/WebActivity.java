/*
 * Shows a titled page in a WebView that is created at runtime and placed inside the bound frame
 * container. onCreate reads the title and url from intent extras keyed by string resources and
 * loads the url through ServerSetting.url. Every later in-page navigation goes through the same
 * function. Page script can call JsInterface to close the screen or open the record list, and the
 * back key steps back through web history first. Any exception during setup is logged and closes
 * the activity; onDestroy detaches and destroys the WebView.
 */
package com.midanor.hzmetro;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.midanor.hzmetro.activity.yixsCom.YiActivity;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.metro.intercon.ui.InterCommRecordActivity;
import com.midanor.hzmetro.util.Logger;

public class WebActivity extends YiActivity {
    WebView webView;

    @BindView(R.id.frag_container)
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tv_title and frameLayout are expected to be ready after super.onCreate; a missing extras
        // bundle throws here and ends in the catch block below.
        try {
            Intent intent = this.getIntent();
            Bundle bundle = intent.getExtras();
            String title = bundle.getString(this.getString(R.string.p_title));
            tv_title.setText(title);

            String url = bundle.getString(this.getString(R.string.p_url));
            Logger.error(url);
            // Built with the application context, so the WebView keeps no reference to this
            // activity.
            webView = new WebView(getApplicationContext());
            frameLayout.addView(webView);
            // Page script reaches this object under the name "test"; only the @JavascriptInterface
            // methods are callable from it.
            webView.addJavascriptInterface(new JsInterface(), "test");
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.getSettings().
                    setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.setWebViewClient(new WebViewClient() {
                // Loading the rewritten url itself and returning true stops the WebView from
                // following the raw link, so every link passes through ServerSetting.url.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(ServerSetting.url(url));
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops loading any page whose certificate check fails.
                    handler.cancel();

                }
            });
            webView.loadUrl(ServerSetting.url(url));
        } catch (Exception e) {
            Logger.error(String.valueOf(e));
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    /**
     * WebView calls these methods from its own background thread, not the main thread.
     */
    public class JsInterface {

        @JavascriptInterface
        public void GoBack() {
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void GoShanghaiRecord() {
            Intent i = new Intent(WebActivity.this, InterCommRecordActivity.class);
            WebActivity.this.startActivity(i);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除webview
        if (webView != null) {
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
    }

    @Override
    public int setContentViewID() {
        return R.layout.activity_web;
    }
}
