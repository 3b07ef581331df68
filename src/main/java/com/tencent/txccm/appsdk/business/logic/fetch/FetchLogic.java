/*
 * Fetches and renders a ride QR code for the current card. startFetch validates input, restores
 * the stored session and trust code, then either jumps out through startWxJump or calls
 * checkCardCertState. checkCardCertState uses the stored card certificate to either render a code
 * at once, throttle a background refresh, or request a new certificate. The request chain is
 * sendUserCert, then sendCardCert, then requestQrCode, then genQrCode, with every certificate read
 * and written through TxccmCore under yktUnionId. requestType and refreshType persist on the
 * singleton, so resumeRequest can replay a request that CardOpenLogic.handleErrorCode took over.
 */
package com.tencent.txccm.appsdk.business.logic.fetch;

import android.app.Activity;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.R;
import com.tencent.txccm.appsdk.base.encrypt.AES;
import com.tencent.txccm.appsdk.base.encrypt.CertUtil;
import com.tencent.txccm.appsdk.base.encrypt.CryptoServiceImpl;
import com.tencent.txccm.appsdk.base.encrypt.MD5;
import com.tencent.txccm.appsdk.base.encrypt.RSA;
import com.tencent.txccm.appsdk.base.encrypt.SM2Utils;
import com.tencent.txccm.appsdk.base.encrypt.Util;
import com.tencent.txccm.appsdk.base.utils.CCMHttpEngine;
import com.tencent.txccm.appsdk.base.utils.DateUtils;
import com.tencent.txccm.appsdk.base.utils.LocationUtil;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.SharePreferencesUtils;
import com.tencent.txccm.appsdk.base.utils.SignUtil;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.CCMConstants;
import com.tencent.txccm.appsdk.business.TxccmCore;
import com.tencent.txccm.appsdk.business.logic.BaseLogic;
import com.tencent.txccm.appsdk.business.logic.CardRefreshLogic;
import com.tencent.txccm.appsdk.business.logic.TimeCheck;
import com.tencent.txccm.appsdk.business.logic.common.CardOpenLogic;
import com.tencent.txccm.appsdk.business.model.CardCertInfo;
import com.tencent.txccm.appsdk.business.model.UserCertInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton built on BaseLogic. Fields such as ccmOpenId, yktCardId, yktUnionId, cityCode,
 * reservedString, params and callback are not declared here, so they come from the base class and
 * are shared by every method below.
 */
public class FetchLogic extends BaseLogic {
    private static final String logTag = "FetchLogic";
    /**
     * volatile, so the double-checked locking in getInstance never publishes a half-built object
     * to another thread.
     */
    private static volatile FetchLogic instance;

    /**
     * Marks which request an interrupted flow should replay. It is set before a handler returns
     * true from its failure callback, and resumeRequest reads it.
     */
    protected enum TRequestType {
        ENone,//不需要续传
        EUserCert,//请求UserCert接口
        ECardCert,//请求CardCert接口
        EStartFetch,//请求startFetch接口
    }

    /**
     * Starts at ENone. It changes only when handleErrorCode claims a failure or when startFetch
     * needs startWxJump. resumeRequest does not clear it after replaying.
     */
    private TRequestType requestType = TRequestType.ENone;
    /**
     * Sent as nonce_str in every card certificate request and incremented after each request is
     * built. It starts at a random value in 0..1342177278, so the first request from a new process
     * is not predictable.
     */
    private int nonceStr;
    /**
     * Last refresh_reason passed to sendCardCert. refreshCardCert and resumeRequest reuse it so
     * that a retried request keeps its reason.
     */
    private int refreshType;

