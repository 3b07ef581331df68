/*
 * Bridge methods of the navigator module. Each is called with the web container, the WebView, JSON
 * parameters and a callback. They read options from the JSON and apply them through the
 * container's navigation control. For clickable items they store the callback's port in the web
 * control under an event key, such as OnClickNbTitle or OnClickNbRight plus the index, and do not
 * reply at once. One-shot calls such as show and hide reply immediately.
 */
package com.midanor.hzmetro.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.IWebContainer;
import com.midanor.hzmetro.jsbridge.annotation.JsNativeMethod;
import com.midanor.hzmetro.jsbridge.bridge.Callback;
import com.midanor.hzmetro.jsbridge.bridge.IBridgeImpl;
import com.midanor.hzmetro.jsbridge.log.JsLogger;
import com.midanor.hzmetro.jsbridge.util.JsonUtil;
import com.midanor.hzmetro.jsbridge.view.widget.segbar.ActionBarSeg;
import com.midanor.hzmetro.jsbridge.view.widget.segbar.SegActionCallBack;

import org.json.JSONObject;

public class NavigatorApi implements IBridgeImpl {
    private static final String MODULE_NAME = "navigator";

    public static String getModuleName() {
        return MODULE_NAME;
    }

    @JsNativeMethod
    public static void setNavTitle(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        String title = param.optString("title");
        String subTitle = param.optString("subTitle");
        // Only "1" enables clicking. A missing key defaults to "0", and a JSON boolean true
        // becomes "true", which does not match.
        String s = param.optString("clickable", "0");
        String direction = param.optString("direction", "bottom");
        boolean clickable = TextUtils.equals("1", s);
        container.getNavControl().setTitle(title, subTitle, clickable, direction);
        // A clickable title keeps the callback port for title clicks. A non-clickable title drops
        // any port stored by an earlier call.
        if (clickable) {
            container.getWebControl().addPort("OnClickNbTitle", callback.getPort());
        } else {
            container.getWebControl().removePort("OnClickNbTitle");
        }
    }

    @JsNativeMethod
    public static void setMultiTitle(final IWebContainer webContainer, WebView wv, JSONObject param,
                                     Callback callback) {
        JsLogger.json(param);
        String[] titles = JsonUtil.parseJSONArray(param.optJSONArray("titles"), (String[]) null);
        webContainer.getWebControl().addPort("OnClickNbTitle",
                callback.getPort());
        // Each segment tap is forwarded as its position to the title-click event, so the page gets
        // the index through the OnClickNbTitle port stored above.
        webContainer.getNavControl().addCustomTitleView(new ActionBarSeg(webContainer
                .getCurActivity(),
                titles,
                new SegActionCallBack() {
                    @Override
                    public void segAction(int position) {
                        webContainer.getWebControl().getAutoCallbackEvent().onClickNbTitle
                                (position);
                    }
                }).create());

    }

    @JsNativeMethod
    public static void show(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        container.getNavControl().show();
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void hide(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        container.getNavControl().hide();
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void hookSysBack(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        // Stores the port under OnClickBack for the system back key and sends no reply now.
        container.getWebControl().addPort("OnClickBack", callback.getPort());
    }

    @JsNativeMethod
    public static void hookBackBtn(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        // Same pattern for the navigation bar's back button, under OnClickNbBack.
        container.getWebControl().addPort("OnClickNbBack", callback.getPort());
    }

    @JsNativeMethod
    public static void setRightBtn(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        boolean isShow = TextUtils.equals("1", param.optString("isShow"));
        int index = param.optInt("index", 0);
        String imageUrl = param.optString("imageUrl");
        String text = param.optString("text");
        container.getNavControl().setRightBtn(isShow, index, imageUrl, text);
        // The key includes the index, so each right button has its own port: index 2 is stored
        // under OnClickNbRight2.
        container.getWebControl().addPort("OnClickNbRight" + index, callback.getPort());
    }

    @JsNativeMethod
    public static void setLeftBtn(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        boolean isShow = TextUtils.equals("1", param.optString("isShow"));
        int index = param.optInt("index", 0);
        String imageUrl = param.optString("imageUrl");
        String text = param.optString("text");
        container.getNavControl().setLeftBtn(isShow, index, imageUrl, text);
        // Left index 0 shares the OnClickNbBack key with hookBackBtn. Every other index uses the
        // single key OnClickNbLeft, with no index appended.
        container.getWebControl().addPort(index == 0 ? "OnClickNbBack" : "OnClickNbLeft",
                callback.getPort());
    }

    @JsNativeMethod
    public static void showRightBtn(IWebContainer container, WebView wv, JSONObject param,
                                    Callback callback) {
        JsLogger.json(param);
        int index = param.optInt("index", 0);
        // Fails when the nav control reports that the button cannot be shown. The message says
        // setRightBtn has not been called.
        if (container.getNavControl().showRightBtn(index)) {
            callback.applySuccess();
        } else {
            callback.applyFail("setRightBtn未被调用过");
        }
    }

    @JsNativeMethod
    public static void showLeftBtn(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        int index = param.optInt("index", 0);
        if (container.getNavControl().showLeftBtn(index)) {
            callback.applySuccess();
        } else {
            callback.applyFail("setLeftBtn未被调用过");
        }
    }

    @JsNativeMethod
    public static void hideRightBtn(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        int index = param.optInt("index", 0);
        container.getNavControl().hideRightBtn(index);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void hideLeftBtn(IWebContainer container, WebView wv, JSONObject param, Callback
            callback) {
        JsLogger.json(param);
        int index = param.optInt("index", 0);
        container.getNavControl().hideLeftBtn(index);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void setRightMenu(IWebContainer container, WebView wv, JSONObject param,
                                    Callback callback) {
        JsLogger.json(param);
        // Always fails with a not-supported message, whatever the parameters are.
        callback.applyFail("不支持");
    }
}
