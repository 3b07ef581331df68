/*
 * Routes WebView chrome events to the page loader. File-chooser requests from each platform level
 * go to its file chooser, and page progress is forwarded. A received document title fills the
 * navigation bar only when the page entity has no title of its own. JavaScript prompt calls are
 * used as the channel into native code. The loader is held for the client's lifetime and must
 * supply a container, navigation control and file chooser whenever these callbacks fire.
 */
package com.midanor.hzmetro.jsbridge.view;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.IPageLoader;
import com.midanor.hzmetro.jsbridge.bridge.JSBridge;

public class BwtWebChromeClient extends WebChromeClient {
    private IPageLoader mPageLoader;

    public BwtWebChromeClient(IPageLoader pageLoader) {
        this.mPageLoader = pageLoader;
    }

    @Deprecated
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mPageLoader.getFileChooser().showFileChooser(uploadMsg, acceptType);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants geolocation to the requesting origin for this request only. The false argument
        // keeps the decision from being remembered, so the next request prompts again.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mPageLoader.getFileChooser().showFileChooser(uploadMsg, acceptType, capture);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mPageLoader.getFileChooser().showFileChooser(webView, filePathCallback, fileChooserParams);
        // Returning true tells the WebView the chooser is handled, so the file chooser is
        // responsible for eventually calling filePathCallback.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title already set on the page entity wins, and the document title only fills an empty
        // one.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mPageLoader.getContainer().getWebPageEntity().getPageTitle())) {
            mPageLoader.getContainer().getNavControl().setTitle(title, "", false, "bottom");
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mPageLoader.onProgressChanged(view, newProgress);
    }


    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
                              JsPromptResult result) {
        // The prompt message carries the bridge call. Its result string becomes the prompt's
        // return value in page script, and returning true keeps the WebView from showing a dialog.
        result.confirm(JSBridge.callJava(mPageLoader.getContainer(), message, mPageLoader.hasConfig()));
        return true;
    }
}
