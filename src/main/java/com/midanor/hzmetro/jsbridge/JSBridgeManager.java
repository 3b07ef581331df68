/*
 * Process-wide bridge settings, reached through a singleton that is created on first use. Most
 * values are static fields, so the instance setters and the static setters both change state for
 * every caller. Only the H5 debug flag belongs to the instance, which makes no difference because
 * there is one instance. The multichannel flag decides which of the two channel-type strings
 * getChannelType reports.
 */
package com.midanor.hzmetro.jsbridge;

public class JSBridgeManager {
    private static final String CHANNEL_TYPE_MULTIPLE = "QR_RISK_M";
    private static final String CHANNEL_TYPE_SINGLE = "QR_RISK_S";
    private static String WEB_REM_RULE = "https://static-cdn.example/rem.js";
    private static String WEB_VENDOR_DLL_RULE = "https://static-cdn.example/vendor.dll.js";
    private static boolean multichannel = true;
    private static String sWeChatAppId = "";
    private boolean h5Debug = false;

    private JSBridgeManager() {
    }

    public static String getWeChatAppId() {
        return sWeChatAppId;
    }

    public static void setWeChatAppId(String appId) {
        sWeChatAppId = appId;
    }

    /**
     * Gives the multiple-channel string by default, because multichannel starts true and
     * JSBridgeModule.init sets it true again.
     */
    public String getChannelType() {
        return multichannel ? CHANNEL_TYPE_MULTIPLE : CHANNEL_TYPE_SINGLE;
    }

    public static boolean isMultichannel() {
        return multichannel;
    }

    public static void setMultichannel(boolean multichannel) {
        JSBridgeManager.multichannel = multichannel;
    }

    public boolean isH5Debug() {
        return h5Debug;
    }

    public void setH5Debug(boolean h5Debug) {
        this.h5Debug = h5Debug;
    }

    public static JSBridgeManager getInstance() {
        return JSBridgeManagerHolder.sInstance;
    }

    public String getRemRule() {
        return WEB_REM_RULE;
    }

    public String getVendorDllRule() {
        return WEB_VENDOR_DLL_RULE;
    }

    public void setRemRule(String remRule) {
        WEB_REM_RULE = remRule;
    }

    public void setVendorDllRule(String vendorDllRule) {
        WEB_VENDOR_DLL_RULE = vendorDllRule;
    }


    /**
     * Holder idiom: sInstance is built when getInstance first touches this class, and JVM class
     * initialisation ensures a single instance across threads.
     */
    private static class JSBridgeManagerHolder {
        private static final JSBridgeManager sInstance = new JSBridgeManager();
    }

}
