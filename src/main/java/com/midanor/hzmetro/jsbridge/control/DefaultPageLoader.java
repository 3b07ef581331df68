/*
 * Handles WebView page-load events for one web container. It drives the container's progress bar
 * and loading view, and sets the nav bar's back and close buttons when a page starts. Each load is
 * guarded by a one-shot timeout: onPageStarted arms it, and onPageFinished and onReceivedError
 * disarm it. If it fires first, the asset error page is loaded in place of the page. The class
 * also owns the container's file chooser and a config flag that callers set and read.
 */
package com.midanor.hzmetro.jsbridge.control;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.midanor.hzmetro.jsbridge.IFileChooser;
import com.midanor.hzmetro.jsbridge.IPageLoader;
import com.midanor.hzmetro.jsbridge.IWebContainer;
import com.midanor.hzmetro.jsbridge.bridge.Callback;
import com.midanor.hzmetro.jsbridge.view.widget.LoadingView;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultPageLoader implements IPageLoader {
    /**
     * Milliseconds before a started load is treated as failed: 20 * 1000 = 20 s.
     */
    private static int TIME_OUT = 20 * 1000;//页面加载超时
    /**
     * Non-null only while a load timeout is armed. It is replaced on each page start and nulled on
     * finish, on error or when it fires.
     */
    private Timer timer;
    private IFileChooser mFileChooser;
    private boolean isConfig = false;
    private final IWebContainer mWebContainer;

    public DefaultPageLoader(IWebContainer webContainer){
        this.mWebContainer = webContainer;
        mFileChooser = new BwtFileChooser(mWebContainer);
    }

    @Override
    public IWebContainer getContainer() {
        return mWebContainer;
    }

    @Override
    public IFileChooser getFileChooser() {
        return mFileChooser;
    }

    @Override
    public void onReceivedTitle(String title, String url) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        final ProgressBar progressBar = mWebContainer.getProgressBar();
        final LoadingView loadingView = mWebContainer.getLoadingView();
        progressBar.setProgress(newProgress);
        // At 90 percent or more the page counts as ready, and the bar and loading view are hidden
        // 500 ms later on the view's thread. Example: reports of 92 then 100 each post a hide, and
        // the second one changes nothing.
        if(newProgress >= 90){
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoadingView();
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            },500);
        } else {
            // Below 90 the bar is shown again, e.g. when a new navigation reports 10 after an
            // earlier load hid the bar at 100.
            if(progressBar.getVisibility() == View.GONE){
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        cancelTimeKeeper();
    }

    @Override
    public void forwardUrl(WebView view, String url) {

    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap bitmap) {
        // about:blank is what WebControl.onDestroy loads. Skipping it keeps that teardown load
        // from touching the nav bar or arming a timeout.
        if (WebControl.BLANK.equals(url)) {
            return;
        }
        // Only pages shown in a tab switch the back button by WebView history; other pages leave
        // it unchanged.
        if(mWebContainer.getWebPageEntity().isInTab()){
            if(mWebContainer.getWebControl().canGoBack()){
                mWebContainer.getNavControl().showBack();
            } else{
                mWebContainer.getNavControl().hideBack();
            }
        }
        // The left button is reset on every page start, and closes the hosting activity rather
        // than stepping back in history.
        mWebContainer.getNavControl().setLeftBtn(true, "https://cdn.example/android/close.png", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebContainer.getCurActivity().finish();

            }
        });
        this.setTimeKeeper(view);
    }

    @Override
    public void onReceivedError(WebView view, String url, int errorCode, String description) {
        // A missing favicon is ignored, so it never produces an error callback for a page that
        // otherwise loaded.
        if (url.endsWith("favicon.ico") && errorCode == 404) {//icon.ico 404的错误
            return;
        }
        mWebContainer.getProgressBar().setProgress(0);
        // The error code becomes the Callback's string argument, and the failed URL and
        // description go to applyNativeError.
        Callback errorCallback = new Callback(String.valueOf(errorCode),mWebContainer.getWebView());
        errorCallback.applyNativeError(url, description);
        if (url.equals(mWebContainer.getWebPageEntity().getPageUrl())
                || url.equals(mWebContainer.getWebPageEntity().getPageUrl() + "/")) {
        }
        // Disarms the timeout, so a failed load is not followed by the error page 20 s later.
        cancelTimeKeeper();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the request, so that load does not proceed.
        handler.cancel();
    }

    @Override
    public boolean hasConfig() {
        return isConfig;
    }

    @Override
    public void setHasConfig(boolean isConfig) {
        this.isConfig = isConfig;
    }

    /**
     * Arms one timeout for the current load. schedule is given a period of 1, but the task cancels
     * its own timer on its first run, so it fires once, after TIME_OUT. The UI work is posted to
     * the view. There the identity check drops a firing whose timer was already cancelled or
     * replaced by a newer load, so only the latest load can show the error page.
     */
    private void setTimeKeeper(final View view) {
        cancelTimeKeeper();
        if (timer == null) {
            timer = new Timer();
        }
        final Timer current = timer;
        current.schedule(new TimerTask() {
            @Override
            public void run() {
                current.cancel();
                current.purge();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != current) {
                            return;
                        }
                        timer = null;
                        mWebContainer.getProgressBar().setProgress(0);
                        loadErrorPage((WebView) view);
                    }
                });
            }
        }, TIME_OUT, 1);
    }

    /**
     * Does nothing when no timeout is armed, so finish and error can both call it.
     */
    private void cancelTimeKeeper() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Public so that WebControl can show the same asset error page when there is no network.
     */
    public void loadErrorPage(WebView webView) {
        if (webView != null) {
            webView.loadUrl("file:///android_asset/html/webview_error.html");
        }
    }
}
