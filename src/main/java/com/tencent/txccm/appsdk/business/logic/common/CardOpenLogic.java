/*
 * Drives card opening against the server. initData stores the caller's parameters, and
 * sendOpenCheck posts the first, signed check request. Each later step (real-name verify, SMS
 * code, trust-pay contract) posts to the open endpoint with the ssid returned by the previous
 * response. Every request is built the same way: a JSON req_data object, URL-encoded as UTF-8,
 * prefixed with "req_data=" and passed through appendCommonParams. A success response carries a
 * result_code that picks the next screen or the final callback, and a failure response goes
 * through handleErrorCode first. Sign-pay and login continue only while RegisterLogic or
 * FetchLogic reports itself active.
 */
package com.tencent.txccm.appsdk.business.logic.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;

import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.encrypt.CertUtil;
import com.tencent.txccm.appsdk.base.utils.CCMHttpEngine;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.SharePreferencesUtils;
import com.tencent.txccm.appsdk.base.utils.StartManager;
import com.tencent.txccm.appsdk.base.utils.ToastShowHandler;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.CCMConstants;
import com.tencent.txccm.appsdk.business.TxccmCore;
import com.tencent.txccm.appsdk.business.logic.BaseLogic;
import com.tencent.txccm.appsdk.business.logic.common.page.AuthActivity;
import com.tencent.txccm.appsdk.business.logic.common.page.RealNameActivity;
import com.tencent.txccm.appsdk.business.logic.common.page.SMSActivity;
import com.tencent.txccm.appsdk.business.logic.common.widget.CCMCommonDialog;
import com.tencent.txccm.appsdk.business.logic.RegisterLogic;
import com.tencent.txccm.appsdk.business.logic.fetch.FetchLogic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CardOpenLogic extends BaseLogic {
    private static final String TAG = "a";
    private static volatile CardOpenLogic instance = null;
    /**
     * Session id shared by all steps. It is overwritten from rsp_data of each successful check,
     * open, verify or SMS response, so each request sends the value from the latest response.
     */
    private String ssid;
    /**
     * Set only by initData and sent only by sendOpenCheck, as ykt_sign alongside sign_type.
     */
    private String sign;
    private String signType;

    private CardOpenLogic() {

    }

    /**
     * Lazy double-checked creation. The volatile field makes the second null check inside the lock
     * see an instance another thread has fully built, so only one instance is created.
     */
    public static CardOpenLogic getInstance() {
        if (instance == null) {
            synchronized (CardOpenLogic.class) {
                if (instance == null) {
                    instance = new CardOpenLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void initData(Activity activity, HashMap<String, Object> temperData, CCMCallback listener) {
        // The base call runs first so the shared base state is set before these fields are read.
        // String.valueOf turns a missing key into the text "null" rather than a null reference:
        // with no "sign" entry, sign becomes "null" and that text is sent to the server.
        super.initData(activity, temperData, listener);
        yktUnionId = String.valueOf(temperData.get("ykt_union_id"));
        phoneNo = String.valueOf(temperData.get("phone_no"));
        cityCode = String.valueOf(temperData.get("city_code"));
        timestamp = String.valueOf(temperData.get("timestamp"));
        signType = String.valueOf(temperData.get("sign_type"));
        sign = String.valueOf(temperData.get("sign"));
    }


    /**
     * Routes the open or check result code. 30 asks for real-name auth, 20 opens the SMS screen,
     * 10 starts trust-pay signing, 0 reports success and anything else reports 100011.
     */
    private void handleOpenResult(final JSONObject object, int resultCode, @NonNull Activity currentActivity) {
        // Only cancelling this dialog ends the flow, with 100001. Confirming opens the real-name
        // screen and leaves the flow open.
        if (resultCode == 30) {
            LogUtil.d(TAG, "mVerified set");
            CCMCommonDialog.showDialog(currentActivity, currentActivity.getString(R.string.txccm_real_name_auth),
                    currentActivity.getString(R.string.txccm_auth_txt),currentActivity.getString(R.string.txccm_give_up),
                    new CCMCommonDialog.CommonDialogListener() {
                        @Override
                        public void onConfirm() {
                            startRealNameActivity();
                        }

                        @Override
                        public void onCancel() {
                            Bundle bundle = new Bundle();
                            bundle.putString("ret_msg", currentActivity.getString(R.string.txccm_need_reopen));
                            sendCallback(100001, bundle);
                        }
                    });
            LogUtil.d(TAG, "mVerified seted");
        } else if (resultCode == 20) {
            LogUtil.d(TAG, "sendOpenCheck result_code == 20");
            startSMSActivity();
        } else if (resultCode == 10) {
            prepareSignPay(currentActivity, object);
        } else if (resultCode == 0) {
            // Success maps the server's card_id to ccm_open_id and also returns union_id, which
            // the SMS success path does not include.
            Bundle bundle = new Bundle();
            bundle.putString("ccm_open_id", object.optString("card_id"));
            bundle.putString("ykt_card_id", object.optString("ykt_card_id"));
            bundle.putString("union_id", object.optString("union_id"));
            sendCallback(0, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ret_msg", CCMTicketCode.getAppContext().getString(R.string.txccm_server_data_error));
            sendCallback(100011, bundle);
        }
    }

    /**
     * Logs the trust-pay payload and hands it to the base startSignPay. Both branches of
     * prepareSignPay reach signing through here.
     */
    private void startSignPay2(String trustpayInfo) {
        LogUtil.d(TAG, "startSignPay");
        LogUtil.d(TAG, "trustpayInfo = " + trustpayInfo);
        startSignPay(trustpayInfo);
    }

    /**
     * Sends the user's name and ID number for real-name checking, tied to the ssid from the
     * earlier check. Only codes 20 and 10 move the flow forward. Code 30 shows a toast and clears
     * both fields so the user can type again, with no callback. Any other code reports 100011.
     */
    public void sendVerify(@NonNull Activity currInstance, @NonNull EditText nameEtv, @NonNull EditText idCardEtv) {
        LogUtil.d("", "sendVerify");
        setCurrentActivity(currInstance);
        showProgress(currInstance.getString(R.string.txccm_wait_moment));
        JSONObject reqdata = new JSONObject();
        try {
            reqdata.putOpt("city_code", cityCode);
            reqdata.putOpt("ssid", ssid);
            // The two values are joined into one "name=…&creid_no=…" text and encrypted as a whole
            // with the server public key, so the plain values never appear in req_data.
            String rsaString = "name=" + nameEtv.getText() + "&creid_no=" + idCardEtv.getText();
            reqdata.putOpt("creid_info", CertUtil.getInstance().encryptByServerPub(rsaString));
        } catch (JSONException e) {

        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("req_data=");
        try {
            // URL-encoding keeps the JSON's braces, quotes and any "&" inside one form field. For
            // example {"a":1} becomes %7B%22a%22%3A1%7D.
            stringBuilder.append(URLEncoder.encode(reqdata.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e, "sendVerify: " + reqdata);
        }
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_OPEN_CGI,
                appendCommonParams(stringBuilder).toString(), new CCMHttpEngine.BLCallbackListener() {
                    @Override
                    public boolean onBLCallbackFailure(int errCode, JSONObject object) {
                        LogUtil.d(TAG, "sendOpenCheck onBLCallbackFailure data=" + object);
                        dismissProgress();
                        // handleErrorCode gets the first chance. When it handles the code it has
                        // already sent its own callback or dialog, so the generic 100011 is
                        // skipped.
                        if (handleErrorCode(currInstance, object)) {
                            return true;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("ret_msg", object.optString("retmsg"));
                        sendCallback(100011, bundle);
                        return false;
                    }

                    @Override
                    public void onBLCallbackSuccess(int errCode, JSONObject object) {
                        LogUtil.d(TAG, "sendVerify onBLCallbackSuccess data=" + object.toString());
                        dismissProgress();
                        JSONObject rspData = object.optJSONObject("rsp_data");
                        // rsp_data is logged with toString, so this path expects the server to
                        // always include it on success.
                        LogUtil.d(TAG, "rsp_data=" + rspData.toString());
                        ssid = rspData.optString("ssid");
                        int resultCode = rspData.optInt("result_code");
                        LogUtil.d(TAG, "result_code=" + resultCode);
                        if (resultCode == 30) {
                            ToastShowHandler.getInstance().showToast(currInstance, R.string.txccm_real_name_failed);
                            nameEtv.setText("");
                            idCardEtv.setText("");
                        } else if (resultCode == 20) {
                            startSMSActivity();
                        } else if (resultCode == 10) {
                            prepareSignPay(currInstance, rspData);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("ret_msg", currInstance.getString(R.string.txccm_server_data_error));
                            sendCallback(100011, bundle);
                        }
                    }
                });
    }

    /**
     * Submits the SMS code the user typed, with the current ssid and yktId as card_id. Result 0
     * finishes with success and any other result reports 100011.
     */
    public void sendOpenCheckSms(@NonNull Activity callbackActivity, String smsCode) {
        LogUtil.d("", "sendOpenCheckSms");
        setCurrentActivity(callbackActivity);
        showProgress(callbackActivity.getString(R.string.txccm_wait_moment));
        JSONObject reqdata = new JSONObject();
        try {
            reqdata.putOpt("ssid", ssid);
            reqdata.putOpt("ykt_union_id", yktUnionId);
            reqdata.putOpt("card_id", yktId);
            reqdata.putOpt("city_code", cityCode);
            reqdata.putOpt("sms_code", smsCode);
        } catch (JSONException e) {

        }
        StringBuilder sb = new StringBuilder();
        sb.append("req_data=");
        try {
            sb.append(URLEncoder.encode(reqdata.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e, "sendOpenCheckSms: " + reqdata.toString());
        }
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_OPEN_CGI,
                appendCommonParams(sb).toString(), new CCMHttpEngine.BLCallbackListener() {
                    @Override
                    public boolean onBLCallbackFailure(int errCode, JSONObject data) {
                        LogUtil.d(TAG, "sendOpenCheckSms onBLCallbackFailure data=" + data);
                        dismissProgress();
                        // On an unhandled failure no callback is sent. The server's retmsg is only
                        // shown in an OK dialog whose listener does nothing, so the flow stays
                        // open for another attempt.
                        if (handleErrorCode(callbackActivity, data)) {
                            return true;
                        }
                        String errmsg = data.optString("retmsg");
                        CCMCommonDialog.showDialog(callbackActivity, errmsg, callbackActivity.getString(R.string.txccm_ok), null, new CCMCommonDialog.CommonDialogListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        return false;
                    }

                    @Override
                    public void onBLCallbackSuccess(int errCode, JSONObject object) {
                        LogUtil.d(TAG, "sendOpenCheckSms onBLCallbackSuccess data=" + object.toString());
                        dismissProgress();
                        JSONObject rspData = object.optJSONObject("rsp_data");
                        ssid = rspData.optString("ssid");
                        int resultCode = rspData.optInt("result_code");
                        if (resultCode == 0) {
                            Bundle bundle = new Bundle();
                            // The success bundle holds ccm_open_id and ykt_card_id but not
                            // union_id.
                            bundle.putString("ccm_open_id", rspData.optString("card_id"));
                            bundle.putString("ykt_card_id", rspData.optString("ykt_card_id"));
                            sendCallback(0, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("ret_msg", callbackActivity.getString(R.string.txccm_server_data_error));
                            sendCallback(100011, bundle);
                        }
                    }
                });

    }

    /**
     * First request of the flow, sent to the check endpoint rather than the open endpoint. It
     * needs initData to have run, since it sends cityCode, yktUnionId, the caller's sign and
     * signType, and the phone number encrypted with the server public key. card_id is sent empty.
     */
    public void sendOpenCheck(@NonNull Activity callbackActivity) {
        LogUtil.d("", "sendOpenCheck");
        setCurrentActivity(callbackActivity);
        // Uses the application context for the text, unlike the later steps, which read it from
        // the passed activity.
        showProgress(CCMTicketCode.getAppContext().getString(R.string.txccm_wait_moment));
        JSONObject reqdata = new JSONObject();
        try {
            reqdata.putOpt("city_code", cityCode);
            reqdata.putOpt("card_id", "");
            reqdata.putOpt("ykt_union_id", yktUnionId);
            reqdata.putOpt("phone", CertUtil.getInstance().encryptByServerPub(phoneNo));
            reqdata.putOpt("ykt_sign", sign);
            reqdata.putOpt("sign_type", signType);
        } catch (JSONException e) {

        }
        StringBuilder sb = new StringBuilder();
        sb.append("req_data=");
        try {
            sb.append(URLEncoder.encode(reqdata.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e, "sendOpenCheck: " + reqdata.toString());
        }
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_CHECK_CGI,
                appendCommonParams(sb).toString(), new CCMHttpEngine.BLCallbackListener() {
                    @Override
                    public boolean onBLCallbackFailure(int errCode, JSONObject data) {
                        LogUtil.d(TAG, "sendOpenCheck onBLCallbackFailure data=" + data);
                        dismissProgress();
                        if (handleErrorCode(callbackActivity, data)) {
                            return true;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("ret_msg", data.optString("retmsg"));
                        sendCallback(100011, bundle);
                        return false;
                    }

                    @Override
                    public void onBLCallbackSuccess(int errcode, JSONObject object) {
                        LogUtil.d(TAG, "sendOpenCheck onBLCallbackSuccess data=" + object.toString());
                        dismissProgress();
                        JSONObject rspData = object.optJSONObject("rsp_data");
                        // Keeps the ssid before routing, so whichever step handleOpenResult starts
                        // sends this session.
                        ssid = rspData.optString("ssid");
                        LogUtil.d(TAG, "mSSid=" + ssid);
                        int resultCode = rspData.optInt("result_code");
                        LogUtil.d(TAG, "result_code=" + resultCode);
                        handleOpenResult(rspData, resultCode, callbackActivity);
                    }
                });
    }

    /**
     * Asks the server to send the SMS code again for the current ssid. setCurrentActivity is not
     * called here, so the activity set by the previous step stays current.
     */
    public void sendResend(@NonNull Activity currInstance) {
        LogUtil.d("", "sendResend");
        showProgress(currInstance.getString(R.string.txccm_wait_moment));
        JSONObject reqdata = new JSONObject();
        try {
            reqdata.putOpt("ssid", ssid);
        } catch (JSONException e) {

        }
        StringBuilder sb = new StringBuilder();
        sb.append("req_data=");
        try {
            sb.append(URLEncoder.encode(reqdata.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e, "sendResend: " + reqdata.toString());
        }
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_RESEND_CGI,
                appendCommonParams(sb).toString(), new CCMHttpEngine.BLCallbackListener() {
                    @Override
                    public boolean onBLCallbackFailure(int errCode, JSONObject data) {
                        LogUtil.d(TAG, "sendResend onBLCallbackFailure data=" + data.toString());
                        dismissProgress();
                        // An unhandled failure sends no callback. The result of handleErrorCode is
                        // returned as is.
                        return handleErrorCode(currInstance, data);
                    }

                    @Override
                    public void onBLCallbackSuccess(int errCode, JSONObject object) {
                        LogUtil.d(TAG, "sendResend onBLCallbackSuccess data=" + object.toString());
                        dismissProgress();
                        // Success only shows a toast. ssid is not refreshed from this response.
                        ToastShowHandler.getInstance().showToast(currInstance, R.string.txccm_send_sms_toast);
                    }
                });
    }

    /**
     * Entered on result code 10. The contract code is kept in reservedString for sendOpenTrustPay
     * and also written to the "txccm_app" preferences under "trust_code" before signing starts.
     * RegisterLogic, when active, signs at once. FetchLogic asks for confirmation first. If
     * neither is active, nothing further happens.
     */
    public void prepareSignPay(@NonNull Activity currActivity, @NonNull JSONObject object) {
        LogUtil.d(TAG, "prepareSignPay");
        reservedString = object.optString("trustpay_contract_code");
        SharePreferencesUtils.saveSPString(currActivity, "txccm_app", "trust_code", reservedString);
        final String trustpayInfo = object.optString("trustpay_info");
        if (RegisterLogic.getInstance().isLogicActive()) {
            startSignPay2(trustpayInfo);
        } else if (FetchLogic.getInstance().isLogicActive()) {
            CCMCommonDialog.showDialog(currActivity, currActivity.getString(R.string.txccm_re_trust_pay),
                    currActivity.getString(R.string.txccm_ok), currActivity.getString(R.string.txccm_give_up), new CCMCommonDialog.CommonDialogListener() {
                        @Override
                        public void onConfirm() {
                            startSignPay2(trustpayInfo);
                        }

                        @Override
                        public void onCancel() {
                            Bundle bundle = new Bundle();
                            bundle.putString("ret_msg", "需要重新开通");
                            // Declining the re-sign prompt ends the flow with 100007, a different
                            // code from the real-name cancel (100001).
                            sendCallback(100007, bundle);
                        }
                    });
        }
    }

    /**
     * Sent after trust-pay signing. It carries the contract code that prepareSignPay kept in
     * reservedString. The response goes back through handleOpenResult, so the server can still ask
     * for real-name, SMS or another signing step.
     */
    public void sendOpenTrustPay(@NonNull Activity currInstance) {
        LogUtil.d("", "sendOpenTrustPay");
        setCurrentActivity(currInstance);
        showProgress(currInstance.getString(R.string.txccm_wait_moment));
        JSONObject reqdata = new JSONObject();
        try {
            reqdata.putOpt("ssid", ssid);
            reqdata.putOpt("ykt_union_id", yktUnionId);
            reqdata.putOpt("card_id", yktId);
            reqdata.putOpt("city_code", cityCode);
            reqdata.putOpt("trustpay_contract_code", reservedString);
        } catch (JSONException e) {

        }
        StringBuilder sb = new StringBuilder();
        sb.append("req_data=");
        try {
            sb.append(URLEncoder.encode(reqdata.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e, "sendOpenTrustPay: " + reqdata.toString());
        }
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_OPEN_CGI,
                appendCommonParams(sb).toString(), new CCMHttpEngine.BLCallbackListener() {
                    @Override
                    public boolean onBLCallbackFailure(int errCode, JSONObject data) {
                        LogUtil.d(TAG, "sendOpenTrustPay onBLCallbackFailure data=" + data);
                        dismissProgress();
                        if (handleErrorCode(currInstance, data)) {
                            return true;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("ret_msg", data.optString("retmsg"));
                        sendCallback(100011, bundle);
                        return false;
                    }

                    @Override
                    public void onBLCallbackSuccess(int errCode, JSONObject object) {
                        LogUtil.d(TAG, "sendOpenTrustPay onBLCallbackSuccess data=" + object.toString());
                        dismissProgress();
                        JSONObject rspData = object.optJSONObject("rsp_data");
                        ssid = rspData.optString("ssid");
                        int resultCode = rspData.optInt("result_code");
                        handleOpenResult(rspData, resultCode, currInstance);
                    }
                });
    }


    /**
     * @return 返回true表示已处理相应错误
     */
    public boolean handleErrorCode(final Activity currentActivity, JSONObject json) {
        // retcode is read twice: as an int for the local codes -100 and -101, and as a string for
        // the server codes. For example, "253020210" gives the int 253020210, which matches
        // neither local code, then matches the string branch, so the certificates are cleared and
        // 100001 is sent.
        final String retcode = json.optString("retcode");
        int code = json.optInt("retcode");
        // The two negative codes each end the flow with 100011 and a fixed message, before any
        // server code is checked.
        if(-100 == code) {
            Bundle bundle = new Bundle();
            bundle.putString("ret_msg", "网络错误");
            sendCallback(100011, bundle);
            return true;
        }else if(-101 == code) {
            Bundle bundle = new Bundle();
            bundle.putString("ret_msg", "返回数据解析失败");
            sendCallback(100011, bundle);
            return true;
        }
        if("912314003".equals(retcode)) {
            startWxJump();
            return true;
        } else if("912314001".equals(retcode) || "253020210".equals(retcode)) {
            // Clears the user and card certificates for this union id and device, then reports
            // 100001 with the reopen message.
            TxccmCore.getInstance().clearUserAndCardCert(currentActivity, yktUnionId, Utils.getDeviceId(currentActivity));
            Bundle bundle = new Bundle();
            bundle.putString("ret_msg", currentActivity.getString(R.string.txccm_need_reopen));
            sendCallback(100001, bundle);
            return true;
        } else if ("912314005".equals(retcode)) {
            // Unlike 253020208 below, this code also clears the saved session before the
            // certificates. Both codes show the server's retmsg in a dialog and send no callback.
            clearSessionPrefs();
            TxccmCore.getInstance().clearUserAndCardCert(currentActivity, yktUnionId, Utils.getDeviceId(currentActivity));
            showMessageDialog(currentActivity, json.optString("retmsg"));
            return true;
        } else if ("253020208".equals(retcode)) {
            TxccmCore.getInstance().clearUserAndCardCert(currentActivity, yktUnionId, Utils.getDeviceId(currentActivity));
            showMessageDialog(currentActivity, json.optString("retmsg"));
            return true;
        } else {
            // Any other code is left to the caller, which then reports it itself.
            return false;
        }
    }

    public void startRealNameActivity() {
        // Started from the application context, so this does not need the current activity.
        StartManager.startActivity(CCMTicketCode.getAppContext(), RealNameActivity.class);
    }

    public void startSMSActivity() {
        Bundle bundle = new Bundle();
        // The phone number from initData is passed so the SMS screen can use it under
        // extra_phone_no.
        bundle.putString("extra_phone_no", phoneNo);
        StartManager.startActivity(CCMTicketCode.getAppContext(), SMSActivity.class, bundle);
    }

    public void startAuthActivity() {
        StartManager.startActivity(CCMTicketCode.getAppContext(), AuthActivity.class);
    }

    /**
     * Exchanges the code for a session. wxAppId and yktId must both be non-empty, otherwise 100004
     * is sent and no request is made. On success skey, skeyType and openId are stored and saved
     * under yktUnionId, then the active caller continues: RegisterLogic opens the auth screen and
     * FetchLogic resumes its request.
     */
    public void sendLogin(Activity currentActivity, String code) {
        LogUtil.d("", "sendLogin");
        setCurrentActivity(currentActivity);
        if(TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(yktId)) {
            sendCallbackByResId(100004, R.string.txccm_common_error);
            return;
        }
        showProgress(CCMTicketCode.getAppContext().getString(R.string.txccm_wait_moment));
        JSONObject reqdata = new JSONObject();
        try {
            reqdata.put("code", code);
        } catch (JSONException e) {

        }
        StringBuilder sb = new StringBuilder();
        sb.append("req_data=");
        try {
            sb.append(URLEncoder.encode(reqdata.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e, reqdata.toString());
        }
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_LOGIN_CGI,
                appendCommonParams(sb).toString(), new CCMHttpEngine.BLCallbackListener() {
                    @Override
                    public boolean onBLCallbackFailure(int errCode, JSONObject data) {
                        LogUtil.d("MyTag", "sendLogin onBLCallbackFailure data=" + data);
                        dismissProgress();
                        // Login failures skip handleErrorCode and always report 100011 with the
                        // server's retmsg.
                        Bundle bundle = new Bundle();
                        bundle.putString("ret_msg", data.optString("retmsg"));
                        sendCallback(100011, bundle);
                        return false;
                    }

                    @Override
                    public void onBLCallbackSuccess(int errCode, JSONObject object) {
                        LogUtil.d("MyTag", "sendLogin onBLCallbackSuccess");
                        dismissProgress();
                        JSONObject rspData = object.optJSONObject("rsp_data");
                        skey = rspData.optString("skey");
                        skeyType = rspData.optString("skey_type");
                        openId = rspData.optString("openid");
                        saveSessionToPrefs(yktUnionId);
                        if (RegisterLogic.getInstance().isLogicActive()) {
                            CardOpenLogic.getInstance().startAuthActivity();
                        } else if (FetchLogic.getInstance().isLogicActive()) {
                            FetchLogic.getInstance().resumeRequest();
                        }
                    }
                });
    }

    @Override
    public void onFinishLogic(int code, Bundle bundle) {
        if (RegisterLogic.getInstance().isLogicActive()) {
            RegisterLogic.getInstance().onFinishLogic(code, bundle);
        } else if (FetchLogic.getInstance().isLogicActive()) {
            FetchLogic.getInstance().onFinishLogic(code, bundle);
        }
        super.onFinishLogic(code, bundle);
    }

}
