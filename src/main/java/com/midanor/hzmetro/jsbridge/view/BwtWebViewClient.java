/*
 * Steers WebView navigation and resource loading. URL loads are first offered to the web control,
 * which may consume them. When caching is enabled, two configured script URLs are answered from
 * bundled assets. Image, script and stylesheet URLs are served from, or saved to, a disk cache
 * keyed by a hash of the URL. Page start, finish and error events are relayed to the page loader.
 * Whether caching applies is fixed at construction.
 */
package com.midanor.hzmetro.jsbridge.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midanor.hzmetro.jsbridge.IPageLoader;
import com.midanor.hzmetro.jsbridge.JSBridgeManager;
import com.midanor.hzmetro.jsbridge.control.WebControl;
import com.midanor.hzmetro.jsbridge.util.CommonUtil;
import com.midanor.hzmetro.jsbridge.util.FileUtil;
import com.midanor.hzmetro.jsbridge.util.SaveWebCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BwtWebViewClient extends WebViewClient {
    private WebControl mWebControl;
    private IPageLoader mPageLoader;

    /**
     * When false, every resource request falls through to default loading.
     */
    private boolean isNeedCache = false;

    public BwtWebViewClient(WebControl webControl, IPageLoader pageLoader, boolean isNeedCache) {
        this.mWebControl = webControl;
        this.mPageLoader = pageLoader;
        this.isNeedCache = isNeedCache;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result means the web control took the URL, so the WebView must not navigate to
        // it.
        if (mWebControl.shouldOverrideUrlLoading(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (mWebControl.shouldOverrideUrlLoading(request.getUrl().toString())) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        //不需要缓存
        if (!isNeedCache) {
            // This class does not override the string overload, so the base class answers null and
            // the WebView fetches the resource normally.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        String url = request.getUrl().toString();
        // URLs that exactly match the manager's configured rules are answered with the copies
        // under assets/html instead of the network.
        if (url.equals(JSBridgeManager.getInstance().getRemRule())) {
            return getLocalJsByName(view, "rem.js", url);
        } else if (url.equals(JSBridgeManager.getInstance().getVendorDllRule())) {
            return getLocalJsByName(view, "vendor.dll.js", url);
        } else {
            String fileType = "";
            int index = url.contains("?") ? url.indexOf("?") : url.length();
            try {
                fileType = url.substring(url.lastIndexOf(".") + 1, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only these extensions, in any letter case, are cached, and every other URL takes the
            // default path.
            if (!TextUtils.isEmpty(fileType) && fileType.toLowerCase().matches("jpg|png|jpeg|js|css|gif")) {
                // The file name hashes the full URL including its query, so each query variant
                // gets its own cache entry.
                String fileName = SaveWebCacheUtils.md5(url);
                if (TextUtils.isEmpty(fileName)) {
                    return super.shouldInterceptRequest(view, request);
                }

                String cacheDirStr = CommonUtil.getOwnCacheDirectory(view.getContext(), FileUtil.FILE_WEBVIEW_CACHE);
                File cacheDir = new File(cacheDirStr);
                if (cacheDir.exists()) {
                    File file = new File(cacheDirStr + File.separator + fileName);
                    // A cache hit is served from disk. On a miss, writeUrlToStream is called for
                    // the file and this request still falls through to default loading.
                    if (file.exists()) {
                        return SaveWebCacheUtils.getWebResource(file, url);
                    } else {
                        SaveWebCacheUtils.writeUrlToStream(file, url);
                    }
                } else {
                    // When the directory is missing it is only created here. The resource is
                    // neither read nor saved on this request, so caching begins with the next one.
                    cacheDir.mkdirs();
                }
            }
        }
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    private WebResourceResponse getLocalJsByName(WebView view, String jsName, String url) {
        try {
            // The MIME type comes from the request URL's extension, not the asset name, and the
            // open stream is handed to the WebView to read.
            InputStream inputStream = view.getResources().getAssets().open("html/" + jsName);
            return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)), "UTF-8", inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the asset cannot be opened. Default loading then lets the WebView
        // fetch the URL itself.
        return shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mPageLoader.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mPageLoader.onPageFinished(view, url);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mPageLoader.onReceivedError(view, failingUrl, errorCode, description);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (!request.isForMainFrame()) {
            mPageLoader.onReceivedError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
        }
    }
}
