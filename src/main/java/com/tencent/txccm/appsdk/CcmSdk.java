/*
 * Static entry point for the SDK. init3 stores the application context and applies an SdkConfig,
 * which sets the server environment and logging. Each of supplement, fetch, register and repay
 * runs preCheck, marks BaseLogic as running and hands the activity, params and callback to a
 * singleton logic object. preCheck gates every call on WeChat being installed and on no other
 * logic running, and in its release branch it fills in appContext when init3 was skipped.
 * handleWxCallback is fed by the page that receives WeChat results, and either forwards to
 * WXJumpActivity or reports a code through the callback. The config field is read by the later
 * getters, so init3 must run before them.
 */
package com.tencent.txccm.appsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.squareup.leakcanary.LeakCanary;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.txccm.appsdk.base.prefs.ServerEnv;
import com.tencent.txccm.appsdk.base.utils.CommonUtils;
import com.tencent.txccm.appsdk.base.utils.LocationHelper;
import com.tencent.txccm.appsdk.base.utils.LogUtils;
import com.tencent.txccm.appsdk.base.utils.MainHandler;
import com.tencent.txccm.appsdk.business.logic.BaseLogic;
import com.tencent.txccm.appsdk.business.logic.CardRefreshLogic;
import com.tencent.txccm.appsdk.business.logic.RegisterLogic;
import com.tencent.txccm.appsdk.business.logic.RepayLogic;
import com.tencent.txccm.appsdk.business.logic.SupplementLogic;
import com.tencent.txccm.appsdk.business.logic.common.page.WXJumpActivity;
import com.tencent.txccm.appsdk.business.logic.fetch.FetchLogic;

import java.util.HashMap;

/**
 * SDK入口
 */
public class CcmSdk {

    private static final String TAG = "b";

    /**
     * APP全局的context
     */
    private static Context appContext;
    /**
     * SDK配置
     */
    private static SdkConfig config;

    /**
     * 发补交
     *
     * @param activity 拉起微信所在的页面
     * @param params   参数
     * @param callback 回调
     */
    public static void supplement(@NonNull final Activity activity, @NonNull final HashMap<String, Object> params, @NonNull final ResultCallback callback) {
        LogUtils.logDebug(TAG, "supplement: ");
        // preCheck may already have posted a failure to the callback (WeChat missing); when it
        // returns false because a logic is busy, nothing is reported and the call does nothing.
        if (!preCheck(activity, callback)) {
            return;
        }
        // Set before the logic starts so that a second entry call made meanwhile is refused by
        // step 2 of preCheck.
        BaseLogic.setRunning(true);
        SupplementLogic.getInstance().doSupplement(activity, params, callback);
    }

    /**
     * 拉取
     *
     * @param activity 发起拉取的页面
     * @param params   参数
     * @param callback 回调
     */
    public static void fetch(final Activity activity, final HashMap<String, Object> params, ResultCallback callback) {
        LogUtils.logDebug(TAG, "fetch");
        if (!preCheck(activity, callback)) {
            return;
        }
        BaseLogic.setRunning(true);
        // Location updates begin on the calling activity before FetchLogic is invoked; fetch is
        // the only entry call that does this.
        LocationHelper.startLocationUpdates(activity);
        FetchLogic.getInstance().doFetch(activity, params, callback);
    }

    /**
     * 发起签约
     *
     * @param activity 拉起微信所在的页面
     * @param params   参数
     * @param callback 回调
     */
    public static void register(@NonNull final Activity activity, @NonNull final HashMap<String, Object> params, @NonNull final ResultCallback callback) {
        LogUtils.logDebug(TAG, "register");
        if (!preCheck(activity, callback)) {
            return;
        }
        BaseLogic.setRunning(true);
        RegisterLogic.getInstance().doRegister(activity, params, callback);
    }

    /**
     * 支付
     */
    public static void repay(@NonNull final Activity activity, @NonNull final HashMap<String, Object> params, @NonNull ResultCallback callback) {
        LogUtils.logDebug(TAG, "repay: ");
        if (!preCheck(activity, callback)) {
            return;
        }
        BaseLogic.setRunning(true);
        RepayLogic.getInstance().doRepay(activity, params, callback);
    }

