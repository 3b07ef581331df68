/*
 * Base class for SDK business flows. initData copies the caller's parameter map into fields, and
 * validateAndSaveParams checks the two required ids and saves them to preferences. Results go back
 * through sendCallback, which dismisses the progress dialog, may show an error dialog, and then
 * calls onFinishLogic, which releases per-flow state. Static helpers post local broadcasts with
 * action "MsgFomCCMSDK" and a "cmd" extra, send error reports, and keep a shared timeout flag.
 * Login session values (skey, skeyType, openId) are static, persisted in the "txccm_user"
 * preferences, and appended to request strings by appendCommonParams.
 */
package com.tencent.txccm.appsdk.business.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.encrypt.CertUtil;
import com.tencent.txccm.appsdk.base.utils.CCMHttpEngine;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.SharePreferencesUtils;
import com.tencent.txccm.appsdk.base.utils.StartManager;
import com.tencent.txccm.appsdk.base.utils.UIUtils;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.CCMConstants;
import com.tencent.txccm.appsdk.business.TxccmCore;
import com.tencent.txccm.appsdk.business.logic.common.page.WXJumpActivity;
import com.tencent.txccm.appsdk.business.logic.common.widget.CCMCommonDialog;
import com.tencent.txccm.appsdk.business.logic.common.widget.CircleProgressDialog;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLogic {
    private static final String TAG = "a";

    // 超时处理
    private static boolean timeoutPending = false;
    /**
     * Clears the static flag when posted by setTimeoutPending(true), so a pending timeout lapses
     * by itself after 6000 ms.
     */
    private static Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timeoutPending = false;
        }
    };
    // 进度条显示
    private CircleProgressDialog progressDialog;

    /**
     * Soft reference, so the fallback activity can be reclaimed under memory pressure and
     * getActiveActivity may then return null.
     */
    protected SoftReference<Activity> activityRef;
    /**
     * Static, so one activity is shared by every BaseLogic instance. setCurrentActivity and
     * release finish it when it is replaced or released.
     */
    private static @Nullable Activity currentActivity;
    protected String wxAppId; //商户在微信注册的应用appid
    protected String yktId;
    protected String yktCardId;
    protected String yktUnionId;
    protected String phoneNo; //用户的手机号
    protected String timestamp;
    protected String timeOffset;
    protected String reservedString;
    protected String cityCode; //商户所在的城市code
    protected String ccmOpenId; //SDK传递过来的用户唯一标识

    protected CCMCallback callback;
    protected HashMap<String, Object> params;
    protected IWXAPI wxApi;
    /**
     * True from initData until release. validateAndSaveParams only logs when it is still true and
     * does not block a new flow.
     */
    private boolean logicActive;

    // 登录会话信息
    protected static String openId;
    /**
     * Static session values shared by all logic instances. loadSessionFromPrefs fills them, and
     * appendCommonParams sends them only when skey is non-null.
     */
    protected static String skey;
    protected static String skeyType;


    /**
     * 乘车回调
     * @param param
     */
    public static void sendTravelPush(Map<String, String> param) {
        try {
            // Receivers tell the push types apart by the "cmd" extra. This one copies three fields
            // from the map, and any that are missing become null extras.
            Intent intent = new Intent("MsgFomCCMSDK");
            intent.putExtra("cmd", "travel_push");
            intent.putExtra("action_id", param.get("action_id"));
            intent.putExtra("scan_type", param.get("scan_type"));
            intent.putExtra("station_name", param.get("station_name"));

            // sendBroadcastSync runs matching local receivers before returning. Any exception,
            // such as from a null map, is only logged.
            LocalBroadcastManager.getInstance(CCMTicketCode.getAppContext()).sendBroadcastSync(intent);

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 业务回调
     * @param param
     */
    public static void sendBusinessPush(Bundle param) {
        try {
            Intent intent = new Intent("MsgFomCCMSDK");
            // Adds "cmd" to the caller's own bundle, so the passed Bundle is changed as well as
            // sent.
            param.putString("cmd", "business_push");
            intent.putExtras(param);

            LocalBroadcastManager.getInstance(CCMTicketCode.getAppContext()).sendBroadcastSync(intent);

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public static void setTimeoutPending(boolean enable) {
        timeoutPending = enable;
        //6秒后自动清除超时标记
        UIUtils.getUIHandler().removeCallbacks(timeoutTask);
        if (timeoutPending) {
            UIUtils.getUIHandler().postDelayed(timeoutTask, 6000);
        } else {
            UIUtils.getUIHandler().removeCallbacks(timeoutTask);
        }
    }

    public static boolean isTimeoutPending() {
        return timeoutPending;
    }

    public BaseLogic() {
    }


    public static void reportError(String retMsg) {
        // The message is sent in the report's "code" field, with a fixed text as retmsg.
        sendErrorReport(retMsg, "no errorMsg required");
    }

    /**
     * SDK辅助类错误上传
     */
    public static void sendErrorReport(String errorCode, String errorMsg) {
        LogUtil.d("", "sendErrorReport");
        JSONObject json = new JSONObject();
        try {
            json.putOpt("platform", "Android");
            json.putOpt("domain", "wlx.tenpay.com");
            json.putOpt("type", "1");
            json.putOpt("code", errorCode);
            // Seconds since the epoch as a string; for example, 12345 ms becomes "12".
            json.putOpt("time", String.valueOf(System.currentTimeMillis() / 1000));
            json.putOpt("retmsg", errorMsg);
        } catch (JSONException e) {
            //ignore
        }
        // Fire-and-forget: both outcomes are only logged and nothing is reported to the caller.
        CCMHttpEngine.getInstance().sendJsonPostRequest(CCMConstants.UrlConstant.URL_ERROR_REPORT_CGI, json.toString(),
                new CCMHttpEngine.BLCallbackListener() {
                    @Override
                    public boolean onBLCallbackFailure(int code, JSONObject data) {
                        LogUtil.d("MyTag", "sendErrorReport onBLCallbackFailure data=" + data);
                        return false;
                    }

                    @Override
                    public void onBLCallbackSuccess(int code, JSONObject data) {
                        LogUtil.d("MyTag", "sendErrorReport onBLCallbackSuccess data=" + data.toString());

                    }
                });
    }


    /**
     * 打开刷新提示框
     */
    public static void sendRefreshQrcode() {

        Intent intent = new Intent("MsgFomCCMSDK");
        intent.putExtra("cmd", "refresh_qrcode");

        LocalBroadcastManager.getInstance(CCMTicketCode.getAppContext()).sendBroadcastSync(intent);
    }

    /**
     * 到二维码页强制刷新
     */
    public static void sendForceRefreshQrcode() {

        Intent intent = new Intent("MsgFomCCMSDK");
        intent.putExtra("cmd", "force_refresh_qrcode");

        LocalBroadcastManager.getInstance(CCMTicketCode.getAppContext()).sendBroadcastSync(intent);
    }

    /**
     * 发送异步结果
     */
    public void sendCallbackByResId(int errCode, @StringRes int resId) {
        // Turns the string resource into ret_msg through the app context, then follows the normal
        // sendCallback path.
        sendCallbackWithMessage(errCode, CCMTicketCode.getAppContext().getString(resId));
    }

    public void sendCallback(final int code, final Bundle extInfo) {
        LogUtil.d("", "sendCalback code = " + code);

        // The progress dialog is dismissed whatever the code is, before any result dialog appears.
        dismissProgress();

        // Code 0 and the codes 100001, 100002, 100003, 100005, 100012, 100013 and 100014 finish
        // silently. Any other code shows extInfo's ret_msg in a dialog first, which needs a
        // non-null extInfo.
        if (code != 0 && 100005 != code && 100001 != code && 100003 != code

                && 100002 != code && 100012 != code && 100013 != code && 100014 != code) {

            // Both dialog buttons end in onFinishLogic, and with no visible activity the flow
            // finishes at once, so every path releases the logic.
            final Activity activity = getActiveActivity();
            if (activity != null) {
                CCMCommonDialog.showDialog(activity, extInfo.getString("ret_msg"), activity.getString(R.string.txccm_ok), null, new CCMCommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        onFinishLogic( code, extInfo);
                    }

                    @Override
                    public void onCancel() {
                        onFinishLogic(code, extInfo);
                    }
                });
            } else {
                LogUtil.d(TAG, "showDialog activity is null ! mExternalActivitySR : " + activityRef);
                onFinishLogic(code, extInfo);
            }

        } else {
            onFinishLogic(code, extInfo);
        }
    }

    /**
     * 发送异步结果
     */
    public void sendCallbackWithMessage(int errCode, String message) {
        Bundle extInfo = new Bundle();
        extInfo.putString("ret_msg", message);
        sendCallback(errCode, extInfo);
    }

    /**
     * 注入当前支持的activity -- 仅用于界面dialog等展现
     *
     * @param activity
     */
    public void setCurrentActivity(@NonNull Activity activity) {
        // Finishing the previous activity keeps a single SDK activity alive. Passing the same
        // activity again does nothing.
        if (currentActivity != null && activity != currentActivity) {
            currentActivity.finish();
        }
        currentActivity = activity;
    }

    protected Activity getActiveActivity() {

        // Prefers the injected activity while it is not finishing, then falls back to the soft
        // reference, and returns null if neither is available.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            return currentActivity;
        } else {
            return activityRef == null ? null : activityRef.get();
        }
    }

    /**
     * 在主页显示消息
     *
     * @param activity
     * @param message
     */
    protected void showMessageDialog(@NonNull Activity activity, @NonNull final String message) {
        CCMCommonDialog.showDialog(activity, message, activity.getString(R.string.txccm_ok), null, new CCMCommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm() {
                // Both buttons finish the flow with code 100011 and carry the shown message as
                // ret_msg.
                Bundle extInfo = new Bundle();
                extInfo.putString("ret_msg", message);
                onFinishLogic(100011, extInfo);
            }

            @Override
            public void onCancel() {
                Bundle extInfo = new Bundle();
                extInfo.putString("ret_msg", message);
                onFinishLogic(100011, extInfo);
            }
        });

    }

    /**
     * 填充参数信息
     *
     * @param params
     * @param ccmCallback
     */
    protected void initData(Activity activity, HashMap<String, Object> params, CCMCallback ccmCallback) {
        // Marks the flow active. activityRef is only replaced when a non-null activity is given,
        // so an earlier one can remain.
        logicActive = true;
        if (activity != null) {
            activityRef = new SoftReference<>(activity);
        }
        //这里wxApi仅作为一个参数而已
        wxApi = (IWXAPI)params.get("wxapi");

        // Keeps the map itself, so later changes by the caller are visible through params until
        // release clears it.
        this.params = params;

        callback = ccmCallback;

        // String.valueOf turns a missing key into the text "null", which is why
        // validateAndSaveParams also rejects that literal value.
        wxAppId = String.valueOf(params.get("wx_app_id")); //商户在微信注册的应用appid
        yktId = String.valueOf(params.get("ykt_id"));
        cityCode = String.valueOf(params.get("city_code")); //商户所在的城市code
        yktUnionId = String.valueOf(params.get("ykt_union_id"));
        yktCardId = String.valueOf(params.get("ykt_card_id"));
        ccmOpenId = String.valueOf(params.get("ccm_open_id")); //SDK传递过来的用户唯一标识
        phoneNo = String.valueOf(params.get("phone_no")); //用户的手机号

        timestamp = String.valueOf(params.get("timestamp"));
        timeOffset = String.valueOf(params.get("time_offset"));

        LogUtil.d(TAG, "initData: " + params);


    }

    protected void notifyCallback(CCMCallback ccmCallback, int code, HashMap<String, Object> map) {
        deliverResult(ccmCallback, code, map, false);
    }

    protected void deliverResult(@NonNull final CCMCallback ccmCallback, final int resultCode, @NonNull final HashMap<String, Object> params, boolean runOnUiThread) {
        // Despite the @NonNull annotation, a null callback is simply skipped.
        if (ccmCallback == null) {
            return;
        }
        // With runOnUiThread the result is posted to the UI handler and delivered later. Otherwise
        // it runs on the calling thread.
        if (runOnUiThread) {
            UIUtils.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    ccmCallback.onReceiveResult(resultCode, params);
                }
            });
        } else {
            ccmCallback.onReceiveResult(resultCode, params);
        }
    }

    protected void startSignPay(String trustPayId) {
        LogUtil.d(TAG, "BaseLogic doSignPay");
        Context context = CCMTicketCode.getAppContext();
        Intent intent = new Intent(context, WXJumpActivity.class);
        // jump_type 1 tells WXJumpActivity to start a signing flow with the given trust_pay_info.
        // startWxJump uses 0 with no extra.
        intent.putExtra("jump_type", 1);
        intent.putExtra("trust_pay_info", trustPayId);
        StartManager.startActivity(context, intent);
    }

    protected boolean validateAndSaveParams(@NonNull final HashMap<String, Object> params, @NonNull final CCMCallback ccmCallback) {
        String appId = String.valueOf(params.get("wx_app_id"));
        // An absent key reads as "null", so both empty and missing values fail: error code
        // 951810210 is reported, the callback gets 100004 with an empty ret_msg, and the method
        // returns false.
        if (TextUtils.isEmpty(appId) || TextUtils.equals("null", appId)) {
            sendErrorReport("951810210", "wx_app_id is null");
            HashMap<String, Object> map = new HashMap<>();
            map.put("ret_msg", "");
            notifyCallback(ccmCallback, 100004, map);
            return false;
        }

        // wx_app_id is saved before ykt_id is checked, so it is stored even when ykt_id then
        // fails.
        SharePreferencesUtils.saveSPString(CCMTicketCode.getAppContext(), "txccm_app", "spkey_wx_app_id", appId);

        String yktId = String.valueOf(params.get("ykt_id"));
        if (TextUtils.isEmpty(yktId) || TextUtils.equals("null", yktId)) {
            sendErrorReport("951810210", "ykt_id is null");
            HashMap<String, Object> map = new HashMap<>();
            map.put("ret_msg", "");
            notifyCallback(ccmCallback, 100004, map);
            return false;
        }

        SharePreferencesUtils.saveSPString(CCMTicketCode.getAppContext(), "txccm_app", "ccm_ykt_id", yktId);

        // An unfinished earlier flow is only logged. Both branches return true.
        if (logicActive) {
            LogUtil.e(TAG, "last operate : " + getClass().getSimpleName() + " has not finished yet!");
            return true;
        }

        return true;
    }

    protected void startWxJump() {
        Context context = CCMTicketCode.getAppContext();
        Intent intent = new Intent(context, WXJumpActivity.class);
        intent.putExtra("jump_type", 0);
        StartManager.startActivity(context, intent);
    }

    public void onFinishLogic(int resultCode, Bundle resultData) {
        LogUtil.d(TAG, "onFinishLogic() called with: resultCode = [" + resultCode + "], resultData = [" + resultData + "]");
        // Releases before clearing the timeout, so the flag and its pending task are reset after
        // every flow ends.
        release();
        setTimeoutPending(false);

    }

    protected void showProgress(final String message) {
        final Activity activity = getActiveActivity();
        if (activity == null) {
            return;
        }
        // Dialog work runs on the UI thread. The captured activity is checked again because it may
        // finish before the post runs.
        UIUtils.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // Reuses the existing dialog and does nothing while it is showing, so repeated
                // calls do not stack dialogs or change the message.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    if (progressDialog == null) {
                        progressDialog = new CircleProgressDialog(activity, R.style.txccm_dialog);
                    }
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(false);
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        });
    }

    protected void saveSessionToPrefs(String userId) {
        SharedPreferences prefs = CCMTicketCode.getAppContext().getSharedPreferences("txccm_user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // skey and skey_type are stored per user by suffixing the key with userId, for example
        // "skey42". open_id has one global slot that the latest save overwrites.
        editor.putString("skey" + userId, skey);
        editor.putString("skey_type" + userId, skeyType);
        editor.putString("open_id", openId);
        editor.apply();
    }

    public boolean isLogicActive() {
        return logicActive;
    }

    public void release() {
        LogUtil.d(TAG, "release: ");
        // Drops all per-flow references so the callback and activity can be collected. logicActive
        // going false lets isLogicActive report idle.
        logicActive = false;
        callback = null;
        wxApi = null;
        params = null;
        activityRef = null;
        // Also finishes the shared static activity, which affects every BaseLogic instance using
        // it.
        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }
    }

    protected void loadSessionFromPrefs(String uin) {
        SharedPreferences prefs = CCMTicketCode.getAppContext().getSharedPreferences("txccm_user",
                Context.MODE_PRIVATE);
        // Keys missing for this uin give null, and appendCommonParams then leaves the session
        // parameters out.
        skey = prefs.getString("skey" + uin, null);
        skeyType = prefs.getString("skey_type" + uin, null);
        openId = prefs.getString("open_id", null);
    }

    protected void dismissProgress() {
        UIUtils.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // Setting the field to null after dismiss makes the next showProgress build a
                // fresh dialog for the current activity.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // ignore
                    }
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * 清除本地会话信息及缓存的卡片凭证
     */
    protected void clearSessionPrefs() {
        SharedPreferences.Editor editor = CCMTicketCode.getAppContext().getSharedPreferences("txccm_user",
                Context.MODE_PRIVATE).edit();
        // clear() removes every user's skey entries and open_id from "txccm_user", not only the
        // current user's. The cached card credential in TxccmCore is dropped too.
        editor.clear();
        editor.apply();
        TxccmCore.getInstance().clearCurrentCardCertInfo();
    }

    protected StringBuilder appendCommonParams(StringBuilder param) {
        //公共参数设置
        param.append("&appid=").append(wxAppId);
        // Every parameter begins with "&", so the caller's builder must already hold the start of
        // the query string.
        param.append("&ykt_id=").append(yktId);
        param.append("&svr_key_idx=1");
        // The string literal shown is encrypted with CertUtil's server public key and URL-encoded,
        // so the Base64-like output survives in a query string.
        param.append("&aes_key=").append(URLEncoder.encode(CertUtil.getInstance().encryptByServerPub("12345678901234567890123456789012")));
        param.append("&version=").append("4");
        //平台
        param.append("&platform=ANDROID");
        param.append("&client_ip=").append(Utils.getLocalIpAddress());
        //设备信息
        StringBuilder deviceInfo = new StringBuilder();
        // The format is "android|||MODEL,RELEASE,sdkN|||root_0|||deviceId"; for example, model X
        // on release 10 with SDK 29 gives "android|||X,10,sdk29|||root_0|||" followed by the id.
        deviceInfo.append("android|||").append(Build.MODEL).append(",");
        deviceInfo.append(Build.VERSION.RELEASE).append(",").append("sdk").append(Build.VERSION.SDK_INT).append("|||");
        deviceInfo.append("root_0").append("|||").append(Utils.getDeviceId(CCMTicketCode.getAppContext()));
        param.append("&device_info=").append(URLEncoder.encode(deviceInfo.toString()));

        // The session fields are only sent once loadSessionFromPrefs has found an skey. skeyType
        // and openId are appended as they are, even when null.
        if (skey != null) {
            param.append("&skey=").append(skey);
            param.append("&skey_type=").append(skeyType);
            param.append("&open_id=").append(openId);
        }
        return param;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
