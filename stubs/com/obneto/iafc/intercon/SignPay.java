// Stand-in for the intercon cross-city SDK (not served): the pay contract with a city.
// Billing: no contract is signed until test code sets SignPay.signed.
package com.obneto.iafc.intercon;

import android.content.Context;

import com.obneto.iafc.intercon.Model.RequestResultModel;
import com.obneto.iafc.intercon.Model.ResultInterconModel;

import intercon.sdk.core.impl.store.SdkStore;
import intercon.sdk.core.impl.support.ServiceApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SignPay {
    /** Test hook: whether the user has signed the Alipay pay contract; false by default. */
    public static volatile boolean signed = false;

    public static RequestResultModel getPayList(Context context, String orgId, String userId) {
        return ServiceApi.queryPayList(context, orgId, userId);
    }

    /** Signs the contract for payChannel; only ALIPAY is offered. On success the city's Alipay login is kept. */
    public static ResultInterconModel setPayContact(Context context, String orgId, String userId, String payChannel,
                                                    String payInfoId, String payType, String returnUrl, String cardType) {
        JSONObject session = ServiceApi.session(context);
        if (session == null) {
            return new ResultInterconModel(String.valueOf(ServiceApi.TOKEN_INVALID), "token已失效");
        }
        if (!ServiceApi.isTargetUser(session, orgId, userId)) {
            return new ResultInterconModel(String.valueOf(ServiceApi.USER_UNKNOWN), "用户未注册");
        }
        if (!"ALIPAY".equals(payChannel)) {
            return new ResultInterconModel("30001", "不支持的支付方式");
        }
        if (!signed) {
            return new ResultInterconModel("30003", "用户未完成签约");
        }
        SdkStore.setUserId(context, userId, orgId);
        SdkStore.setAuthToken(context, ServiceApi.sha256Hex("alipay|" + orgId + "|" + userId).substring(0, 32), orgId);
        return new ResultInterconModel(String.valueOf(ServiceApi.OK), "签约成功");
    }

    /** data.txHash is the contract's transaction once signed, "" before. */
    public static RequestResultModel queryPayContactSuccess(Context context, String payChannel, String payType,
                                                            String payInfoId, String orgId, String userId, String extra) {
        JSONObject session = ServiceApi.session(context);
        if (session == null) {
            return ServiceApi.tokenInvalid();
        }
        if (!ServiceApi.isTargetUser(session, orgId, userId)) {
            return ServiceApi.fail(ServiceApi.USER_UNKNOWN, "用户未注册");
        }
        try {
            return ServiceApi.ok(new JSONObject()
                    .put("txHash", signed ? ServiceApi.txHash("sign", session, orgId) : "")
                    .put("isBind", signed ? 1 : 0));
        } catch (JSONException e) {
            return ServiceApi.fail(ServiceApi.PARAM_ERROR, e.getMessage());
        }
    }
}