    /**
     * 初始化sdk
     *
     * @param context 调用者的Context
     * @param config  sdk配置
     */
    public static void init3(@NonNull Context context, SdkConfig config) {
        // 1. 初始化全局appContext为application的context
        appContext = context.getApplicationContext();

        // 2. debug开关为true时初始化LeakCanary
        if (isDebug()) {
            // LeakCanary's own heap-analysis process must not install it again; the cast to
            // Application relies on appContext coming from getApplicationContext.
            if (!LeakCanary.isInAnalyzerProcess(appContext)) {
                // This process is dedicated to LeakCanary for heap analysis.
                // You should not init your app in this process.
                LeakCanary.install((Application) appContext);
            }
        }

        // 3. 其他动态配置初始化
        applyConfig(config);


        LogUtils.logDebug(TAG, "init() called : 3");
    }

    /**
     * 应用更新配置
     *
     * @param config 配置，为<b>null</b>时使用默认配置
     */
    private static void applyConfig(SdkConfig config) {
        // appContext must already be set here, because with env mode 2 ServerEnv.setEnv calls
        // CcmSdk.getContext() to persist the server URL, which is why init3 assigns appContext
        // before calling this; a null argument falls back to the shared default config.
        CcmSdk.config = config != null ? config : SdkConfig.getDefault();
        // 环境切换
        ServerEnv.setEnv(CcmSdk.config.getEnvMode(), CcmSdk.config.getServerUrl());
        // 日志打印-通用配置
        LogUtils.init(CcmSdk.config.isLogEnabled(), CcmSdk.config.getLogLevel(), CcmSdk.config.isLogFileEnabled(), CcmSdk.config.isLogConsoleEnabled());
    }

    /**
     * 是否debug包
     *
     * @return <b>true</b> 是
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * 是否开启轮询
     *
     * @return true 是
     */
    public static boolean isLoopEnabled() {
        // Dereferences config, so calling this, getAppName, getLogoRes or stopLoopIndustry before
        // init3 throws NullPointerException.
        return config.isLoopEnabledValue();
    }

    public static String getAppName() {
        return config.getAppNameValue();
    }

    @DrawableRes
    public static int getLogoRes() {
        return config.getLogoResValue();
    }

    /**
     * 获取本sdk中的全局Context
     *
     * @return Context 未初始化SDK时，Debug模式下抛出异常
     */
    @NonNull
    public static Context getContext() {
        if (isDebug() && appContext == null) {
            throw new RuntimeException("you must initial SDK first");
        }
        // appContext is set by init3 or, in the release branch, by the first passing preCheck;
        // until then this returns null.
        return appContext;
    }

