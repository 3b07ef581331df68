/*
 * Connects the WebView's file-input requests to the system content picker. Each showFileChooser
 * variant stores the WebView's callback (a single Uri for the older signatures, Uri[] for the
 * newer one) and calls openPicker. openPicker flags the web control as choosing a file and starts
 * a chooser under REQ_CODE_FILE_CHOOSER. The hosting activity must forward its result to
 * onChooseFileResult, which clears the flag and answers whichever callback is pending.
 */
package com.midanor.hzmetro.jsbridge.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.IFileChooser;
import com.midanor.hzmetro.jsbridge.IWebContainer;

/**
 * Opens the system picker for an &lt;input type="file"&gt; of the page and hands the picked file
 * (or nothing, on cancel) back to the WebView.
 */
public class BwtFileChooser implements IFileChooser {
    /**
     * onChooseFileResult only handles results with this request code and ignores any other result
     * passed to it.
     */
    public static final int REQ_CODE_FILE_CHOOSER = 0x3E9;

    private final IWebContainer mWebContainer;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    public BwtFileChooser(IWebContainer webContainer) {
        mWebContainer = webContainer;
    }

    @Override
    public void showFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mUploadMessage = valueCallback;
        openPicker(acceptType);
    }

    @Override
    public void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        openPicker(types != null && types.length > 0 ? types[0] : null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showFileChooser(ValueCallback uploadMsg, String acceptType) {
        // The raw callback is treated as a single-Uri callback and routed through the
        // three-argument form with no capture hint.
        showFileChooser((ValueCallback<Uri>) uploadMsg, acceptType, null);
    }

    private void openPicker(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        Activity activity = mWebContainer.getCurActivity();
        // Set before launching so the flag is on while the picker shows; onChooseFileResult turns
        // it off again.
        mWebContainer.getWebControl().setWebFileChooser(true);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQ_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // With no picker app installed, the request is answered at once as a cancel, so the
            // WebView's callback is still answered.
            onChooseFileResult(REQ_CODE_FILE_CHOOSER, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onChooseFileResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQ_CODE_FILE_CHOOSER) {
            return;
        }
        mWebContainer.getWebControl().setWebFileChooser(false);
        // Anything other than RESULT_OK with an intent gives null.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        // The WebView waits for an answer on every open, so a cancel is answered with null.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            // Cleared after answering so a later result cannot reach the same callback twice.
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }
}
