package com.midanor.hzmetro.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * What the WebView clients of one container report to: page progress, title, start, finish and
 * errors, plus the file chooser and whether the page has called auth.config.
 */
public interface IPageLoader {
    IWebContainer getContainer();

    IFileChooser getFileChooser();

    void onReceivedTitle(String title, String url);

    void onProgressChanged(WebView view, int newProgress);

    void onPageStarted(WebView view, String url, Bitmap bitmap);

    void onPageFinished(WebView view, String url);

    void forwardUrl(WebView view, String url);

    void onReceivedError(WebView view, String url, int errorCode, String description);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    boolean hasConfig();

    void setHasConfig(boolean isConfig);
}
