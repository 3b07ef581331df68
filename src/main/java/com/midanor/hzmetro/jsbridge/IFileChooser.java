/*
 * Contract for passing WebView file-chooser requests to native code and sending the chosen file
 * back. Three overloads take the callback in different shapes: a single Uri, a Uri array with
 * WebChromeClient parameters, or a raw callback with only an accept type. onChooseFileResult
 * carries the activity result back to the implementation.
 */
package com.midanor.hzmetro.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface IFileChooser {
    void showFileChooser(ValueCallback<Uri> valueCallback,
                         String acceptType, String capture);

    void showFileChooser(WebView webView,
                         ValueCallback<Uri[]> filePathCallback,
                         WebChromeClient.FileChooserParams fileChooserParams);

    void showFileChooser(ValueCallback uploadMsg, String acceptType);

    void onChooseFileResult(int requestCode, int resultCode, Intent intent);
}
