// Stand-in for the intercon cross-city SDK (not served): registration of the user with a city.
// A sign-in service: no city registers the user until test code sets User.registered.
package com.obneto.iafc.intercon;

import android.content.Context;

import com.obneto.iafc.intercon.Model.RequestResultModel;

import intercon.sdk.core.impl.support.ServiceApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class User {
    /** Test hook: whether the cities accept (and have) the user's registration; false by default. */
    public static volatile boolean registered = false;

    private static final Map<String, String> ORGS = new LinkedHashMap<>();

    static {
        ORGS.put("shanghai_metro", "上海地铁");
        ORGS.put("ningbo_metro", "宁波轨道交通");
        ORGS.put("wenzhou_metro", "温州轨道交通");
        ORGS.put("xuzhou_metro", "徐州轨道交通");
    }

    /** Starts the registration; its txHash is then polled with queryRegInfo. */
    public static RequestResultModel startUserReg(Context context, String orgId) {
        JSONObject session = ServiceApi.session(context);
        if (session == null) {
            return ServiceApi.tokenInvalid();
        }
        if (!registered || !ORGS.containsKey(orgId)) {
            return ServiceApi.fail(ServiceApi.USER_UNKNOWN, "用户不存在或实名信息不完整");
        }
        try {
            return ServiceApi.ok(new JSONObject()
                    .put("txHash", ServiceApi.txHash("reg", session, orgId))
                    .put("orgID", orgId)
                    .put("userID", session.optString("originUserID")));
        } catch (JSONException e) {
            return ServiceApi.fail(ServiceApi.PARAM_ERROR, e.getMessage());
        }
    }

    /** The registration once the transaction txHash is on record; empty data while it is not. */
    public static RequestResultModel queryRegInfo(Context context, String txHash, String orgId) {
        JSONObject session = ServiceApi.session(context);
        if (session == null) {
            return ServiceApi.tokenInvalid();
        }
        try {
            JSONObject info = ServiceApi.regInfo(session, orgId);
            if (!info.optString("targetTxHash").equals(txHash)) {
                return ServiceApi.ok(new JSONObject());
            }
            return ServiceApi.ok(info);
        } catch (JSONException e) {
            return ServiceApi.fail(ServiceApi.PARAM_ERROR, e.getMessage());
        }
    }

    public static RequestResultModel getRegInfo(Context context, String orgId) {
        return ServiceApi.queryUserInfo(context, orgId);
    }

    public static RequestResultModel getOrgList(Context context) {
        JSONObject session = ServiceApi.session(context);
        if (session == null) {
            return ServiceApi.tokenInvalid();
        }
        try {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> org : ORGS.entrySet()) {
                String userId = ServiceApi.targetUserId(session, org.getKey());
                list.put(new JSONObject()
                        .put("orgID", org.getKey())
                        .put("orgName", org.getValue())
                        .put("logo", "")
                        .put("isBind", !userId.isEmpty() && SignPay.signed)
                        .put("status", userId.isEmpty() ? 0 : 1)
                        .put("targetUserID", userId));
            }
            return ServiceApi.ok(new JSONObject().put("orgList", list));
        } catch (JSONException e) {
            return ServiceApi.fail(ServiceApi.PARAM_ERROR, e.getMessage());
        }
    }

    public static RequestResultModel getOrgAnnouncement(Context context, String orgId) {
        if (!ORGS.containsKey(orgId)) {
            return ServiceApi.fail(ServiceApi.PARAM_ERROR, "参数错误");
        }
        try {
            return ServiceApi.ok(new JSONObject().put("orgID", orgId).put("announcement", ""));
        } catch (JSONException e) {
            return ServiceApi.fail(ServiceApi.PARAM_ERROR, e.getMessage());
        }
    }
}
