/*
 * Binds one BwtWebView to its page description and container. The constructor installs the WebView
 * and WebChrome clients around a DefaultPageLoader, registers four API modules with JSBridge, sets
 * up screenshot tracking and subscribes to app foreground and background changes. The host
 * forwards its lifecycle to onResume, onPause and onDestroy. These fan out to the WebView, the
 * screenshot listener, the AutoCallbackEvent and any IWebPageLifecycleListener. Page and app
 * events are sent to the page through AutoCallbackEvent, which receives the port map kept here.
 */
package com.midanor.hzmetro.jsbridge.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.jsbridge.IActivityResult;
import com.midanor.hzmetro.jsbridge.IWebContainer;
import com.midanor.hzmetro.jsbridge.api.AuthApi;
import com.midanor.hzmetro.jsbridge.api.NavigatorApi;
import com.midanor.hzmetro.jsbridge.api.PageApi;
import com.midanor.hzmetro.jsbridge.api.RuntimeApi;
import com.midanor.hzmetro.jsbridge.bridge.JSBridge;
import com.midanor.hzmetro.jsbridge.entity.WebPageEntity;
import com.midanor.hzmetro.jsbridge.util.AppUtils;
import com.midanor.hzmetro.jsbridge.util.BridgeUtil;
import com.midanor.hzmetro.jsbridge.util.NetUtil;
import com.midanor.hzmetro.jsbridge.util.ScreenShotListenManager;
import com.midanor.hzmetro.jsbridge.util.ToastUtil;
import com.midanor.hzmetro.jsbridge.view.BwtWebChromeClient;
import com.midanor.hzmetro.jsbridge.view.BwtWebView;
import com.midanor.hzmetro.jsbridge.view.BwtWebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebControl implements IActivityResult, ScreenShotListenManager.OnScreenShotListener {
    /**
     * Used to empty the WebView on destroy; DefaultPageLoader skips page-start handling for it.
     */
    public static String BLANK = "about:blank";
    public static final int REQ_CODE_QR_SCAN = 0x4C9;
    public static final int REQ_CODE_CASHIER = 0x833;
    public static final String RESULT_DATA = "resultData";

    private final IWebContainer mWebContainer;
    private final AutoCallbackEvent mAutoCallbackEvent;
    /**
     * Port values by key, given to AutoCallbackEvent in the constructor. addPort, removePort and
     * containsPort edit and read it.
     */
    private final HashMap<String, String> portMap = new HashMap<>();
    private final BwtWebView mWebView;
    private WebPageEntity mPageEntity;
    private DefaultPageLoader mPageLoader;
    private boolean isWebFileChooser = false;
    private final List<IWebPageLifecycleListener> mLifecycleListeners = new ArrayList<>();
    /**
     * Lets onResume tell the first resume apart from a return to the page; temp pages use this to
     * close.
     */
    private boolean isFirstResume = true;
    private ScreenShotListenManager mScreenShotManager;
    /**
     * Size limit in KB set by setCompressValue. It is reset to 0 after each album or camera result
     * is delivered, so a limit covers one pick only.
     */
    private int compressValue = 0;

    public WebControl(IWebContainer webContainer, BwtWebView webView, WebPageEntity pageEntity) {
        mWebContainer = webContainer;
        mWebView = webView;
        mPageEntity = pageEntity;
        // Created before the app-status listener below, whose callbacks use it.
        mAutoCallbackEvent = new AutoCallbackEvent(mWebView, portMap);
        initWebView();
        registerApi();
        initScreenShot(webView.getContext());

        //app 前后台状态监听
        AppUtils.getActivityLifecycle().addListener(this, new AppUtils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                // Each app-state event is sent only when isRegist reports the matching event name.
                if (mAutoCallbackEvent.isRegist("OnForeground")) {
                    mAutoCallbackEvent.onForeground();
                }
            }

            @Override
            public void onBackground() {
                if (mAutoCallbackEvent.isRegist("OnBackground")) {
                    mAutoCallbackEvent.onBackground();
                }
            }
        });
    }

    /**
     * One loader serves both clients, so progress, page events and errors share its timeout and
     * container state.
     */
    private void initWebView() {
        mPageLoader = new DefaultPageLoader(mWebContainer);
        this.mWebView.setWebChromeClient(new BwtWebChromeClient(mPageLoader));
        // The WebViewClient also gets this control and the page's cache setting.
        this.mWebView.setWebViewClient(new BwtWebViewClient(this, mPageLoader, mPageEntity.isNeedCache()));
    }

    private void registerApi(){
        JSBridge.register(AuthApi.getModuleName(), AuthApi.class);
        JSBridge.register(NavigatorApi.getModuleName(), NavigatorApi.class);
        JSBridge.register(PageApi.getModuleName(), PageApi.class);
        JSBridge.register(RuntimeApi.getModuleName(), RuntimeApi.class);
    }

    /**
     * 处理支付宝、微信URL调整被拦截
     */
    public boolean shouldOverrideUrlLoading(String url){
        // Returning false lets the WebView load the URL itself; true means it was handled here.
        if(TextUtils.isEmpty(url)){
            return false;
        }
        final Activity mActivity = mWebContainer.getCurActivity();
        // Login-scheme URLs have their callback parameter rewritten and are opened directly. The
        // other two external schemes open through ACTION_VIEW.
        if (!url.startsWith("wtloginmqq://ptlogin/qlogin")) {
            if (url.startsWith("weixin://")) {
                try {
                    // If startActivity throws, e.g. when no installed app takes the scheme, a
                    // toast asks the user to install the app. The URL still counts as handled.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showToast(mActivity, "请先安装微信");
                }
            } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showToast(mActivity, "请先安装支付宝");
                }
            } else {
                // Any other URL, including http and https, goes back to the WebView.
                return false;
            }
        }else{
            // Only the schemacallback value is swapped; the rest of the URL is passed unchanged.
            url = url.replace("schemacallback=googlechrome",
                    "schemacallback=fxmweb");
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
        return true;
    }

    public boolean canGoBack(){
        return mWebView != null && mWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mWebView != null && mWebView.canGoForward();
    }

    public boolean canGoBackOrForward(int steps){
        // Negative steps go back and positive steps go forward, as WebView defines them.
        return mWebView != null && mWebView.canGoBackOrForward(steps);
    }

    public void addWebPageLifecycleListener(IWebPageLifecycleListener listener){
        // Null listeners and listeners already present (by equals) are ignored, so each listener
        // is called once per event.
        if(listener != null) {
            if(!mLifecycleListeners.contains(listener)) {
                mLifecycleListeners.add(listener);
            }
        }
    }

    public void removeWebPageLifecycleListener(IWebPageLifecycleListener listener){
        if(listener != null) {
            mLifecycleListeners.remove(listener);
        }
    }

    public void loadWebPage() {
        // Without a network the asset error page is shown, and the page URL is not tried.
        if(!NetUtil.isConnected(mWebView.getContext())) {
            mPageLoader.loadErrorPage(mWebView);
        } else {
            // A non-empty page URL gets its cookies set before it is loaded through
            // ServerSetting.url. An empty URL still goes through ServerSetting.url, but without
            // cookies.
            if(mPageEntity != null && !TextUtils.isEmpty(mPageEntity.getPageUrl())) {
                BridgeUtil.setCookies(this.mWebView.getContext(), this.mPageEntity.getPageUrl());
                this.mWebView.loadUrl(ServerSetting.url(this.mPageEntity.getPageUrl()));
            } else if (mPageEntity != null) {
                this.mWebView.loadUrl(ServerSetting.url(this.mPageEntity.getPageUrl()));
            }
        }
    }

    public void setHasConfig(boolean isConfig) {
        mPageLoader.setHasConfig(isConfig);
    }

    public void loadLastPage(boolean mIsRemoveTempPage) {
        // Steps back in WebView history when possible, and otherwise closes the activity.
        if(mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mWebContainer.getCurActivity().finish();
        }
    }

    public void clearHistoryUrls(){
        if(mWebView != null){
            mWebView.clearHistory();
        }
    }

    //将端口添加进容器
    public void addPort(String key ,String port){
        portMap.put(key,port);
    }

    public void removePort(String key) {
        portMap.remove(key);
    }

    public boolean containsPort(String key) {
        return portMap.containsKey(key);
    }

    public void onResume(){
        // Order: the page's resume event is sent first, then the WebView resumes, screenshot
        // watching starts and the listeners run.
        if(mAutoCallbackEvent.isRegist("OnPageResume")){
            mAutoCallbackEvent.onPageResume();
        }
        mWebView.onResume();

        //检测截屏
        startScreenShotListener();

        for(IWebPageLifecycleListener listener : mLifecycleListeners){
            if(listener != null){
                listener.onResume(this);
            }
        }
        // The first resume only clears the flag. Any later resume of a temp page closes its
        // activity, so a temp page closes when the user comes back to it.
        if(isFirstResume){
            isFirstResume = false;
        } else {
            if(mPageEntity.isTempPage()) {
                mWebContainer.getCurActivity().finish();
            }
        }
    }

    public void onPause(){
        if(mAutoCallbackEvent.isRegist("OnPagePause")){
            mAutoCallbackEvent.onPagePause();
        }
        // Screenshot watching stops with pause, so screenshots taken while the page is hidden are
        // not reported.
        mWebView.onPause();
        //关闭截屏检测
        stopScreenShotListener();
        for(IWebPageLifecycleListener listener : mLifecycleListeners){
            if(listener != null){
                listener.onPause(this);
            }
        }
    }

    public void onDestroy(){
        if(mWebView != null) {
            // Loading about:blank stops the current page, and history is cleared after it.
            mWebView.loadUrl(BLANK);
            mWebView.clearHistory();
        }
        for(IWebPageLifecycleListener listener : mLifecycleListeners){
            if(listener != null){
                listener.onDestroy(this);
            }
        }
    }

    public boolean isWebFileChooser() {
        return isWebFileChooser;
    }

    public void setWebFileChooser(boolean isWebFileChooser) {
        this.isWebFileChooser = isWebFileChooser;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Results go to the file chooser only while the web file chooser flag is set; otherwise
        // nothing is done with them here.
        if(isWebFileChooser) {
            mPageLoader.getFileChooser().onChooseFileResult(requestCode, resultCode, data);
        }
    }

    //压缩图片
    public static File compressImage(File file, int compressVlue) {
        // First encodes at JPEG quality 100, and returns the original file if that is already
        // within compressVlue KB. Otherwise quality drops 90, 80 and so on down to 0 until the
        // size fits. Example: with a limit of 200 and 800 KB at quality 100, it stops at the first
        // quality under 200 KB, or after quality 0. Sizes are whole KB, so 1,500 bytes count as 1.
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        if (baos.toByteArray().length / 1024 <= compressVlue) {
            return file;
        }
        int options = 90;
        //循环压缩到compressVlue以下
        while (baos.toByteArray().length / 1024 > compressVlue && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        // The result is written next to the source file and named by the current time in
        // milliseconds.
        File f = new File(file.getParentFile().getPath(), String.valueOf(System.currentTimeMillis()));
        if(bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                baos.writeTo(out);
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the original file is returned.
                return file;
            }
        }
        return f;
    }

    private void onSingePicResult(Map<String, Object> result, String base64Str, String src) {
        // Adds the image's base64 text and path to the caller's map before sending it as an album
        // result.
        result.put("base64String", base64Str);
        result.put("path", src);
        mAutoCallbackEvent.onAlbumResult(result);
        compressValue = 0;
    }

    private void onCameraResult(Map<String, Object> result, String base64Str, String src) {
        // Same as the album path, but the map is sent as a camera result; both clear the compress
        // limit afterwards.
        result.put("base64String", base64Str);
        result.put("path", src);
        mAutoCallbackEvent.onCameraResult(result);
        compressValue = 0;
    }

    public void setCompressValue(int compressValue) {
        this.compressValue = compressValue;
    }

    public AutoCallbackEvent getAutoCallbackEvent() {
        return mAutoCallbackEvent;
    }

    @Override
    public void onShot(String imagePath) {
        // The image path is not passed on; the page only learns that a screenshot happened.
        mAutoCallbackEvent.onScreenShoot();
    }

    /**
     * 初始化截屏事件管理
     */
    private void initScreenShot(Context context) {
        // Created once here; listening starts on each resume and stops on each pause.
        mScreenShotManager = ScreenShotListenManager.newInstance(context);
        mScreenShotManager.setListener(this);
    }

    /**
     * 开始截屏监听
     */
    private void startScreenShotListener() {
        if (mScreenShotManager != null) {
            mScreenShotManager.startListen();
        }
    }

    /**
     * 停止截屏监听
     */
    private void stopScreenShotListener() {
        if (mScreenShotManager != null) {
            mScreenShotManager.stopListen();
        }
    }
}