    private FetchLogic() {
        // SecureRandom picks the starting nonce. Later nonces are consecutive increments of it.
        nonceStr = new SecureRandom().nextInt(1342177279);
        refreshType = 0;
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from both constructing.
     */
    public static FetchLogic getInstance() {
        if (instance == null) {
            synchronized (FetchLogic.class) {
                if (instance == null) {
                    instance = new FetchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Entry point. The order matters: parameters are validated before initData so that no state is
     * set for a rejected call, and both identifiers are checked before any preference or
     * certificate access.
     */
    public void startFetch(@NonNull Activity activity, @NonNull HashMap<String, Object> params, @NonNull final CCMCallback callback) {
        // If validateAndSaveParams returns false the flow stops here, and this method sends no
        // callback of its own.
        if (!validateAndSaveParams(params, callback)) {
            return;
        }

        // The override below also passes the same activity, params and callback to CardOpenLogic,
        // so both logic objects report to one caller.
        initData(activity, params, callback);

        // Both missing-identifier cases return result 100004 and differ only in ret_msg. No
        // network request is made.
        if (Utils.isTextEmpty(ccmOpenId)) {
            HashMap<String, Object> retParams = new HashMap<>();
            retParams.put("ret_msg", "ccm open id is null");
            notifyCallback(callback, 100004, retParams);
            return;
        } else if (Utils.isTextEmpty(yktCardId)) {
            HashMap<String, Object> retParams = new HashMap<>();
            retParams.put("ret_msg", "ykt_card_id is null");
            notifyCallback(callback, 100004, retParams);
            return;
        }

        // The open id is written only when it differs from the stored one. Equal values, including
        // both empty, cause no write.
        String storedOpenId = SharePreferencesUtils.getSPString(activity, "txccm_user", "spkey_ccm_open_id", "");
        if (!TextUtils.equals(ccmOpenId, storedOpenId)) {
            SharePreferencesUtils.saveSPString(activity, "txccm_user", "spkey_ccm_open_id", ccmOpenId);
        }

        // Trust code cached in reservedString. When it is non-empty, sendCardCert adds it to both
        // the signed string and the JSON body as trustpay_contract_code.
        reservedString = SharePreferencesUtils.getSPString(activity, "txccm_app", "trust_code", "");

        // The three fields checked next are read after this load. If any of them is empty,
        // EStartFetch is recorded so that resumeRequest later runs checkCardCertState after the
        // jump returns.
        loadSessionFromPrefs(yktUnionId);
        if (TextUtils.isEmpty(skey) || TextUtils.isEmpty(skeyType) || TextUtils.isEmpty(openId)) {
            requestType = TRequestType.EStartFetch;
            startWxJump();
        } else {
            checkCardCertState(activity);
        }
    }

    /**
     * Re-sends the card certificate request with the last refresh reason. failProcess is false, so
     * one user-certificate re-fetch is still allowed if the server rejects the user certificate.
     */
    public void refreshCardCert(@NonNull Activity activity) {
        setCurrentActivity(activity);
        sendCardCert(activity, refreshType, false);
    }

    /**
     * Requests a new user certificate from a locally generated CSR. On success it stores the
     * certificate with a private key and chains straight into sendCardCert with reason 1.
     * failProcess is passed through unchanged, and that value stops the card-certificate failure
     * handler from starting this method a second time.
     */
    public void sendUserCert(@NonNull final Activity activity, final boolean failProcess) {
        LogUtil.d("", "sendUsrCert() called with: failProcess = [" + failProcess + "]");
        showProgress(activity.getString(R.string.txccm_wait_moment));
        JSONObject jsonObject = new JSONObject();

        try {
            // card_id carries ccmOpenId here, not yktCardId. The same mapping is used in
            // sendCardCert and refreshCardData.
            jsonObject.putOpt("card_id", ccmOpenId);
            jsonObject.putOpt("city_code", cityCode);
            String csr = CertUtil.getInstance().getCertApplyCSR();
            jsonObject.putOpt("csr", csr);
        } catch (JSONException e) {
        }

        StringBuilder data = new StringBuilder();
        data.append("req_data=");
        try {
            // Body format is req_data=<URL-encoded JSON>. appendCommonParams then adds the shared
            // parameters before the request is sent.
            data.append(URLEncoder.encode(jsonObject.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }

        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_USER_CERT_CGI, appendCommonParams(data).toString(), new CCMHttpEngine.BLCallbackListener() {
            @Override
            public void onBLCallbackSuccess(int requestCmd, final JSONObject data) {
                LogUtil.d(logTag, "sendUsrCert onBLCallbackSuccess data=" + data.toString());

                dismissProgress();

                JSONObject rsp_data = data.optJSONObject("rsp_data");

                // svrKey is read but not used in this method.
                String svrKey = rsp_data.optString("svr_key");
                String userCertInfo = rsp_data.optString("user_cert_info");
                if (!TextUtils.isEmpty(userCertInfo)) {
                    LogUtil.d(logTag, "onBLCallbackSuccess user_cert_info=" + userCertInfo);
                    // user_cert_info is a URL query-style string. It is turned into JSON so that
                    // user_cert_cn and user_cert can be read by name.
                    JSONObject certInfoObject = Utils.urlParam2Json(userCertInfo);
                    // The encoded private key from CertUtil is stored with the certificate.
                    // RSA.sign and RSA.decrypt in sendCardCert receive yktUnionId, which is the
                    // same key under which this certificate is saved.
                    byte[] pKey = CertUtil.getInstance().genRSAPrivateCrtKey().getEncoded();
                    String userCertNo = certInfoObject.optString("user_cert_cn");
                    String userCert = certInfoObject.optString("user_cert");

                    UserCertInfo certInfo = new UserCertInfo(userCertNo, userCert, pKey);
                    certInfo.setCertSignAlgName("SHA1WithRSA");

                    // TxccmCore is initialised with the app context, yktUnionId and device id
                    // before each read or save in this file, so the store is always opened for the
                    // current card user.
                    TxccmCore.getInstance().init(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                    int ret = TxccmCore.getInstance().saveUserCert(certInfo, yktUnionId);
                    LogUtil.d(logTag, "certInfo.getUserPrivateKey().length =" + certInfo.getUserPrivateKey().length);
                    LogUtil.d(logTag, "saveUserCert ret =" + ret);
                    // Reason 1 is the first value in the refresh_reason list on
                    // checkCardCertState. After a fresh user certificate, any stored card
                    // certificate is therefore refreshed as if none existed.
                    sendCardCert(activity, 1, failProcess);
                } else {
                    // An empty user_cert_info is reported as 100011 with a fixed message. The card
                    // certificate request is not made.
                    Bundle bundle = new Bundle();
                    bundle.putString("ret_msg", "用户设备证书获取失败");
                    sendCallback(100011, bundle);
                }
            }

            @Override
            public boolean onBLCallbackFailure(int requestCmd, JSONObject data) {
                LogUtil.d(logTag, "sendUsrCert onBLCallbackFailure data=" + data);
                dismissProgress();

                // When CardOpenLogic takes over the error, EUserCert is recorded and true is
                // returned, so resumeRequest can resend this request later. In every other case
                // the server retmsg goes to the caller as 100011.
                if (CardOpenLogic.getInstance().handleErrorCode(activity, data)) {
                    requestType = TRequestType.EUserCert;
                    return true;
                } else {
                    String tips = data.optString("retmsg");
                    sendCallbackWithMessage(100011, tips);

                    return false;
                }
            }
        });
    }

    /**
     * Builds a signed card certificate request and handles every server outcome. type is the
     * refresh_reason. Types 3, 5 and 6 are silent: they show no progress and usually skip UI
     * callbacks, because checkCardCertState has already rendered a code from the existing
     * certificate before sending them. failProcess limits user-certificate recovery to one
     * attempt.
     */
    public void sendCardCert(@NonNull final Activity activity, final int type, final boolean failProcess) {
        LogUtil.d("", "sendCardCert() called with: type = [" + type + "], failProcess = [" + failProcess + "]");
        refreshType = type;
        // Example: checkCardCertState sends type 6 after showing a code, so the user sees no
        // spinner. Types 1, 2 and 4 arrive when no usable certificate exists, so they show
        // progress.
        final boolean silentRequest = type == 3 || type == 5 || type == 6;
        if (!silentRequest) {
            showProgress(activity.getString(R.string.txccm_wait_moment));
        }

        // Unix seconds. The same value goes into the signed string and the JSON body, so the
        // server can check the signature against the body.
        long timeStamp = System.currentTimeMillis() / 1000;
        StringBuilder reqData = new StringBuilder();
        try {
            // Signature input as key=value pairs. It carries the same values as the JSON body
            // below except ykt_id and sign, and it ends with cn. Example before sorting:
            // card_id=A&ykt_card_id=B&city_code=C&refresh_reason=1&timestamp=1000&nonce_str=42&cn=X.
            StringBuilder paramString = new StringBuilder();
            paramString.append("card_id=").append(ccmOpenId);
            paramString.append("&ykt_card_id=").append(yktCardId);
            paramString.append("&city_code=").append(this.cityCode);
            paramString.append("&refresh_reason=").append(type);

            TxccmCore.getInstance().init(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
            CardCertInfo cci = TxccmCore.getInstance().getCardCert(yktUnionId);
            // With no stored card certificate, the cc_* fields are omitted from both the signed
            // string and the body.
            if (null != cci) {
                paramString.append("&cc_no=").append(cci.getCcNo());
                paramString.append("&cc_use_count=").append(cci.getUseCount());
                paramString.append("&cc_use_limit=").append(cci.getUseLimit());
                // The MD5 in the signed string is taken over the URL-decoded cc data, which
                // matches the cc_md5 value put in the body further down.
                paramString.append("&cc_md5=").append(MD5.Md5(Utils.urlDecode(cci.getCcData())));
                LogUtil.d("", "cc_data = " + cci.getCcData());
                LogUtil.d("", "cc_md5 = " + MD5.Md5(cci.getCcData()));
            }

            // The trust code is re-read from preferences when the cache is empty, so a value saved
            // after startFetch still gets included.
            if (TextUtils.isEmpty(reservedString)) {
                reservedString = SharePreferencesUtils.getSPString(activity, "txccm_app", "trust_code", "");
            }
            if (!TextUtils.isEmpty(reservedString)) {
                LogUtil.d(logTag, "mTrustCode = " + reservedString);
                paramString.append("&").append("trustpay_contract_code").append("=").append(reservedString);
            }

            paramString.append("&timestamp=").append(timeStamp).append("&nonce_str=").append(nonceStr).append("&cn=");
            UserCertInfo userCertInfo = TxccmCore.getInstance().getUserCert(yktUnionId);
            // Without a user certificate there is no cn and no signing key, so the method reports
            // 100004 and sends nothing.
            if (userCertInfo == null) {
                sendCallbackByResId(100004, R.string.txccm_common_error);
                return;
            }
            // Utils.sortKeyValue receives the whole query string. A null result aborts with 100004
            // before any signing.
            String sorted = Utils.sortKeyValue(paramString.append(userCertInfo.getUserCertNo()).toString());
            LogUtil.d("", "sorted = " + sorted);
            if (sorted == null) {
                sendCallbackByResId(100004, R.string.txccm_common_error);
                return;
            }

            // Signs with the key stored for yktUnionId. A null signature aborts with 100004.
            byte[] signData = RSA.sign(sorted.getBytes(), yktUnionId);
            if (signData == null) {
                sendCallbackByResId(100004, R.string.txccm_common_error);
                return;
            }
            // Base64.DEFAULT inserts line breaks, and they are removed so the signature sits on
            // one line inside the JSON string.
            String sign = Base64.encodeToString(signData, Base64.DEFAULT).replaceAll("\n", "");

            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("card_id", ccmOpenId);
            jsonObject.putOpt("ykt_card_id", yktCardId);
            jsonObject.putOpt("city_code", cityCode);
            jsonObject.putOpt("ykt_id", yktId);
            jsonObject.putOpt("refresh_reason", type);
            if (null != cci) {
                jsonObject.putOpt("cc_no", cci.getCcNo());
                jsonObject.putOpt("cc_use_count", cci.getUseCount());
                jsonObject.putOpt("cc_use_limit", cci.getUseLimit());
                String cc = Utils.urlDecode(cci.getCcData());
                // Empty decoded cc data aborts the request. Only non-silent calls report 100004. A
                // silent call just returns, and the code already on screen stays.
                if (TextUtils.isEmpty(cc)) {
                    if (!silentRequest) {
                        sendCallbackByResId(100004, R.string.txccm_common_error);
                    }
                    return;
                }

                jsonObject.putOpt("cc_md5", MD5.Md5(cc));
            }
            if (!TextUtils.isEmpty(reservedString)) {
                jsonObject.putOpt("trustpay_contract_code", reservedString);
            }

            jsonObject.putOpt("timestamp", timeStamp);
            jsonObject.putOpt("nonce_str", nonceStr);
            jsonObject.putOpt("cn", userCertInfo.getUserCertNo());
            jsonObject.putOpt("sign", sign);
            // The increment runs after the body is built, so the next request carries nonce+1
            // whether or not this one succeeds.
            ++nonceStr;

            reqData.append("req_data=");
            try {
                reqData.append(URLEncoder.encode(jsonObject.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("", e, new Object[0]);
            }
        } catch (JSONException e) {
            LogUtil.d("error = " + e.getMessage());
        }

        LogUtil.d(logTag, "sendCardCert type = " + type);
        CCMHttpEngine.getInstance().sendRequest(CCMConstants.UrlConstant.URL_CARD_CERT_CGI, appendCommonParams(reqData).toString(), new CCMHttpEngine.BLCallbackListener() {
            @Override
            public void onBLCallbackSuccess(int requestCmd, final JSONObject data) {
                LogUtil.d(logTag, "sendCardCert type = " + type);
                LogUtil.d(logTag, "sendCardCert onBLCallbackSuccess data=" + data.toString());
                dismissProgress();

                // result_code 0 means the server processed the refresh, and refresh_result selects
                // the outcome: 0 reports 100011; 2 updates the existing certificate's metadata
                // only; any other value delivers a new encrypted certificate.
                JSONObject rsp_data = data.optJSONObject("rsp_data");

                int result = rsp_data.optInt("result_code");
                if (0 == result) {
                    final int refreshResult = rsp_data.optInt("refresh_result");
                    LogUtil.d(logTag, "sendCardCert refresh_result = " + refreshResult);
                    LogUtil.d(logTag, "silentRequest =" + silentRequest);
                    // refresh_result 0 reports 100011 even for silent requests.
                    if (0 == refreshResult) {
                        sendCallbackByResId(100011, R.string.txccm_common_error);
                        return;
                    }

                    // Metadata update path. Keys, cc data, validity times and the time offset of
                    // the stored certificate are kept, and only counters, limits, flags and
                    // qrcode_type are overwritten from the response.
                    if (2 == refreshResult) {
                        TxccmCore.getInstance().init(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        CardCertInfo cardCertInfo = TxccmCore.getInstance().getCardCert(yktUnionId);
                        if (null != cardCertInfo) {
                            cardCertInfo.setCcNo(rsp_data.optString("cc_no"));
                            cardCertInfo.setPreupdateTime(rsp_data.optLong("cc_preupdate_time"));
                            cardCertInfo.setPreupdateCount(rsp_data.optInt("cc_preupdate_count"));
                            cardCertInfo.setUseLimit(rsp_data.optInt("cc_use_limit"));
                            cardCertInfo.setUseCount(rsp_data.optInt("cc_use_count"));
                            cardCertInfo.setCityCode(rsp_data.optString("city_code"));
                            cardCertInfo.setCn(rsp_data.optString("cn"));
                            cardCertInfo.setYktId(rsp_data.optString("ykt_id"));
                            cardCertInfo.setUserFunctionTag(rsp_data.optString("user_function_tag"));
                            cardCertInfo.setLbsLimit(rsp_data.optString("lbs_limit"));
                            cardCertInfo.setRefreshInterval(rsp_data.optInt("refresh_interval"));
                            cardCertInfo.setPreRefreshProtect(rsp_data.optInt("pre_refresh_protect"));
                            cardCertInfo.setExtraDataFillTag(rsp_data.optString("extra_data_fill_tag"));
                            cardCertInfo.setAccNo(rsp_data.optString("acc_no"));
                            cardCertInfo.setCcType(rsp_data.optInt("qrcode_type"));
                            cardCertInfo.setCardDataType(rsp_data.optString("card_data_type"));

                            int ret = TxccmCore.getInstance().saveCardCert(cardCertInfo, yktUnionId);
                            LogUtil.d(logTag, "saveCardCert ret =" + ret);
                            // A silent refresh only persists the update. Non-silent calls then
                            // render a code from the updated certificate.
                            if (!silentRequest) {
                                dismissProgress();
                                requestQrCode(cardCertInfo);
                            }
                        } else {
                            // The server returned 2 but nothing is stored locally to update.
                            // Non-silent calls get 100003 with an empty message.
                            if (!silentRequest) {
                                dismissProgress();
                                Bundle bundle = new Bundle();
                                bundle.putString("ret_msg", "");
                                sendCallback(100003, bundle);
                            }
                        }
                        return;
                    }

                    // New-certificate path. The stored card certificate is cleared before
                    // decoding, so any decode failure below leaves no certificate behind and the
                    // next check falls to reason 1.
                    TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                    CardCertInfo cci = new CardCertInfo();
                    String ccInfo = rsp_data.optString("cc_info");

                    // A missing cc_info is reported with its own error code. Non-silent callers
                    // get 100011, and each decode failure below follows the same pattern.
                    if (TextUtils.isEmpty(ccInfo)) {
                        reportError("951810200");
                        if (!silentRequest) {
                            sendCallbackByResId(100011, R.string.txccm_common_error);
                        }
                        return;
                    }

                    // cc_info is a query-style string carrying two base64url fields: data, the
                    // AES-encrypted payload, and key, the RSA-encrypted AES key.
                    JSONObject paraObject = Utils.urlParam2Json(ccInfo);
                    cci.setCcNo(rsp_data.optString("cc_no"));
                    String ccInfoData = paraObject.optString("data");
                    String ccInfoKey = paraObject.optString("key");

                    if (TextUtils.isEmpty(ccInfoData) || TextUtils.isEmpty(ccInfoKey)) {
                        reportError("951810201");
                        if (!silentRequest) {
                            sendCallbackByResId(100011, R.string.txccm_common_error);
                        }
                        return;
                    }

                    String realKeyHexStr = null;
                    String ccInfoPlain = null;

                    try {
                        // Decoding order: base64url-decode both fields, RSA-decrypt the key with
                        // the yktUnionId key, read the result as hex text and turn it into raw
                        // bytes, then AES-CBC-decrypt the data with those bytes.
                        byte[] ccInfoDataByte = Utils.urlBase64Decode(ccInfoData);
                        if (ccInfoDataByte == null) {
                            sendErrorReport("951810204", TextUtils.isEmpty(ccInfoData) ? "ccInfoData is null" : ccInfoData);
                            if (!silentRequest) {
                                sendCallbackByResId(100011, R.string.txccm_common_error);
                            }
                            return;
                        }

                        byte[] ccInfoKeyByte = Utils.urlBase64Decode(ccInfoKey);
                        if (ccInfoKeyByte == null) {
                            reportError("951810202");
                            if (!silentRequest) {
                                sendCallbackByResId(100011, R.string.txccm_common_error);
                            }
                            return;
                        }

                        byte[] realKeyBytes;

                        try {
                            // Decryption failures throw here, and the exception message is
                            // included in the error report.
                            realKeyBytes = RSA.decrypt(ccInfoKeyByte, yktUnionId);
                        } catch (Exception e) {
                            sendErrorReport("951810203", e.getMessage());
                            if (!silentRequest) {
                                sendCallbackByResId(100011, R.string.txccm_common_error);
                            }
                            return;
                        }

                        //realKeyByte 是hex编码
                        realKeyBytes = Utils.hexStringToBytes(new String(realKeyBytes));
                        // Keeps the hex form of the AES key, so the short-cc report below can send
                        // it encrypted with the server public key.
                        realKeyHexStr = Utils.bytesToHexString(realKeyBytes);
                        // Example: a 32-character hex string from RSA becomes a 16-byte AES key,
                        // which decrypts the multi-block CBC payload.
                        byte[] plain = AES.decryptMultiBlockCBC(ccInfoDataByte, realKeyBytes);
                        if (plain == null) {
                            LogUtil.d("", "plain is null");
                            reportError("951810205");
                            if (!silentRequest) {
                                sendCallbackByResId(100011, R.string.txccm_common_error);
                            }
                            return;
                        }

                        ccInfoPlain = new String(plain);
                    } catch (Exception e) {
                        LogUtil.d("", "error = " + e.getMessage());
                    }

                    if (TextUtils.isEmpty(ccInfoPlain)) {
                        if (!silentRequest) {
                            sendCallbackByResId(100011, R.string.txccm_common_error);
                        }
                        return;
                    }

                    // The decrypted text is another query-style string holding cc, the MAC and TAC
                    // keys, validity times and the QR settings.
                    JSONObject ccInfoJSON = Utils.urlParam2Json(ccInfoPlain);
                    cci.setCcData(ccInfoJSON.optString("cc"));
                    // cc data shorter than 102 characters is rejected. The report includes the
                    // plaintext, the encrypted data and the AES key encrypted with the server
                    // public key.
                    if (cci.getCcData().length() < 102) {
                        sendErrorReport("951810212", "ccInfoPlain=" + ccInfoPlain + "&ccInfoData=" + ccInfoData + "&ccInfokey=" + CertUtil.getInstance().encryptByServerPub(realKeyHexStr));
                        if (!silentRequest) {
                            sendCallbackByResId(100011, R.string.txccm_common_error);
                        }
                        return;
                    }

                    cci.setMacKey(ccInfoJSON.optString("cc_mac_key"));
                    cci.setTransKey(ccInfoJSON.optString("cc_tac_key"));
                    // cc_alg_id defaults to 1 when absent.
                    cci.setAlgId(ccInfoJSON.optInt("cc_alg_id", 1));
                    cci.setBeginTime(ccInfoJSON.optLong("cc_valid_begin_time"));
                    cci.setEndTime(ccInfoJSON.optLong("cc_valid_end_time"));
                    cci.setQrcodeShowTime(ccInfoJSON.optInt("qrcode_show_time"));
                    cci.setMaxDeviationtime(ccInfoJSON.optInt("max_deviation_time"));
                    cci.setQrcodeHead(ccInfoJSON.optString("qrcode_head"));
                    cci.setCcNo(rsp_data.optString("cc_no"));

                    cci.setPreupdateTime(rsp_data.optLong("cc_preupdate_time"));
                    cci.setPreupdateCount(rsp_data.optInt("cc_preupdate_count"));
                    cci.setUseLimit(rsp_data.optInt("cc_use_limit"));
                    cci.setUseCount(rsp_data.optInt("cc_use_count"));
                    // Offset in seconds between server and device. Example: svr_timestamp 1000
                    // with local time 990 gives +10, which is later added to the device clock in
                    // checkCardCertState and when building the code.
                    long serverTime = rsp_data.optLong("svr_timestamp");
                    long localTime = System.currentTimeMillis() / 1000;
                    cci.setTimeoffset(serverTime - localTime);
                    cci.setCityCode(rsp_data.optString("city_code"));
                    cci.setCn(rsp_data.optString("cn"));
                    cci.setYktId(rsp_data.optString("ykt_id"));
                    // card_data arrives as base64 and is stored as raw bytes. Several code
                    // generators prepend it with a length field.
                    cci.setCardData(Utils.base64Decode(rsp_data.optString("card_data")));

                    cci.setCardDataExpireTime(rsp_data.optString("card_data_expire_time"));
                    cci.setCardState(rsp_data.optString("card_state"));
                    cci.setCardStateTime(rsp_data.optString("card_state_time"));
                    cci.setUserFunctionTag(rsp_data.optString("user_function_tag"));
                    cci.setLbsLimit(rsp_data.optString("lbs_limit"));
                    cci.setRefreshInterval(rsp_data.optInt("refresh_interval"));
                    cci.setPreRefreshProtect(rsp_data.optInt("pre_refresh_protect"));
                    cci.setExtraDataFillTag(rsp_data.optString("extra_data_fill_tag"));
                    cci.setAccNo(rsp_data.optString("acc_no"));
                    cci.setCcType(rsp_data.optInt("qrcode_type"));
                    cci.setCardDataType(rsp_data.optString("card_data_type"));

                    LogUtil.d(logTag, "card_data =" + rsp_data.optString("card_data"));
                    LogUtil.d(logTag, "lbs_limit =" + rsp_data.optString("lbs_limit"));
                    LogUtil.d(logTag, "cci.getQrcodeShowTime = " + cci.getQrcodeShowTime());

                    // The certificate is saved before the code is generated, so it is persisted
                    // even if generation then fails.
                    int ret = TxccmCore.getInstance().saveCardCert(cci, yktUnionId);
                    LogUtil.d(logTag, "saveCardCert ret =" + ret);
                    LogUtil.d(logTag, "silentRequest =" + silentRequest);
                    if (!silentRequest) {
                        dismissProgress();
                        requestQrCode(cci);
                    }
                } else {
                    // Non-zero result_code. Each branch below except 50 and the final else first
                    // clears the stored card certificate.
                    if (!silentRequest) {
                        dismissProgress();
                    }
                    // Result 50 clears the certificate and reports 0 with an empty ret_msg and no
                    // qrcode, including for silent requests.
                    if (50 == result) {
                        TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        Bundle bundle = new Bundle();
                        bundle.putString("ret_msg", "");
                        sendCallback(0, bundle);
                    } else if (10 == result) {
                        TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        if (!silentRequest) {
                            CardOpenLogic.getInstance().prepareSignPay(activity, rsp_data);
                        }
                    } else if (40 == result) {
                        //有车费未结清
                        TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        // Results 40 to 43 share one shape: clear the certificate, stop if silent,
                        // otherwise send a Bundle holding ret_code, acc_sign, acc_timestamp and a
                        // user message both as the callback and as a business push. The ret_code
                        // values are 100002, 100012, 100013 and 100014 in that order.
                        if (silentRequest) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("ret_code", 100002);
                        bundle.putString("acc_sign", rsp_data.optString("acc_sign"));
                        bundle.putString("acc_timestamp", rsp_data.optString("acc_timestamp"));
                        bundle.putString("ret_msg", "您有车费未付清，请前往示例乘车码微信公众号-更多服务-乘车记录中完成支付");
                        sendCallback(100002, bundle);
                        sendBusinessPush(bundle);
                    } else if (41 == result) {
                        //有不完成的乘车信息待填写
                        TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        if (silentRequest) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("ret_code", 100012);
                        bundle.putString("acc_sign", rsp_data.optString("acc_sign"));
                        bundle.putString("acc_timestamp", rsp_data.optString("acc_timestamp"));
                        bundle.putString("ret_msg", "你有不完成的乘车信息待填写");
                        sendCallback(100012, bundle);
                        sendBusinessPush(bundle);
                    } else if (42 == result) {
                        //刷卡记录缺失
                        TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        if (silentRequest) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("ret_code", 100013);
                        bundle.putString("acc_sign", rsp_data.optString("acc_sign"));
                        bundle.putString("acc_timestamp", rsp_data.optString("acc_timestamp"));
                        bundle.putString("ret_msg", "你的乘车记录缺失过多，请填写申诉信息以继续使用");
                        sendCallback(100013, bundle);
                        sendBusinessPush(bundle);
                    } else if (43 == result) {
                        //已经申诉，等待工单处理
                        TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        if (silentRequest) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("ret_code", 100014);
                        bundle.putString("acc_sign", rsp_data.optString("acc_sign"));
                        bundle.putString("acc_timestamp", rsp_data.optString("acc_timestamp"));
                        bundle.putString("ret_msg", "申诉正在处理中，请您耐心等待");
                        sendCallback(100014, bundle);
                        sendBusinessPush(bundle);
                    } else {
                        // Unknown result codes report 100011 whether or not the request was
                        // silent.
                        sendCallbackByResId(100011, R.string.txccm_common_error);
                    }
                }
            }

            @Override
            public boolean onBLCallbackFailure(int requestCmd, JSONObject data) {
                LogUtil.d(logTag, "sendCardCert onBLCallbackFailure data=" + data);

                String retCode;
                String retMsg;

                // Progress is dismissed for silent requests as well, though none was shown for
                // them.
                dismissProgress();
                //静默处理错误码
                if (silentRequest) {
                    retCode = data.optString("retcode");
                    if ("912314001".equals(retCode)) {
                        TxccmCore.getInstance().clearUserAndCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                    } else if ("912314005".equals(retCode)) {
                        clearSessionPrefs();
                        TxccmCore.getInstance().clearUserAndCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                    } else if ("253020208".equals(retCode)) {
                        TxccmCore.getInstance().clearUserAndCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                    } else {
                        return true;
                    }
                    return true;
                }

                // CardOpenLogic takes over the error. ECardCert is recorded, so resumeRequest
                // resends with the saved refreshType.
                if (CardOpenLogic.getInstance().handleErrorCode(activity, data)) {
                    requestType = TRequestType.ECardCert;
                    return true;
                } else {
                    retCode = data.optString("retcode");
                    retMsg = data.optString("retmsg");
                    // For these codes the first failure triggers sendUserCert(activity, true).
                    // Trace: sendCardCert(…, false) fails, then sendUserCert(true), then
                    // sendCardCert(1, true). If that fails with one of these codes again,
                    // failProcess is true, so 100011 is reported instead of looping.
                    if ("912314002".equals(retCode) || "851920021".equals(retCode) ||
                            "851920528".equals(retCode) || "851920013".equals(retCode) || "851920511".equals(retCode)) {
                        if (!failProcess) {
                            sendUserCert(activity, true);
                            return true;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("ret_msg", retMsg);
                            sendCallback(100011, bundle);
                            return true;
                        }
                    } else if ("912314005".equals(retCode)) {
                        clearSessionPrefs();
                        TxccmCore.getInstance().clearUserAndCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        showMessageDialog(activity, retMsg);
                    } else if ("263220003".equals(retCode)) {
                        TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                        Bundle bundle = new Bundle();
                        bundle.putString("ret_msg", retMsg);
                        sendCallback(100006, bundle);
                        return true;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("ret_msg", retMsg);
                    sendCallback(100011, bundle);
                    return false;
                }
            }
        });
    }

    @Override
    protected void initData(Activity activity, HashMap<String, Object> params, CCMCallback callback) {
        super.initData(activity, params, callback);
        CardOpenLogic.getInstance().initData(activity, params, callback);
    }

    @Override
    public void onFinishLogic(int result, Bundle bundle) {
        LogUtil.i("CFT","收到callback回调，resultCode："+result);
        HashMap<String, Object> map = new HashMap<>();
        if (result == 0) {
            String qrcode = bundle.getString("qrcode");
            int showTime = bundle.getInt("refresh_interval");
            map.put("qrcode", qrcode);
            map.put("qrcode_len", bundle.getInt("qrcode_len"));
            map.put("refresh_interval", showTime);
        } else if (100009 == result) {
            map.put("detail", bundle.getString("detail"));
            map.put("title", bundle.getString("title"));
        } else {
            String msg = bundle.getString("ret_msg");
            map.put("ret_msg", msg);
            String unpaid_order_list = bundle.getString("unpaid_order_list");
            map.put("unpaid_order_list", unpaid_order_list);
            String acc_timestamp = bundle.getString("acc_timestamp");
            map.put("acc_timestamp", acc_timestamp);
            String acc_sign = bundle.getString("acc_sign");
            map.put("acc_sign", acc_sign);
        }

        deliverResult(callback, result, map, true);

        if (result == 0) {
            // Time checks start only after a successful code, and they use the same common
            // parameters and yktUnionId as the requests above.
            startTimeCheck();

            if (CCMTicketCode.isCardDataEnable()) {
                // A refresh_interval of 0 falls back to 60. Example: a Bundle from requestQrCode
                // with interval 0 starts the card-data loop every 60, while 30 is used as given.
                int interval = bundle.getInt("refresh_interval") == 0 ? 60 : bundle.getInt("refresh_interval");
                CardRefreshLogic.getInstance().startLoop(params, interval);
            }
        }

        // CardOpenLogic is released on every outcome before the base class finishes, so its shared
        // state does not carry into the next fetch.
        CardOpenLogic.getInstance().release();
        super.onFinishLogic(result, bundle);
    }

    /**
     * Replays the request recorded in requestType on the currently active activity. With no active
     * activity the pending request is dropped by resetting to ENone. With ENone nothing happens.
     */
    public void resumeRequest() {
        Activity activity = getActiveActivity();
        if (activity != null) {
            switch (requestType) {
                case EUserCert:
                    sendUserCert(activity, false);
                    break;
                case ECardCert:
                    // Uses the saved refreshType with failProcess false, so the replay may again
                    // fall back to one user-certificate re-fetch.
                    sendCardCert(activity, refreshType, false);
                    break;
                case EStartFetch:
                    checkCardCertState(activity);
                    break;
                default:
                    break;
            }
        } else {
            requestType = TRequestType.ENone;
        }
    }

    private void startTimeCheck() {
        LogUtil.d("", "startTimeCheck");
        // An empty builder passed through appendCommonParams yields just the shared request
        // parameters for TimeCheck.
        TimeCheck.startTimeCheck(CCMTicketCode.getAppContext(), appendCommonParams(new StringBuilder()).toString(), yktUnionId);
    }

    /**
     * Layout for qrcode_type 3: cc bytes, 1-byte pay type, 4-byte generation time, 4-byte TAC, 4
     * zero bytes, then the last 4 bytes of the MAC over everything before it. The result is base64
     * without wrapping, prefixed with the literal TX. Example: 80 cc bytes give 93 MAC input bytes
     * and 97 bytes in total.
     */
    private static void genCommonQrCode(String cityCode, String cityName, String cardId, CardCertInfo cci, CardCertFetchCallback callback) {
        LogUtil.d(logTag, "genCommonQrCode() called with: cityCode = [" + cityCode + "], cityName = [" + cityName + "], guid = [" + cardId + "], cci = [" + cci + "], mGenCodeListener = [" + callback + "]");
        try {
            int payType = cci.getCcPayType();

            String head = cci.getQrcodeHead();

            long timestamp = System.currentTimeMillis() / 1000;
            // Generation time is the device clock plus the server offset minus max deviation.
            // Example: local 1000, offset +10, deviation 30 gives 980.
            timestamp = timestamp + cci.getTimeoffset() - cci.getMaxDeviationtime();
            int bufferSize = 1024;
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
            LogUtil.d("", "decode ccData");
            byte[] ccBytes = Utils.urlBase64Decode(cci.getCcData());
            if (ccBytes == null) {
                reportError("951810206");
                callback.onError(-1, "cc base64 解码失败");
                return;
            }

            byteBuffer.put(ccBytes);
            LogUtil.d("", "ccData.length = " + ccBytes.length);

            byte[] payTypeBytes = Utils.int2Bytes(payType, 1);
            byteBuffer.put(payTypeBytes);
            // The long timestamp is cast to int, then written in 4 bytes by Utils.int2Bytes.
            byte[] times = Utils.int2Bytes((int) timestamp, 4);
            byteBuffer.put(times);
            LogUtil.d("", "paytype.length = " + payTypeBytes.length);
            LogUtil.d("", "genTimebuf.length = " + times.length);
            LogUtil.d("", "genTimebuf = " + Utils.bytesToHexString(times));

            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("cc_no", cci.getCcNo());
            arrayMap.put("gen_time", String.valueOf(timestamp));
            arrayMap.put("guid", cardId);
            // TAC input is the string SignUtil builds from cc_no, gen_time and guid (the device id
            // from requestQrCode), with &key=<trans key> appended. It uses the same gen_time
            // written into the buffer, so the reader can recompute it.
            String tacStr = SignUtil.sortConstructVars(arrayMap, false, null);
            if (TextUtils.isEmpty(tacStr)) {
                callback.onError(-1, "tacstr is null");
                return;
            }

            tacStr += "&key=" + cci.getTransKey();
            byte[] tacBytes = CryptoServiceImpl.getInstance().SHA1(tacStr);
            if (tacBytes == null) {
                reportError("951810207");

                callback.onError(-1, "tac 为空");
                return;
            }

            // Of the SHA-1 digest, which is 20 bytes long, the 4 bytes starting at length minus 4
            // become the TAC.
            byte[] tac = Utils.subBytes(tacBytes, tacBytes.length - 4, 4);
            LogUtil.d("", "tacbytes = " + Utils.bytesToHexString(tacBytes));
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));

            byteBuffer.put(tac);
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));
            LogUtil.d("", "tac.length = " + tac.length);
            byte[] retained = Utils.int2Bytes(0, 4);
            byteBuffer.put(retained);

            LogUtil.d("", "byteBuffer.position() = " + byteBuffer.position());
            // Copies exactly the bytes written so far as MAC input, while the buffer keeps its
            // position so the MAC can be appended after them. ByteBuffer.allocate buffers always
            // have a backing array.
            byte[] macs = new byte[byteBuffer.position()];
            if (byteBuffer.hasArray()) {
                System.arraycopy(byteBuffer.array(), 0, macs, 0, byteBuffer.position());
            } else {
                int index = byteBuffer.position();
                byteBuffer.rewind();
                byteBuffer.get(macs, 0, index);
            }

            LogUtil.d("", "macs = \n" + Utils.bytesToHexString(macs));

            // The MAC key is stored as hex. A value that does not decode is reported and ends
            // generation.
            byte[] macKey = Utils.hexStringToBytes(cci.getMacKey());
            if (macKey == null) {
                sendErrorReport("951810211", cci.getMacKey());
                callback.onError(-1, "gen macdata error");
                return;
            }

            byte[] macData = CryptoServiceImpl.getInstance().genMac(macKey, macs);
            if (macData == null) {
                reportError("951810208");
            }

            // A null MAC or one shorter than 4 bytes ends generation, because the last 4 bytes are
            // needed.
            if (macData == null || macData.length < 4) {
                callback.onError(-1, "gen macdata error");
                return;
            }

            LogUtil.d("", "macdata = \n" + Utils.bytesToHexString(macData));
            byteBuffer.put(Utils.subBytes(macData, macData.length - 4, 4));
            // flip sets the limit to the bytes written, so the conversion takes only the filled
            // part of the 1024-byte buffer.
            byteBuffer.flip();
            byte[] data = Utils.byteBufferToByteArray(byteBuffer);
            if (data != null) {
                byte[] b64data = Base64.encode(data, Base64.NO_WRAP);
                LogUtil.d("", "qrcode data = \n" + Utils.bytesToHexString(data));
                LogUtil.d("", "data.length = " + data.length);

                byte[] resultData = Utils.appendByteArray("TX".getBytes(), b64data);
                callback.onSuccess(cityCode, cityName, cci, new String(resultData, Charset.defaultCharset()));
            } else {
                callback.onError(-1, "buffer to data is null");
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e, "genYKTQrCode: ");
            callback.onError(-1, "gen qrcode failed ,throwable:" + e.toString());
        }
    }
    /**
     * Layout for qrcode_type 1 and 2: cc bytes, 3-byte pay type, 4-byte time, then the last 4 MAC
     * bytes over those, then the 4-byte TAC. Unlike the other MAC layouts, the TAC comes after the
     * MAC and is not covered by it, and there are no zero bytes. The base64 result is prefixed
     * with the certificate's qrcode_head.
     */
    private static void genYktQrCode(String cityCode, String cityName, String cardId, CardCertInfo cci, CardCertFetchCallback callback) {
        LogUtil.d(logTag, "genYKTQrCode() called with: cityCode = [" + cityCode + "], cityName = [" + cityName + "], guid = [" + cardId + "], cci = [" + cci + "], mGenCodeListener = [" + callback + "]");
        try {
            int payType = cci.getCcPayType();

            String head = cci.getQrcodeHead();

            long timestamp = System.currentTimeMillis() / 1000;
            timestamp = timestamp + cci.getTimeoffset() - cci.getMaxDeviationtime();
            int bufferSize = 1024;
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
            LogUtil.d("", "decode ccData");
            byte[] ccBytes = Utils.urlBase64Decode(cci.getCcData());
            if (ccBytes == null) {
                reportError("951810206");
                callback.onError(-1, "cc base64 解码失败");
                return;
            }

            byteBuffer.put(ccBytes);
            LogUtil.d("", "ccData.length = " + ccBytes.length);

            byte[] payTypeBytes = Utils.int2Bytes(payType, 3);
            byteBuffer.put(payTypeBytes);
            byte[] timestampBytes = Utils.int2Bytes((int) timestamp, 4);
            byteBuffer.put(timestampBytes);
            LogUtil.d("", "paytype.length = " + payTypeBytes.length);
            LogUtil.d("", "genTimebuf.length = " + timestampBytes.length);
            LogUtil.d("", "genTimebuf = " + Utils.bytesToHexString(timestampBytes));

            LogUtil.d("", "byteBuffer.position() = " + byteBuffer.position());
            byte[] macs = new byte[byteBuffer.position()];
            if (byteBuffer.hasArray()) {
                System.arraycopy(byteBuffer.array(), 0, macs, 0, byteBuffer.position());
            } else {
                int index = byteBuffer.position();
                byteBuffer.rewind();
                byteBuffer.get(macs, 0, index);
            }

            LogUtil.d("", "macs = \n" + Utils.bytesToHexString(macs));

            byte[] macKeyBytes = Utils.hexStringToBytes(cci.getMacKey());
            if (macKeyBytes == null) {
                sendErrorReport("951810211", cci.getMacKey());
                callback.onError(-1, "gen macdata error");
                return;
            }

            byte[] macData = CryptoServiceImpl.getInstance().genMac(macKeyBytes, macs);
            if (macData == null) {
                reportError("951810208");
            }

            if (macData == null || macData.length < 4) {
                callback.onError(-1, "gen macdata error");
                return;
            }

            LogUtil.d("", "macdata = \n" + Utils.bytesToHexString(macData));
            byteBuffer.put(Utils.subBytes(macData, macData.length - 4, 4));

            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("cc_no", cci.getCcNo());
            arrayMap.put("gen_time", String.valueOf(timestamp));
            arrayMap.put("guid", cardId);
            String tacStr = SignUtil.sortConstructVars(arrayMap, false, null);
            if (TextUtils.isEmpty(tacStr)) {
                callback.onError(-1, "tacstr is null");
                return;
            }

            tacStr += "&key=" + cci.getTransKey();
            byte[] tacBytes = CryptoServiceImpl.getInstance().SHA1(tacStr);
            if (tacBytes == null) {
                reportError("951810207");

                callback.onError(-1, "tac 为空");
                return;
            }

            byte[] tac = Utils.subBytes(tacBytes, tacBytes.length - 4, 4);
            LogUtil.d("", "tacbytes = " + Utils.bytesToHexString(tacBytes));
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));

            byteBuffer.put(tac);
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));
            LogUtil.d("", "tac.length = " + tac.length);

            byteBuffer.flip();
            byte[] data = Utils.byteBufferToByteArray(byteBuffer);
            if (data != null) {
                byte[] b64data = Base64.encode(data, Base64.NO_WRAP);
                LogUtil.d("", "qrcode data = \n" + Utils.bytesToHexString(data));
                LogUtil.d("", "data.length = " + data.length);

                byte[] resultData = Utils.appendByteArray(head.getBytes(), b64data);
                callback.onSuccess(cityCode, cityName, cci, new String(resultData, Charset.defaultCharset()));
            } else {
                callback.onError(-1, "buffer to data is null");
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e, "genYKTQrCode: ");
            callback.onError(-1, "gen qrcode failed ,throwable:" + e.toString());
        }
    }
    /**
     * Layout for qrcode_type 5: the common layout preceded by a 2-byte length and the raw card
     * data when card data exists. The MAC covers the card data block as well. The base64 result is
     * prefixed with qrcode_head instead of TX.
     */
    private static void genGzdtQrCode(String cityCode, String cityName, String cardId, CardCertInfo cci, CardCertFetchCallback callback) {
        LogUtil.d(logTag, "genGZDTQrCode() called with: cityCode = [" + cityCode + "], cityName = [" + cityName + "], guid = [" + cardId + "], cci = [" + cci + "], mGenCodeListener = [" + callback + "]");
        try {
            int payType = cci.getCcPayType();

            String head = cci.getQrcodeHead();

            long timestamp = System.currentTimeMillis() / 1000;                                                    // 当前时间
            timestamp = timestamp + cci.getTimeoffset() - cci.getMaxDeviationtime();
            int bufferSize = 1024;
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);

            LogUtil.d("", "decode cardData");
            byte[] cardData = cci.getCardData();
            if (cardData != null) {
                // Example: 40 bytes of card data write a 2-byte length of 40, then the 40 bytes,
                // before the cc data.
                byte[] cardDataLenByte = Utils.int2Bytes(cardData.length, 2);
                byteBuffer.put(cardDataLenByte);
                byteBuffer.put(cardData);
                LogUtil.d("", "cardData.length = " + cardData.length);
            }


            LogUtil.d("", "decode ccData");
            byte[] ccBytes = Utils.urlBase64Decode(cci.getCcData());
            if (ccBytes == null) {
                reportError("951810206");
                callback.onError(-1, "cc base64 解码失败");
                return;
            }

            byteBuffer.put(ccBytes);
            LogUtil.d("", "ccData.length = " + ccBytes.length);

            byte[] payTypeBytes = Utils.int2Bytes(payType, 1);
            byteBuffer.put(payTypeBytes);
            byte[] genTimeBytes = Utils.int2Bytes((int) timestamp, 4);
            byteBuffer.put(genTimeBytes);
            LogUtil.d("", "paytype.length = " + payTypeBytes.length);
            LogUtil.d("", "genTimebuf.length = " + genTimeBytes.length);
            LogUtil.d("", "genTimebuf = " + Utils.bytesToHexString(genTimeBytes));

            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("cc_no", cci.getCcNo());
            arrayMap.put("gen_time", String.valueOf(timestamp));
            arrayMap.put("guid", cardId);

            String tacStr = SignUtil.sortConstructVars(arrayMap, false, null);

            if (TextUtils.isEmpty(tacStr)) {
                callback.onError(-1, "tacstr is null");
                return;
            }

            tacStr += "&key=" + cci.getTransKey();
            byte[] tacBytes = CryptoServiceImpl.getInstance().SHA1(tacStr);
            if (tacBytes == null) {
                reportError("951810207");
                callback.onError(-1, "tac 为空");
                return;
            }

            byte[] tac = Utils.subBytes(tacBytes, tacBytes.length - 4, 4);
            LogUtil.d("", "tacbytes = " + Utils.bytesToHexString(tacBytes));
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));

            byteBuffer.put(tac);
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));
            LogUtil.d("", "tac.length = " + tac.length);
            byte[] retained = Utils.int2Bytes(0, 4);
            byteBuffer.put(retained);

            LogUtil.d("", "byteBuffer.position() = " + byteBuffer.position());
            byte[] macs = new byte[byteBuffer.position()];
            if (byteBuffer.hasArray()) {
                System.arraycopy(byteBuffer.array(), 0, macs, 0, byteBuffer.position());
            } else {
                int index = byteBuffer.position();
                byteBuffer.rewind();
                byteBuffer.get(macs, 0, index);
            }

            LogUtil.d("", "macs = \n" + Utils.bytesToHexString(macs));

            byte[] macKey = Utils.hexStringToBytes(cci.getMacKey());
            if (macKey == null) {
                sendErrorReport("951810211", cci.getMacKey());
                callback.onError(-1, "gen macdata error");
                return;
            }

            byte[] macData = CryptoServiceImpl.getInstance().genMac(macKey, macs);
            if (macData == null) {
                reportError("951810208");
            }

            if (macData == null || macData.length < 4) {
                callback.onError(-1, "gen macdata error");
                return;
            }

            LogUtil.d("", "macdata = \n" + Utils.bytesToHexString(macData));
            byteBuffer.put(Utils.subBytes(macData, macData.length - 4, 4));
            byteBuffer.flip();
            byte[] data = Utils.byteBufferToByteArray(byteBuffer);
            if (data != null) {
                byte[] b64data = Base64.encode(data, Base64.NO_WRAP);
                LogUtil.d("", "qrcode data = \n" + Utils.bytesToHexString(data));
                LogUtil.d("", "data.length = " + data.length);

                byte[] resultData = Utils.appendByteArray(head.getBytes(), b64data);
                callback.onSuccess(cityCode, cityName, cci, new String(resultData, Charset.defaultCharset()));
            } else {
                callback.onError(-1, "buffer to data is null");
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e, "genYKTQrCode: ");
            callback.onError(-1, "gen qrcode failed ,throwable:" + e.toString());
        }
    }
    /**
     * Layout for qrcode_type 6: optional 2-byte-length card data, cc, 1-byte pay type, 4-byte
     * time, 4-byte TAC, then an extension block in place of the zero bytes. The MAC covers all of
     * it and its last 4 bytes are appended. The base64 result is prefixed with qrcode_head.
     */
    private static void genExtraQrCode(String cityCode, String cityName, String cardId, CardCertInfo cci, CardCertFetchCallback callback) {
        try {

            LogUtil.d("", "decode cardData");
            byte[] cardData = cci.getCardData();

            int payType = cci.getCcPayType();

            String head = cci.getQrcodeHead();

            long timestamp = System.currentTimeMillis() / 1000;
            timestamp = timestamp + cci.getTimeoffset() - cci.getMaxDeviationtime();
            int bufferSize = 1024;
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);

            //附加域2个字节卡数据长度
            if (cardData != null) {
                byte[] cardDataLen = Utils.int2Bytes(cardData.length, 2);
                byteBuffer.put(cardDataLen);
                byteBuffer.put(cardData);
                LogUtil.d("", "cardData.length = " + cardData.length);
            }

            LogUtil.d("", "decode ccData");
            byte[] ccBytes = Utils.urlBase64Decode(cci.getCcData());
            if (ccBytes == null) {
                reportError("951810206");
                callback.onError(-1, "cc base64 解码失败");
                return;
            }
            byteBuffer.put(ccBytes);
            LogUtil.d("", "ccData.length = " + ccBytes.length);

            byte[] paytype = Utils.int2Bytes(payType, 1);
            byteBuffer.put(paytype);
            byte[] genTimebuf = Utils.int2Bytes((int) timestamp, 4);
            byteBuffer.put(genTimebuf);
            LogUtil.d("", "paytype.length = " + paytype.length);
            LogUtil.d("", "genTimebuf.length = " + genTimebuf.length);
            LogUtil.d("", "genTimebuf = " + Utils.bytesToHexString(genTimebuf));

            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("cc_no", cci.getCcNo());
            arrayMap.put("gen_time", String.valueOf(timestamp));
            arrayMap.put("guid", cardId);

            String tacStr = SignUtil.sortConstructVars(arrayMap, false, null);

            if (TextUtils.isEmpty(tacStr)) {

                callback.onError(-1, "tacstr is null");
                return;
            }

            tacStr += "&key=" + cci.getTransKey();
            byte[] tacbytes = CryptoServiceImpl.getInstance().SHA1(tacStr);
            if (tacbytes == null) {
                reportError("951810207");
                callback.onError(-1, "tac 为空");
                return;
            }

            byte[] tac = Utils.subBytes(tacbytes, tacbytes.length - 4, 4);
            LogUtil.d("", "tacbytes = " + Utils.bytesToHexString(tacbytes));
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));

            byteBuffer.put(tac);
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));
            LogUtil.d("", "tac.length = " + tac.length);

            String extra_data_fill_tag = cci.getExtraDataFillTag();
            // The fill tag is converted by hex2Bin and left-padded with '0' to 4 characters, and
            // only characters 1 and 3 are read. Example: "101" pads to "0101", which enables both
            // the user-function and location fields. An empty conversion also defaults to "0101".
            extra_data_fill_tag = Utils.hex2Bin(extra_data_fill_tag);
            if (TextUtils.isEmpty(extra_data_fill_tag)) {
                extra_data_fill_tag = "0101";
            } else {
                if (extra_data_fill_tag.length() < 4) {
                    do {
                        extra_data_fill_tag = '0' + extra_data_fill_tag;
                    }
                    while (extra_data_fill_tag.length() < 4);
                }
            }

            int lbs_limit = 0;
            try {
                // A missing or non-numeric lbs_limit leaves 0. Integer.valueOf(null) also throws
                // NumberFormatException, so null is covered by this catch too.
                lbs_limit = Integer.valueOf(cci.getLbsLimit());
            } catch (NumberFormatException e) {
            }

            String[] digits = new String[4];
            digits[1] = String.valueOf(extra_data_fill_tag.charAt(1));
            digits[3] = String.valueOf(extra_data_fill_tag.charAt(3));

            boolean is_fill_user_fun = TextUtils.equals(digits[1], "1");
            boolean is_fill_lbs = TextUtils.equals(digits[3], "1");
            boolean has_user_fun = false;
            int only_user_fun_len = 0;
            int only_user_fun_field = 0;
            byte[] user_fun_byte = null;
            byte[] user_fun_tag_byte = null;
            byte[] user_fun_len_byte = null;
            int user_fun_this_len = 0;
            int extraLen = 0;

            // The user-function field is a 3-byte TLV (tag 1, length 1, one value byte). It is
            // written only when the tag string parses as an int. Any exception leaves has_user_fun
            // false, and then no bytes are added.
            if (is_fill_user_fun) {
                String user_func_tag_str = cci.getUserFunctionTag();
                int user_func_tag_int_reserve;
                try {
                    user_func_tag_int_reserve = Integer.valueOf(user_func_tag_str);
                    has_user_fun = true;
                } catch (Exception e) {
                    has_user_fun = false;
                    user_func_tag_int_reserve = 0;
                }
                if (has_user_fun) {
                    only_user_fun_field = 1;
                    user_fun_tag_byte = Utils.int2Bytes(only_user_fun_field, 1);
                    user_fun_byte = Utils.int2Bytes(user_func_tag_int_reserve, 1);
                    only_user_fun_len = user_fun_byte.length;
                    user_fun_len_byte = Utils.int2Bytes(only_user_fun_len, 1);

                    extraLen += user_fun_byte.length;
                    extraLen += user_fun_tag_byte.length;   //only_user_fun_field
                    extraLen += user_fun_len_byte.length;
                    user_fun_this_len = extraLen;
                }
            }
            int mLon = 0;
            int mLat = 0;

            if (is_fill_lbs) {
                Location location = LocationUtil.getLocation();
                if (location != null) {
                    // Coordinates are truncated to whole degrees. Example: 113.9, 22.5 becomes
                    // 113, 22. A location with either value 0 or negative adds no location field.
                    mLon = (int) location.getLongitude();
                    mLat = (int) location.getLatitude();
                    if (mLon > 0 && mLat > 0) {
                        // 11 is the size of the location TLV written below: tag, length, 4-byte
                        // longitude, 4-byte latitude and 1-byte limit.
                        extraLen += 11;
                    }
                }
            }

            // The extension block starts with one length byte. Example: both fields present gives
            // 3 + 11 = 14, only the user field gives 3, and neither gives 0 with no field bytes
            // following.
            byte[] extrastr = Utils.int2Bytes(extraLen, 1);
            byteBuffer.put(extrastr);
            if (is_fill_user_fun) {
                if (has_user_fun) {
                    byteBuffer.put(user_fun_tag_byte);
                    byteBuffer.put(user_fun_len_byte);
                    byteBuffer.put(user_fun_byte);
                }
            }
            // extraLen exceeds user_fun_this_len exactly when the 11 location bytes were counted
            // above, so the TLV is written only if a usable location was found.
            if (is_fill_lbs && (extraLen > user_fun_this_len)) {
                LogUtil.d("", "make lbs");
                byte[] lbs_field = Utils.int2Bytes(3, 1);                //lbs标识
                byte[] lbs_longitude_byte = Utils.int2Bytes(mLon, 4);        //经度
                byte[] lbs_latitude_byte = Utils.int2Bytes(mLat, 4);        //纬度
                byte[] lbs_limit_byte = Utils.int2Bytes(lbs_limit, 1);
                byte[] lbs_len_byte = Utils.int2Bytes(4 + 4 + 1, 1);


                byteBuffer.put(lbs_field);
                byteBuffer.put(lbs_len_byte);
                byteBuffer.put(lbs_longitude_byte);
                byteBuffer.put(lbs_latitude_byte);
                byteBuffer.put(lbs_limit_byte);
            }
            LogUtil.d("", "extraLen = " + extraLen);
            LogUtil.d("", "extraDataLength = " + extrastr[0]);
            LogUtil.d("", "byteBuffer.position() = " + byteBuffer.position());
            byte[] macs = new byte[byteBuffer.position()];
            if (byteBuffer.hasArray()) {
                System.arraycopy(byteBuffer.array(), 0, macs, 0, byteBuffer.position());
            } else {
                int index = byteBuffer.position();
                byteBuffer.rewind();
                byteBuffer.get(macs, 0, index);
            }

            LogUtil.d("", "macs = \n" + Utils.bytesToHexString(macs));

            byte[] mackey_byte = Utils.hexStringToBytes(cci.getMacKey());
            if (mackey_byte == null) {
                String macKey = cci.getMacKey();
                sendErrorReport("951810211", TextUtils.isEmpty(cci.getMacKey()) ? "mac key is null" : macKey);
                callback.onError(-1, "gen macdata error");
                return;
            }

            byte[] macdata = CryptoServiceImpl.getInstance().genMac(mackey_byte, macs);
            if (macdata == null) {
                reportError("951810208");
            }

            if (macdata == null || macdata.length < 4) {
                callback.onError(-1, "gen macdata error");
                return;
            }

            LogUtil.d("", "macdata = \n" + Utils.bytesToHexString(macdata));
            byteBuffer.put(Utils.subBytes(macdata, macdata.length - 4, 4));
            byteBuffer.flip();
            byte[] data = Utils.byteBufferToByteArray(byteBuffer);
            if (data != null) {
                byte[] b64data = Base64.encode(data, Base64.NO_WRAP);
                LogUtil.d("", "qrcode data = \n" + Utils.bytesToHexString(data));
                LogUtil.d("", "data.length = " + data.length);
                byte[] resultData = Utils.appendByteArray(head.getBytes(), b64data);

                callback.onSuccess(cityCode, cityName, cci, new String(resultData, Charset.defaultCharset()));
            } else {
                callback.onError(-1, "buffer to data is null");
            }
        } catch (Throwable throwable) {
            String errMsg = "gen qrcode failed ,throwable:";
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement s : stackTraceElements) {
                sb.append(s.toString());
                sb.append("\t");
            }
            errMsg += sb.toString();
            callback.onError(-1, errMsg);
        }
    }
    /**
     * Layout for qrcode_type 8: the same bytes as the type 6 layout, but qrcode_head is
     * URL-decoded and put in front of the raw bytes before encoding. The whole result is base64,
     * with no readable prefix.
     */
    private static void genLbsQrCode(String cityCode, String cityName, String cardId, CardCertInfo cci, CardCertFetchCallback callback) {
        try {

            LogUtil.d("", "decode cardData");
            byte[] cardData = cci.getCardData();

            int payType = cci.getCcPayType();

            String head = cci.getQrcodeHead();
            // URLDecoder.decode throws on a null head. That exception reaches the catch below and
            // is reported through onError.
            head = URLDecoder.decode(head, "UTF-8");

            long timestamp = System.currentTimeMillis() / 1000;
            timestamp = timestamp + cci.getTimeoffset() - cci.getMaxDeviationtime();
            int bufferSize = 1024;
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);

            //附加域2个字节卡数据长度
            if (cardData != null) {
                byte[] cardDataLen = Utils.int2Bytes(cardData.length, 2);
                byteBuffer.put(cardDataLen);
                byteBuffer.put(cardData);
                LogUtil.d("", "cardData.length = " + cardData.length);
            }

            LogUtil.d("", "decode ccData");
            byte[] ccBytes = Utils.urlBase64Decode(cci.getCcData());
            if (ccBytes == null) {
                reportError("951810206");
                callback.onError(-1, "cc base64 解码失败");
                return;
            }
            byteBuffer.put(ccBytes);
            LogUtil.d("", "ccData.length = " + ccBytes.length);

            byte[] paytype = Utils.int2Bytes(payType, 1);
            byteBuffer.put(paytype);
            byte[] genTimebuf = Utils.int2Bytes((int) timestamp, 4);
            byteBuffer.put(genTimebuf);
            LogUtil.d("", "paytype.length = " + paytype.length);
            LogUtil.d("", "genTimebuf.length = " + genTimebuf.length);
            LogUtil.d("", "genTimebuf = " + Utils.bytesToHexString(genTimebuf));

            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("cc_no", cci.getCcNo());
            arrayMap.put("gen_time", String.valueOf(timestamp));
            arrayMap.put("guid", cardId);

            String tacStr = SignUtil.sortConstructVars(arrayMap, false, null);

            if (TextUtils.isEmpty(tacStr)) {

                callback.onError(-1, "tacstr is null");
                return;
            }

            tacStr += "&key=" + cci.getTransKey();
            byte[] tacbytes = CryptoServiceImpl.getInstance().SHA1(tacStr);
            if (tacbytes == null) {
                reportError("951810207");
                callback.onError(-1, "tac 为空");
                return;
            }

            byte[] tac = Utils.subBytes(tacbytes, tacbytes.length - 4, 4);
            LogUtil.d("", "tacbytes = " + Utils.bytesToHexString(tacbytes));
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));

            byteBuffer.put(tac);
            LogUtil.d("", "tac = " + Utils.bytesToHexString(tac));
            LogUtil.d("", "tac.length = " + tac.length);

            String extra_data_fill_tag = cci.getExtraDataFillTag();
            extra_data_fill_tag = Utils.hex2Bin(extra_data_fill_tag);
            if (TextUtils.isEmpty(extra_data_fill_tag)) {
                extra_data_fill_tag = "0101";
            } else {
                if (extra_data_fill_tag.length() < 4) {
                    do {
                        extra_data_fill_tag = '0' + extra_data_fill_tag;
                    }
                    while (extra_data_fill_tag.length() < 4);
                }
            }

            int linLimit = 0;
            try {
                linLimit = Integer.valueOf(cci.getLbsLimit());
            } catch (NumberFormatException e) {
            }

            String[] digits = new String[4];
            digits[1] = String.valueOf(extra_data_fill_tag.charAt(1));
            digits[3] = String.valueOf(extra_data_fill_tag.charAt(3));

            boolean is_fill_user_fun = TextUtils.equals(digits[1], "1");
            boolean is_fill_lbs = TextUtils.equals(digits[3], "1");
            boolean has_user_fun = false;
            int only_user_fun_len = 0;
            int only_user_fun_field = 0;
            byte[] user_fun_byte = null;
            byte[] user_fun_tag_byte = null;
            byte[] user_fun_len_byte = null;
            int user_fun_this_len = 0;
            int extraLen = 0;

            if (is_fill_user_fun) {
                String user_func_tag_str = cci.getUserFunctionTag();
                int user_func_tag_int_reserve;
                try {
                    user_func_tag_int_reserve = Integer.valueOf(user_func_tag_str);
                    has_user_fun = true;
                } catch (Exception e) {
                    has_user_fun = false;
                    user_func_tag_int_reserve = 0;
                }
                if (has_user_fun) {
                    only_user_fun_field = 1;
                    user_fun_tag_byte = Utils.int2Bytes(only_user_fun_field, 1);
                    user_fun_byte = Utils.int2Bytes(user_func_tag_int_reserve, 1);
                    only_user_fun_len = user_fun_byte.length;
                    user_fun_len_byte = Utils.int2Bytes(only_user_fun_len, 1);

                    extraLen += user_fun_byte.length;
                    extraLen += user_fun_tag_byte.length;   //only_user_fun_field
                    extraLen += user_fun_len_byte.length;
                    user_fun_this_len = extraLen;
                }
            }
            int mLon = 0;
            int mLat = 0;

            if (is_fill_lbs) {
                Location location = LocationUtil.getLocation();
                if (location != null) {
                    mLon = (int) location.getLongitude();
                    mLat = (int) location.getLatitude();
                    if (mLon > 0 && mLat > 0) {
                        extraLen += 11;
                    }
                }
            }

            byte[] extrastr = Utils.int2Bytes(extraLen, 1);
            byteBuffer.put(extrastr);
            if (is_fill_user_fun) {
                if (has_user_fun) {
                    byteBuffer.put(user_fun_tag_byte);
                    byteBuffer.put(user_fun_len_byte);
                    byteBuffer.put(user_fun_byte);
                }
            }
            if (is_fill_lbs && (extraLen > user_fun_this_len)) {
                LogUtil.d("", "make lbs");
                byte[] lbs_field = Utils.int2Bytes(3, 1);        //lbs标识
                byte[] lbs_longitude_byte = Utils.int2Bytes(mLon, 4);        //经度
                byte[] lbs_latitude_byte = Utils.int2Bytes(mLat, 4);        //纬度
                byte[] lbs_limit_byte = Utils.int2Bytes(linLimit, 1);
                byte[] lbs_len_byte = Utils.int2Bytes(4 + 4 + 1, 1);


                byteBuffer.put(lbs_field);
                byteBuffer.put(lbs_len_byte);
                byteBuffer.put(lbs_longitude_byte);
                byteBuffer.put(lbs_latitude_byte);
                byteBuffer.put(lbs_limit_byte);
            }

            LogUtil.d("", "extraLen = " + extraLen);
            LogUtil.d("", "extraDataLength = " + extrastr[0]);
            LogUtil.d("", "byteBuffer.position() = " + byteBuffer.position());
            byte[] macs = new byte[byteBuffer.position()];
            if (byteBuffer.hasArray()) {
                System.arraycopy(byteBuffer.array(), 0, macs, 0, byteBuffer.position());
            } else {
                int index = byteBuffer.position();
                byteBuffer.rewind();
                byteBuffer.get(macs, 0, index);
            }

            LogUtil.d("", "macs = \n" + Utils.bytesToHexString(macs));

            byte[] mackey_byte = Utils.hexStringToBytes(cci.getMacKey());
            if (mackey_byte == null) {
                sendErrorReport("951810211", cci.getMacKey());
                callback.onError(-1, "gen macdata error");
                return;
            }

            byte[] macdata = CryptoServiceImpl.getInstance().genMac(mackey_byte, macs);
            if (macdata == null) {
                reportError("951810208");
            }

            if (macdata == null || macdata.length < 4) {
                callback.onError(-1, "gen macdata error");
                return;
            }

            LogUtil.d("", "macdata = \n" + Utils.bytesToHexString(macdata));
            byteBuffer.put(Utils.subBytes(macdata, macdata.length - 4, 4));
            byteBuffer.flip();
            byte[] data = Utils.byteBufferToByteArray(byteBuffer);
            if (data != null) {
                // Head and data are joined before base64 here. The other MAC-based generators
                // encode the data first and prepend the head as text.
                byte[] resultData = Utils.appendByteArray(head.getBytes(), data);

                byte[] b64data = Base64.encode(resultData, Base64.NO_WRAP);
                LogUtil.d("", "qrcode data = \n" + Utils.bytesToHexString(resultData));
                LogUtil.d("", "data.length = " + resultData.length);
                callback.onSuccess(cityCode, cityName, cci, new String(b64data, Charset.defaultCharset()));
            } else {
                callback.onError(-1, "buffer to data is null");
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e, "genYKTQrCode: ");
            callback.onError(-1, "gen qrcode failed ,throwable:" + e.toString());
        }
    }
    /**
     * Code for qrcode_type 7: the cc bytes become a hex string, the adjusted timestamp becomes a
     * decimal string padded by Util.patchHexString, and the two are joined as text. The SM2
     * signature over that text, made with the prikey field of the URL-decoded form stored in the
     * MAC key slot, is what the callback receives, decoded with the platform charset.
     */
    private static void genBjgjQrCode(String cityCode, String cityName, String cardId, CardCertInfo cci, CardCertFetchCallback callback) {
        LogUtil.d(logTag, "genBJGJQrCode() called with: cityCode = [" + cityCode + "], cityName = [" + cityName + "], guid = [" + cardId + "], cci = [" + cci + "], mGenCodeListener = [" + callback + "]");
        try {

            int payType = cci.getCcPayType();

            long timestamp = System.currentTimeMillis() / 1000;
            timestamp = timestamp + cci.getTimeoffset() - cci.getMaxDeviationtime();

            LogUtil.d("", "decode ccData");
            byte[] ccBytes = Utils.urlBase64Decode(cci.getCcData());
            if (ccBytes == null) {
                reportError("951810206");
                callback.onError(-1, "cc base64 解码失败");
                return;
            }

            String ccdata_hex = Utils.ByteArrayToHexString(ccBytes);

            // For this type the MAC key field holds a URL-encoded form with a prikey entry, not a
            // hex MAC key.
            String mackey_and_pubkey_hex = Uri.decode(cci.getMacKey());
            JSONObject mackey_and_pubkey_json = Utils.formToJSON(mackey_and_pubkey_hex);
            int lbs_limit = cci.getMaxDeviationtime();

            String timeandlbs = String.valueOf(timestamp).toUpperCase();
            timeandlbs = Util.patchHexString(timeandlbs, 4);

            byte[] qrcode_byte = timeandlbs.getBytes();

            String user_pri_key_str = mackey_and_pubkey_json.optString("prikey");

            byte[] qrcode = Utils.appendByteArray(ccdata_hex.getBytes(), qrcode_byte);

            LogUtil.d("", "qrcode data = \n" + Utils.bytesToHexString(qrcode));

            byte[] sign_byte = SM2Utils.signForSptcc("1234567812345678".getBytes(), user_pri_key_str.getBytes(),qrcode);

            callback.onSuccess(cityCode, cityName, cci, new String(sign_byte, Charset.defaultCharset()));
        } catch (Exception e) {
            LogUtil.e(logTag, e, "genBJGJQrCode: ");
            callback.onError(-1, "gen qrcode failed ,throwable:" + e.toString());
        }
    }
    /**
     * Layout for qrcode_type 11: hex-decoded qrcode_head, optional card data with a 1-byte length,
     * cc, 4-byte time and the same extension block as type 6. There is no TAC or MAC. The bytes
     * are instead signed with SM2 using the hex prikey from the form in the MAC key field, and the
     * signature is appended.
     */
    private static void genHzdjQrCode(String cityCode, String cityName, String cardId, CardCertInfo cci, CardCertFetchCallback callback) {
        LogUtil.d(logTag, "genHZDJQrCode() called with: cityCode = [" + cityCode + "], cityName = [" + cityName + "], guid = [" + cardId + "], cci = [" + cci + "], mGenCodeListener = [" + callback + "]");
        try {
            LogUtil.d("", "decode cardData");
            byte[] cardData = cci.getCardData();

            String head = cci.getQrcodeHead();

            long timestamp = System.currentTimeMillis() / 1000;
            timestamp = timestamp + cci.getTimeoffset() - cci.getMaxDeviationtime();

            int bufferSize = 1024;
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);

            byte[] headbytes = Utils.hexStringToBytes(head);

            byteBuffer.put(headbytes);

            //附加域1个字节卡数据长度

            if (cardData != null) {
                // Only one length byte is used here, so Utils.int2Bytes receives the card data
                // length with a width of 1.
                byte[] cardDataLen = Utils.int2Bytes(cardData.length, 1);
                byteBuffer.put(cardDataLen);
                byteBuffer.put(cardData);
                LogUtil.d("", "cardData.length = " + cardData.length);
            }


            LogUtil.d("", "decode ccData");
            byte[] ccBytes = Utils.urlBase64Decode(cci.getCcData());
            if (ccBytes == null) {
                reportError("951810206");
                callback.onError(-1, "cc base64 解码失败");
                return;
            }

            byteBuffer.put(ccBytes);
            LogUtil.d("", "ccData.length = " + ccBytes.length);

            byte[] genTimebuf = Utils.int2Bytes((int) timestamp, 4);
            byteBuffer.put(genTimebuf);
            LogUtil.d("", "genTimebuf.length = " + genTimebuf.length);
            LogUtil.d("", "genTimebuf = " + Utils.bytesToHexString(genTimebuf));

            String extra_data_fill_tag = cci.getExtraDataFillTag();
            extra_data_fill_tag = Utils.hex2Bin(extra_data_fill_tag);
            if (TextUtils.isEmpty(extra_data_fill_tag)) {
                extra_data_fill_tag = "0101";
            } else {
                if (extra_data_fill_tag.length() < 4) {
                    do {
                        extra_data_fill_tag = '0' + extra_data_fill_tag;
                    }
                    while (extra_data_fill_tag.length() < 4);
                }
            }

            int lbs_limit = 0;
            try {
                lbs_limit = Integer.valueOf(cci.getLbsLimit());
            } catch (NumberFormatException e) {
            }

            String[] digits = new String[4];
            digits[1] = String.valueOf(extra_data_fill_tag.charAt(1));
            digits[3] = String.valueOf(extra_data_fill_tag.charAt(3));

            boolean is_fill_user_fun = TextUtils.equals(digits[1], "1");
            boolean is_fill_lbs = TextUtils.equals(digits[3], "1");
            boolean has_user_fun = false;
            int only_user_fun_len = 0;
            int only_user_fun_field = 0;
            byte[] user_fun_byte = null;
            byte[] user_fun_tag_byte = null;
            byte[] user_fun_len_byte = null;
            int user_fun_this_len = 0;
            int extraLen = 0;

            if (is_fill_user_fun) {
                String user_func_tag_str = cci.getUserFunctionTag();
                int user_func_tag_int_reserve;
                try {
                    user_func_tag_int_reserve = Integer.valueOf(user_func_tag_str);
                    has_user_fun = true;
                } catch (Exception e) {
                    has_user_fun = false;
                    user_func_tag_int_reserve = 0;
                }
                if (has_user_fun) {
                    only_user_fun_field = 1;
                    user_fun_tag_byte = Utils.int2Bytes(only_user_fun_field, 1);
                    user_fun_byte = Utils.int2Bytes(user_func_tag_int_reserve, 1);
                    only_user_fun_len = user_fun_byte.length;
                    user_fun_len_byte = Utils.int2Bytes(only_user_fun_len, 1);

                    extraLen += user_fun_byte.length;
                    extraLen += user_fun_tag_byte.length;   //only_user_fun_field
                    extraLen += user_fun_len_byte.length;
                    user_fun_this_len = extraLen;
                }
            }
            int mLon = 0;
            int mLat = 0;

            if (is_fill_lbs) {
                Location location = LocationUtil.getLocation();
                if (location != null) {
                    mLon = (int) location.getLongitude();
                    mLat = (int) location.getLatitude();
                    if (mLon > 0 && mLat > 0) {
                        extraLen += 11;
                    }
                }
            }

            byte[] extrastr = Utils.int2Bytes(extraLen, 1);
            byteBuffer.put(extrastr);
            if (is_fill_user_fun) {
                if (has_user_fun) {
                    byteBuffer.put(user_fun_tag_byte);
                    byteBuffer.put(user_fun_len_byte);
                    byteBuffer.put(user_fun_byte);
                }
            }
            if (is_fill_lbs && (extraLen > user_fun_this_len)) {
                LogUtil.d("", "make lbs");
                byte[] lbs_field = Utils.int2Bytes(3, 1);                //lbs标识
                byte[] lbs_longitude_byte = Utils.int2Bytes(mLon, 4);        //经度
                byte[] lbs_latitude_byte = Utils.int2Bytes(mLat, 4);        //纬度
                byte[] lbs_limit_byte = Utils.int2Bytes(lbs_limit, 1);
                byte[] lbs_len_byte = Utils.int2Bytes(4 + 4 + 1, 1);


                byteBuffer.put(lbs_field);
                byteBuffer.put(lbs_len_byte);
                byteBuffer.put(lbs_longitude_byte);
                byteBuffer.put(lbs_latitude_byte);
                byteBuffer.put(lbs_limit_byte);
            }
            LogUtil.d("", "extraLen = " + extraLen);
            LogUtil.d("", "extraDataLength = " + extrastr[0]);

            byteBuffer.flip();
            byte[] data = Utils.byteBufferToByteArray(byteBuffer);
            if (data != null) {
                String mackey_and_pubkey_hex = Uri.decode(cci.getMacKey());
                JSONObject mackey_and_pubkey_json = Utils.formToJSON(mackey_and_pubkey_hex);
                String user_pri_key_str = mackey_and_pubkey_json.optString("prikey");
                String user_pub_key_str = mackey_and_pubkey_json.optString("pubkey");
                byte[] user_pri_key_byte = Utils.hexStringToBytes(user_pri_key_str);
                byte[] sign_byte = SM2Utils.signForSptcc("1234567812345678".getBytes(), user_pri_key_byte, data);

                byte[] qrcode_byte = Utils.appendByteArray(data, sign_byte);

                String qrcode_hex = Utils.bytesToHexString(qrcode_byte);
                LogUtil.d("", "qrcode_hex = " + qrcode_hex);
                LogUtil.d("", "data.length = " + qrcode_byte.length);

                // ISO-8859-1 maps each byte to exactly one char, so the binary code and signature
                // survive the conversion to String byte for byte.
                callback.onSuccess(cityCode, cityName, cci, new String(qrcode_byte, "ISO-8859-1"));


            } else {
                callback.onError(-1, "buffer to data is null");
            }
        } catch (Throwable throwable) {
            String errMsg = "gen qrcode failed ,throwable:";
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement s : stackTraceElements) {
                sb.append(s.toString());
                sb.append("\t");
            }
            errMsg += sb.toString();
            callback.onError(-1, errMsg);
        }

    }

    /**
     * Checks the certificate, then dispatches on qrcode_type. Every type must have card data, cc
     * data, a MAC key and a trans key, even the types that do not use all of them. A type not
     * listed gets no callback at all. synchronized serialises generation across all callers.
     */
    public static synchronized void genQrCode(String cityCode, String cityName, String cardId, CardCertInfo cci, CardCertFetchCallback cardCertFetchCallback) {
        LogUtil.d("", "FetchLogin.genQRCode");
        if (cci == null) {
            cardCertFetchCallback.onError(-1, "CardCertInfo is null");
            return;
        }
        if (cci.getCardData() == null) {
            cardCertFetchCallback.onError(-1, "CardCertInfo.getCardData is null");
            return;
        }
        if (cci.getCcData() == null) {
            cardCertFetchCallback.onError(-1, "CardCertInfo.getCcData is null");
            return;
        }
        if (TextUtils.isEmpty(cci.getMacKey())) {
            cardCertFetchCallback.onError(-1, "CardCertInfo.macKey is null");
            return;
        }

        if (TextUtils.isEmpty(cci.getTransKey())) {
            cardCertFetchCallback.onError(-1, "CardCertInfo.getTransKey is null");
            return;
        }

        switch (cci.getCcType()) {
            case 11:
                genHzdjQrCode(cityCode, cityName, cardId, cci, cardCertFetchCallback);
                break;
            case 3:
                genCommonQrCode(cityCode, cityName, cardId, cci, cardCertFetchCallback);
                break;
            case 8:
                genLbsQrCode(cityCode, cityName, cardId, cci, cardCertFetchCallback);
                break;
            case 7:
                genBjgjQrCode(cityCode, cityName, cardId, cci, cardCertFetchCallback);
                break;
            case 6:
                genExtraQrCode(cityCode, cityName, cardId, cci, cardCertFetchCallback);
                break;
            case 5:
                genGzdtQrCode(cityCode, cityName, cardId, cci, cardCertFetchCallback);
                break;
            case 1:
            case 2:
                genYktQrCode(cityCode, cityName, cardId, cci, cardCertFetchCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Generates a code from the given certificate. On success the stored use count is increased by
     * one and saved, so checkCardCertState sees each shown code when comparing against
     * cc_use_limit. On failure the card certificate is cleared, so the next fetch requests a new
     * one.
     */
    private void requestQrCode(@NonNull final CardCertInfo cardCertInfo) {
        LogUtil.d("", "genQrCode begin");
        // guid in the TAC is the device id, and the city name is always empty here.
        FetchLogic.genQrCode(cityCode, "", Utils.getDeviceId(CCMTicketCode.getAppContext()), cardCertInfo, new CardCertFetchCallback() {
            @Override
            public void onError(int errorCode, String errDesc) {
                LogUtil.d("", "onGenSuccess retMsg=" + errDesc);
                TxccmCore.getInstance().clearCardCert(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                Bundle bundle = new Bundle();
                bundle.putString("ret_msg", errDesc);
                sendCallback(100011, bundle);
            }

            @Override
            public void onSuccess(String cityCode, String cityName, CardCertInfo info, String qrCode) {
                LogUtil.d("", "onGenSuccess");
                int useCount = info.getUseCount();
                LogUtil.d("", "########### cc_use_count = " + useCount);
                // Example: use count 9 becomes 10. With a limit of 10, the next check picks reason
                // 4 and requests a new certificate.
                info.setUseCount(useCount + 1);
                TxccmCore.getInstance().init(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                TxccmCore.getInstance().saveCardCert(info, yktUnionId);

                Bundle bundle = new Bundle();
                bundle.putString("qrcode", qrCode);
                bundle.putInt("qrcode_len", qrCode.length());
                bundle.putInt("refresh_interval", info.getRefreshInterval());
                sendCallback(0, bundle);
            }
        });
    }

    // 向服务端刷新卡数据，完成后（成功或失败）再生成二维码
    private void refreshCardData(@NonNull final Activity activity, final CardCertInfo cardCertInfo) {
        // When card data is disabled the request is skipped and the code is built from the stored
        // data. Otherwise the result is used only to update card data, and a code is generated
        // after both success and handled failure.
        if (!CCMTicketCode.isCardDataEnable()) {
            requestQrCode(cardCertInfo);
            return;
        }
        StringBuilder url = new StringBuilder();
        // This request has no separate CGI argument: req_data and the common parameters are
        // appended directly to the refresh URL.
        url.append(CCMConstants.UrlConstant.URL_REFRESH_CARD_DATA_CGI);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("card_id", ccmOpenId);
            jsonObject.putOpt("card_state_time", cardCertInfo.getCardStateTime());
            jsonObject.putOpt("card_data_type", cardCertInfo.getCardDataType());
        } catch (JSONException e) {
        }
        url.append("req_data=");
        try {
            url.append(URLEncoder.encode(jsonObject.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        CCMHttpEngine.getInstance().sendRequest(appendCommonParams(url).toString(), new CCMHttpEngine.BLCallbackListener() {
            @Override
            public void onBLCallbackSuccess(int requestCmd, JSONObject data) {
                LogUtil.d("MyTag", "forceRefreshCardData onBLCallbackSuccess data=" + data.toString());
                JSONObject rsp_data = data.optJSONObject("rsp_data");
                TxccmCore.getInstance().init(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
                String cardData = rsp_data.optString("card_data");
                String cardState = rsp_data.optString("card_state");
                String cardStateTime = rsp_data.optString("card_state_time");
                // Card data, state and state time are replaced together, only when the new data is
                // non-empty and its state time is strictly later than the stored one. An older or
                // equal reply keeps the stored card data.
                if (!TextUtils.isEmpty(cardData) && DateUtils.timeCompare(cardStateTime, cardCertInfo.getCardStateTime()) > 0) {
                    cardCertInfo.setCardData(Utils.base64Decode(cardData));
                    cardCertInfo.setCardState(cardState);
                    cardCertInfo.setCardStateTime(cardStateTime);
                }
                String expireTime = rsp_data.optString("card_data_expire_time");
                if (!TextUtils.isEmpty(expireTime)) {
                    cardCertInfo.setCardDataExpireTime(expireTime);
                }
                // Saved in every success case, because the expire time may have been updated even
                // when the card data was not.
                TxccmCore.getInstance().saveCardCert(cardCertInfo, yktUnionId);
                requestQrCode(cardCertInfo);
            }

            @Override
            public boolean onBLCallbackFailure(int requestCmd, JSONObject data) {
                LogUtil.d("MyTag", "forceRefreshCardData onBLCallbackFailure data=" + data);
                // retcode -100 skips CardOpenLogic and goes straight to code generation. If
                // CardOpenLogic claims any other error, no code is generated here and requestType
                // stays unchanged.
                if (data.optInt("retcode") != -100
                        && CardOpenLogic.getInstance().handleErrorCode(activity, data)) {
                    return true;
                }
                requestQrCode(cardCertInfo);
                return false;
            }
        });
    }

    /**
     * refresh_reason 取值：
     * 1 无卡证书
     * 2 已超过有效期
     * 3 距离失效时间不大于 cc_preupdate_time
     * 4 使用次数达到上限
     * 5 剩余次数不大于 cc_preupdate_count
     * 6 检查刷新间隔
     */
    private void checkCardCertState(@NonNull Activity activity) {
        // Decides what to do from the stored certificates. With no user certificate, it fetches
        // one first. With no card certificate, it sends reason 1. Otherwise it classifies the
        // certificate. Reasons 3, 5 and 6 render a code immediately and may also send a throttled
        // silent refresh. Reasons 2 and 4 send a visible refresh that renders the code when it
        // returns.
        TxccmCore.getInstance().init(CCMTicketCode.getAppContext(), yktUnionId, Utils.getDeviceId(CCMTicketCode.getAppContext()));
        TxccmCore core = TxccmCore.getInstance();

        UserCertInfo userCertInfo = core.getUserCert(yktUnionId);
        if (userCertInfo == null) {
            sendUserCert(activity, false);
            return;
        }

        boolean shouldSend = true;
        int type = 1;

        CardCertInfo cardCertInfo = core.getCardCert(yktUnionId);
        if (cardCertInfo != null) {
            long endTime = cardCertInfo.getEndTime();
            long preUpdateTime = cardCertInfo.getPreupdateTime();
            int useCount = cardCertInfo.getUseCount();
            int useLimit = cardCertInfo.getUseLimit();
            int preUpdateCount = cardCertInfo.getPreupdateCount();
            // Device time moved onto the server clock with the stored offset, so expiry is
            // compared on the server's time scale.
            long timestamp = System.currentTimeMillis() / 1000 + cardCertInfo.getTimeoffset();
            int mPreRefreshProtect = cardCertInfo.getPreRefreshProtect();
            int interval = cardCertInfo.getRefreshInterval();
            // Card data counts as stale when its expire time is not in the future. This, like
            // force_refresh, makes the immediate path refresh card data before rendering.
            boolean data_error = !DateUtils.isInFuture(cardCertInfo.getCardDataExpireTime());

            //判断是否需要强制刷新卡数据
            boolean is_force = false;
            // Only a force_refresh value whose text parses to 1 forces a card-data refresh. Other
            // numbers or unparsable values leave it off.
            Object forceObject = params.get("force_refresh");
            if (null != forceObject) {
                try {
                    Integer forceValueInteger = Integer.valueOf(forceObject.toString());
                    if (forceValueInteger == 1) {
                        is_force = true;
                    }
                } catch (NumberFormatException e) {
                    LogUtil.e(logTag, e, "");
                }
            }

            LogUtil.d("CCM", "#### endTime = " + endTime);
            LogUtil.d("CCM", "#### preUpdateTime = " + preUpdateTime);
            LogUtil.d("CCM", "#### useCount = " + useCount);
            LogUtil.d("CCM", "#### useLimit = " + useLimit);
            LogUtil.d("CCM", "#### timeoffset = " + cardCertInfo.getTimeoffset());
            LogUtil.d("CCM", "#### timestamp = " + timestamp);
            LogUtil.d("CCM", "#### preCount = " + preUpdateCount);
            LogUtil.d("CCM", "#### preRefreshProtect = " + mPreRefreshProtect);
            LogUtil.d("CCM", "#### refreshInterval = " + interval);
            // The checks run in order, and the first match wins. Example: endTime 2000, timestamp
            // 1950, useCount 3 of 10, preUpdateTime 60 gives 50 ≤ 60, so reason 3. With
            // preUpdateTime 30 and preUpdateCount 7, the remaining 7 uses give reason 5.
            if (timestamp > endTime) {
                type = 2;
            } else if (useCount >= useLimit) {
                type = 4;
            } else if (endTime - timestamp <= preUpdateTime) {
                type = 3;
            } else if (useLimit - useCount <= preUpdateCount) {
                type = 5;
            } else {
                type = 6;
            }

            // The still-valid cases show a code at once, from current data or after a card-data
            // refresh, and clear shouldSend. The block below may turn shouldSend back on, and that
            // only adds a silent background certificate refresh.
            if (type == 3 || type == 5 || type == 6) {
                if (is_force || data_error) {
                    refreshCardData(activity, cardCertInfo);
                } else {
                    requestQrCode(cardCertInfo);
                }
                shouldSend = false;
                //判断在protect 时间内和刷新阈值时间内不重复刷新
                do {
                    long nowTiem = System.currentTimeMillis() / 1000 + cardCertInfo.getTimeoffset();
                    LogUtil.d("CCM", "#### current = " + nowTiem);

                    long lastTime = 0;
                    if (type == 3 || type == 5) {
                        lastTime = SharePreferencesUtils.getSPLong(activity, "txccm_app", "last_preupdate_time", 0);
                        LogUtil.d("CCM", "#### last_preupdate_time = " + lastTime);
                        long diff = nowTiem - lastTime;
                        LogUtil.d("CCM", "#### diff = " + diff);
                        if (diff > mPreRefreshProtect) {
                            shouldSend = true;
                            // The timestamp is stored before the request is sent, so a failed
                            // silent refresh still holds off the next one until the protect window
                            // passes.
                            SharePreferencesUtils.saveSPLong(activity, "txccm_app", "last_preupdate_time", nowTiem);
                        }
                    } else {
                        lastTime = SharePreferencesUtils.getSPLong(activity, "txccm_app", "last_fresh_time", 0);
                        LogUtil.d("CCM", "#### last_fresh_time = " + lastTime);
                        long diff = nowTiem - lastTime;
                        LogUtil.d("CCM", "#### diff = " + diff);
                        if (diff > interval) {
                            shouldSend = true;
                            SharePreferencesUtils.saveSPLong(activity, "txccm_app", "last_fresh_time", nowTiem);
                        }
                    }

                } while (false);

            }
        }

        // Reasons 1, 2 and 4 always reach here and send a visible request. Reasons 3, 5 and 6
        // reach here only when the throttle allowed it, and their request is silent.
        if (shouldSend) {
            LogUtil.d("CCM", "sendCardCert type = " + type);
            sendCardCert(activity, type, false);
            LogUtil.d("CCM", "##############");
        }
    }
}