    /**
     * SDK内部的业务预处理
     *
     * @return boolean 是否满足调用条件
     */
    private static boolean preCheck(@NonNull final Context context, @NonNull final ResultCallback callback) {
        // 1. 检查微信是否安装
        if (!CommonUtils.isPackageInstalled(context, "com.tencent.mm")) {
            LogUtils.logDebug(TAG, "preCheck: wx is not installed");
            // The failure is delivered asynchronously on the main thread, so the callback runs
            // after the entry call has returned, with code 100011 and a localized ret_msg.
            MainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> errMap = new HashMap<>();
                    errMap.put("ret_msg", context.getString(R.string.txccm_wx_not_installed));
                    callback.onResult(100011, errMap);
                }
            });
            // BaseLogic is not marked running on this path, so a later call can retry.
            return false;
        }

        // 2. 避免业务逻辑重入
        if (BaseLogic.isRunning()) {
            LogUtils.logDebug(TAG, "preCheck: logic is busy");
            // Returns false without invoking the callback, so a rejected re-entry is silent to the
            // caller.
            return false;
        }


        // 3.如果Context为空，则尝试加载。
        if (appContext == null) {
            //  debug版本抛出异常提醒调用者
            if (isDebug()) {
                throw new RuntimeException("you must initial SDK first");
            } else {
                // Release版本使用入参的Context
                appContext = context.getApplicationContext();
            }
        }

        return true;
    }

    /**
     * 处理微信回调
     *
     * @param activity 接收微信回调的页面
     * @param wxParams 微信SDK回传的数据，"req"为BaseReq，"resp"为BaseResp
     * @param callback 回调
     */
    public static void handleWxCallback(@NonNull Activity activity, @NonNull HashMap<String, Object> wxParams, @NonNull ResultCallback callback) {
        LogUtils.logDebug(TAG, "handleWxCallback");
        // Both casts assume the caller put a BaseReq under "req" and a BaseResp under "resp";
        // other types throw ClassCastException, and a missing key yields null.
        BaseReq baseReq = (BaseReq) wxParams.get("req");
        BaseResp baseResp = (BaseResp) wxParams.get("resp");
        Intent intent;
        // -99 is reported when neither object is present or when a request of another type
        // arrives, since only the response branch overwrites it.
        int retCode = -99;
        // A request takes precedence: if both objects are present, the response is ignored.
        if (baseReq != null) {
            int reqType = baseReq.getType();
            LogUtils.logDebug(TAG, "handleWxCallback baseReq.getType() = " + reqType);
            // 微信发来的消息
            if (reqType == 4) {
                // Request type 4 forwards to WXJumpActivity with wx_type 1 and finishes the
                // receiving page; the callback is not invoked on this path.
                intent = new Intent();
                intent.setClass(activity, WXJumpActivity.class);
                intent.putExtra("wx_type", 1);
                intent.putExtra("wx_result", "ok");
                activity.startActivity(intent);
                activity.finish();
                return;
            }
        } else if (baseResp != null) {
            int respType = baseResp.getType();
            LogUtils.logDebug(TAG, "handleWxCallback  baseResp.getType() = " + respType);
            if (respType == 1) {
                // 授权结果
                int errCode = baseResp.errCode;
                // Type 1 is handled as an auth response, so the cast requires the object to be a
                // SendAuth.Resp.
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                String state = authResp.state;
                LogUtils.logDebug(TAG, "handleWxCallback  errcode = " + errCode);
                LogUtils.logDebug(TAG, "handleWxCallback  state = " + state);
                // Only a successful auth carrying the state "SDK_sendauth" is forwarded, as
                // wx_type 2 with the auth code; any other state or a non-zero errCode falls
                // through and reports errCode via the callback.
                if ("SDK_sendauth".equals(state) && errCode == 0) {
                    intent = new Intent();
                    intent.setClass(activity, WXJumpActivity.class);
                    intent.putExtra("wx_type", 2);
                    intent.putExtra("wx_result", authResp.code);
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                }
            } else if (respType == 19) {
                // 从小程序返回
                String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
                LogUtils.logDebug(TAG, "back from minipro: " + extMsg);
                // Repay is checked before supplement, so if both were in progress only repay is
                // finished with 100003; the errCode is still reported to the callback afterwards.
                if (RepayLogic.getInstance().isInProgress()) {
                    RepayLogic.getInstance().finishWithResult(100003, (Bundle) null);
                } else if (SupplementLogic.getInstance().isInProgress()) {
                    SupplementLogic.getInstance().finishWithResult(100003, (Bundle) null);
                }
            }
            // Reached for every response not forwarded above, including the mini program return,
            // so the callback receives WeChat's errCode.
            retCode = baseResp.errCode;
        }

        if (callback != null) {
            callback.onResult(retCode, null);
        }
    }


    /**
     * 停止轮询
     */
    public static void stopLoopIndustry() {
        // Does nothing when looping was not enabled in the config; otherwise it delegates to the
        // CardRefreshLogic singleton.
        if (!isLoopEnabled()) {
            return;
        }

        LogUtils.logDebug(TAG, "CCMTicketCode stopLoopIndustry");

        CardRefreshLogic.getInstance().stopLoop();
    }
}
