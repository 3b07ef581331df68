/*
 * Static entry point for the SDK: init stores the application context and a Configuration, then
 * configures the server environment and logging from it. The Activity-based operations (fetch,
 * regist, repay, requestOrderDetail, requestOrderList, supplement) each run preCheck, set the
 * shared BaseLogic timeout-pending flag, and hand the request to a singleton logic object that
 * reports through the caller's CCMCallback. Because preCheck refuses while that flag is set, these
 * operations run one at a time. handleWxCallback turns WX OpenSDK requests and responses into a
 * WXJumpActivity launch or a callback result; push and stopLoopIndustry skip preCheck.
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
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.txccm.appsdk.base.debug.ServerEnvironment;
import com.tencent.txccm.appsdk.base.utils.LocationUtil;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.UIUtils;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.logic.BaseLogic;
import com.tencent.txccm.appsdk.business.logic.CardRefreshLogic;
import com.tencent.txccm.appsdk.business.logic.OrderLogic;
import com.tencent.txccm.appsdk.business.logic.common.page.WXJumpActivity;
import com.tencent.txccm.appsdk.business.logic.PushLogic;
import com.tencent.txccm.appsdk.business.logic.RegisterLogic;
import com.tencent.txccm.appsdk.business.logic.RepayLogic;
import com.tencent.txccm.appsdk.business.logic.fetch.FetchLogic;
import com.tencent.txccm.appsdk.business.logic.SupplementLogic;

import java.util.HashMap;

public class CCMTicketCode {

    private static final String TAG = CCMTicketCode.class.getSimpleName();
    /**
     * Only logged by init here, as the SDK version marker.
     */
    public static final String VERSION = "4";

    /**
     * sAppContext is filled by init or lazily by the first passing preCheck; sConfiguration is
     * filled only by init, so every getter that reads it needs init to have run.
     */
    private static Context sAppContext;
    private static Configuration sConfiguration;

    public static void fetch(final @NonNull Activity context, HashMap<String, Object> map, final CCMCallback callback) {
        LogUtil.d(TAG, "fetch");
        if (!preCheck(context, callback)) return;
        // Set only after preCheck passes, so the busy check in preCheck rejects every later
        // guarded call until the flag is reset.
        BaseLogic.setTimeoutPending(true);
        // fetch is the only entry point here that initialises LocationUtil before delegating.
        LocationUtil.init(context);
        FetchLogic.getInstance().startFetch(context, map, callback);
    }

    @NonNull
    public static Context getAppContext() {
        // The exception is thrown only when isDebug is true; otherwise the stored value is
        // returned as is, which may come from init or from preCheck.
        if (isDebug() && sAppContext == null) {
            throw new RuntimeException("you must initial SDK first");
        }
        return sAppContext;
    }

    @DrawableRes
    public static int getAppIcon() {
        // Reads sConfiguration, so init must have run first; the same holds for getAppName and
        // isCardDataEnable.
        return sConfiguration.getAppIcon();
    }

    public static String getAppName() {
        return sConfiguration.getAppName();
    }

    public static Configuration getConfig() {
        return sConfiguration;
    }

    public static boolean isDebug() {
        return false;
    }

    public static void handleWxCallback(@NonNull final Activity context, @NonNull HashMap<String, Object> map,
                                        @NonNull CCMCallback callback) {
        LogUtil.d(TAG, "handleWxCallback");
        BaseReq baseReq = (BaseReq) map.get("req");
        BaseResp baseResp = (BaseResp) map.get("resp");
        // Reported as is when the map holds neither "req" nor "resp", or when the req has any type
        // other than the show-message command.
        int errCode = -99;
        // A req takes precedence: if both entries are present, the resp is ignored.
        if (baseReq != null) {
            int type = baseReq.getType();
            LogUtil.d(TAG, "handleWxCallback baseReq.getType() = " + type);
            // A message from WX is forwarded to WXJumpActivity with wx_type 1, the calling
            // Activity finishes, and the method returns without invoking the callback.
            if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                Intent intent = new Intent();
                intent.setClass(context, WXJumpActivity.class);
                intent.putExtra("wx_type", 1);
                intent.putExtra("wx_result", "ok");
                context.startActivity(intent);
                context.finish();
                return;
            }
        } else if (baseResp != null) {
            int type = baseResp.getType();
            int errcode = baseResp.errCode;
            LogUtil.d(TAG, "handleWxCallback  baseResp.getType() = " + type);
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                // The cast relies on a response of type COMMAND_SENDAUTH being a SendAuth.Resp.
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
                String state = sendAuthResp.state;
                LogUtil.d(TAG, "handleWxCallback  errcode = " + errcode);
                LogUtil.d(TAG, "handleWxCallback  state = " + state);
                // Both the state literal and ERR_OK must match. Only then is the auth code passed
                // on as wx_result with wx_type 2, and the callback skipped. Any other state or
                // error code falls through and is reported as the response's errCode.
                if ("SDK_sendauth".equals(state) && errcode == BaseResp.ErrCode.ERR_OK) {
                    Intent intent = new Intent();
                    intent.setClass(context, WXJumpActivity.class);
                    intent.putExtra("wx_type", 2);
                    String code = sendAuthResp.code;
                    intent.putExtra("wx_result", code);
                    context.startActivity(intent);
                    context.finish();
                    return;
                } else {
                    errCode = baseResp.errCode;
                }
            } else if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extraData = launchMiniProResp.extMsg; // 对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
                LogUtil.d(TAG, "back from minipro: " + extraData);
                // RepayLogic is checked first, so if both are active only it receives 100003;
                // either way the callback still receives the response errCode below.
                if (RepayLogic.getInstance().isLogicActive()) {
                    RepayLogic.getInstance().sendCallback(100003, (Bundle) null);
                } else if (SupplementLogic.getInstance().isLogicActive()) {
                    SupplementLogic.getInstance().sendCallback(100003, (Bundle) null);
                }
                errCode = baseResp.errCode;
            } else {
                errCode = baseResp.errCode;
            }
        }
        // Guarded even though the parameter is annotated @NonNull.
        if (callback != null) {
            callback.onReceiveResult(errCode, null);
        }
    }

    /**
     * Keeps the application context rather than the passed one, so an Activity passed here is not
     * retained.
     */
    public static void init(@NonNull Context context, Configuration config) {
        sAppContext = context.getApplicationContext();

        // LeakCanary is installed only in debug builds and only outside its own analyzer process;
        // the cast assumes the application context is the Application.
        if (isDebug() && !LeakCanary.isInAnalyzerProcess(sAppContext)) {
            LeakCanary.install((Application) sAppContext);
        }

        // Configuration is applied before the log call below, so that call already follows the
        // configured log settings.
        initWithConfig(config);
        LogUtil.d(TAG, "init() called : " + VERSION);
    }

    private static void initWithConfig(Configuration config) {
        // A null config falls back to the shared default instance built from Builder defaults.
        sConfiguration = config == null ? Configuration.getDefault() : config;
        ServerEnvironment.initEnvironment(sConfiguration.getServerEnv(), sConfiguration.getCustomUrl());
        LogUtil.initLogConfig(sConfiguration.isLogEnable(), sConfiguration.getLogLevel(), sConfiguration.isLogWriteToFile(),
                sConfiguration.isLogWriteCrash());
    }

    public static boolean isCardDataEnable() {
        return sConfiguration.isCardDataEnable();
    }

    private static boolean preCheck(@NonNull Context context, @NonNull CCMCallback callback) {
        if (!Utils.isPackageInstalled(context, "com.tencent.mm")) {
            LogUtil.d(TAG, "preCheck: wx is not installed");
            // The failure is posted to the UI handler, so the callback runs later on the main
            // thread, after preCheck has already returned false. It receives 100011 with the
            // localized message under "ret_msg".
            UIUtils.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ret_msg", context.getString(R.string.txccm_wx_not_installed));
                    callback.onReceiveResult(100011, map);
                }
            });
            return false;
        }
        // When busy, the method returns false without invoking the callback, so the caller gets no
        // result for this request.
        if (BaseLogic.isTimeoutPending()) {
            LogUtil.d(TAG, "preCheck: logic is busy");
            return false;
        }
        // Lets the SDK work without init outside debug builds by taking the application context
        // from the first caller.
        if (sAppContext == null) {
            if (CCMTicketCode.isDebug()) {
                throw new RuntimeException("you must initial SDK first");
            } else {
                sAppContext = context.getApplicationContext();
            }
        }
        return true;
    }


    /**
     * No preCheck and no timeout flag, so push runs even while another operation is pending and
     * without the installed-package check.
     */
    public static void push(Context context, HashMap<String, Object> map, CCMCallback callback) {
        LogUtil.d(TAG, "push");
        PushLogic.getInstance().handlePush(context, map, callback);
    }

    public static void regist(@NonNull Activity context, @NonNull HashMap<String, Object> map,
                              @NonNull CCMCallback callback) {
        LogUtil.d(TAG, "register");
        if (!preCheck(context, callback)) return;
        BaseLogic.setTimeoutPending(true);
        RegisterLogic.getInstance().doRegister(context, map, callback);
    }

    public static void repay(@NonNull Activity context, @NonNull HashMap<String, Object> map,
                             @NonNull CCMCallback callback) {
        LogUtil.d(TAG, "repay: ");
        if (!preCheck(context, callback)) return;
        BaseLogic.setTimeoutPending(true);
        RepayLogic.getInstance().doRepay(context, map, callback);
    }

    public static void requestOrderDetail(@NonNull Activity context, @NonNull HashMap<String, Object> map,
                                          @NonNull CCMCallback callback) {
        LogUtil.d(TAG, "repay: ");
        if (!preCheck(context, callback)) return;
        BaseLogic.setTimeoutPending(true);
        OrderLogic.getInstance().queryOrderDetail(context, map, callback);
    }

    public static void requestOrderList(@NonNull Activity context, @NonNull HashMap<String, Object> map,
                                        @NonNull CCMCallback callback) {
        LogUtil.d(TAG, "repay: ");
        if (!preCheck(context, callback)) return;
        BaseLogic.setTimeoutPending(true);
        OrderLogic.getInstance().queryOrderList(context, map, callback);
    }

    public static void stopLoopIndustry() {
        // A no-op unless card data is enabled; it reads sConfiguration, so init must have run.
        if (!CCMTicketCode.isCardDataEnable()) return;
        LogUtil.d(TAG, "CCMTicketCode stopLoopIndustry");
        CardRefreshLogic.getInstance().requestStopLoop();
    }

    public static void supplement(@NonNull Activity context, @NonNull HashMap<String, Object> map,
                                  @NonNull CCMCallback callback) {
        LogUtil.d(TAG, "supplement: ");
        if (!preCheck(context, callback)) return;
        BaseLogic.setTimeoutPending(true);
        SupplementLogic.getInstance().doSupplement(context, map, callback);
    }

}
