// Stand-in for the intercon cross-city SDK's platform calls (not served): a small in-process platform.
// City registration (User.registered) is a sign-in service and the pay contract (SignPay.signed) is billing:
// both answer "no" until test code sets them; then ids, signs and hashes are computed from the user and city.
package intercon.sdk.core.impl.support;

import android.content.Context;

import com.alipay.android.phone.inside.api.model.account.AccountLogoutModel;
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.obneto.iafc.intercon.Model.RequestResultModel;
import com.obneto.iafc.intercon.SignPay;
import com.obneto.iafc.intercon.User;
import com.obneto.iafc.intercon.Util.StringUtil;

import intercon.sdk.core.impl.store.SdkStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ServiceApi {
    public static final int OK = 1000;
    public static final int PARAM_ERROR = 1001;
    public static final int USER_UNKNOWN = 1005;
    public static final int TOKEN_INVALID = 1104;
    public static final int NEED_SIGN = 1131;

    /** Opens a session for the app's user; the session is what unInitSDK drops. */
    public static RequestResultModel initCity(Context context, String appId, String originUserId) {
        if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(originUserId)) {
            return fail(PARAM_ERROR, "参数错误");
        }
        try {
            JSONObject session = new JSONObject()
                    .put("originOrgID", appId)
                    .put("originUserID", originUserId)
                    .put("accessToken", sha256Hex(appId + "|" + originUserId + "|" + System.currentTimeMillis()).substring(0, 32));
            SdkStore.setCardInfo(context, session.toString());
            return ok(session);
        } catch (JSONException e) {
            return fail(PARAM_ERROR, e.getMessage());
        }
    }

    /** The session initCity stored; null before any init and after unInitSDK. */
    public static JSONObject session(Context context) {
        String saved = SdkStore.getCardInfo(context);
        if (StringUtil.isEmpty(saved)) {
            return null;
        }
        try {
            return new JSONObject(saved);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The user's id in the target city, or "" while the city has not registered the user. */
    public static String targetUserId(JSONObject session, String orgId) {
        if (!User.registered || StringUtil.isEmpty(orgId)) {
            return "";
        }
        return sha256Hex(orgId + "|" + session.optString("originUserID")).substring(0, 16);
    }

    public static String txHash(String kind, JSONObject session, String orgId) {
        return "0x" + sha256Hex(kind + "|" + orgId + "|" + session.optString("originUserID")).toLowerCase();
    }

    /** Registration data of the user in orgId; targetUserID and targetTxHash stay "" while unregistered. */
    public static JSONObject regInfo(JSONObject session, String orgId) throws JSONException {
        String userId = targetUserId(session, orgId);
        return new JSONObject()
                .put("originOrgID", session.optString("originOrgID"))
                .put("originUserID", session.optString("originUserID"))
                .put("targetOrgID", orgId)
                .put("targetUserID", userId)
                .put("targetTxHash", userId.isEmpty() ? "" : txHash("reg", session, orgId));
    }

    /** True when userId is the id orgId registered for this session's user. */
    public static boolean isTargetUser(JSONObject session, String orgId, String userId) {
        String id = targetUserId(session, orgId);
        return !id.isEmpty() && id.equals(userId);
    }

    public static RequestResultModel queryUserInfo(Context context, String orgId) {
        JSONObject session = session(context);
        if (session == null) {
            return tokenInvalid();
        }
        try {
            return ok(regInfo(session, orgId));
        } catch (JSONException e) {
            return fail(PARAM_ERROR, e.getMessage());
        }
    }

    /** One ALIPAY card-deduct entry, bound (isBind 1) once the pay contract is signed. */
    public static RequestResultModel queryPayList(Context context, String orgId, String userId) {
        JSONObject session = session(context);
        if (session == null) {
            return tokenInvalid();
        }
        if (!isTargetUser(session, orgId, userId)) {
            return fail(USER_UNKNOWN, "用户未注册");
        }
        try {
            boolean signed = SignPay.signed;
            JSONObject alipay = new JSONObject()
                    .put("payInfoID", sha256Hex("pay|" + orgId + "|" + userId).substring(0, 16))
                    .put("payChannel", "ALIPAY")
                    .put("payType", "CARD_DEDUCT")
                    .put("isBind", signed ? 1 : 0)
                    .put("extendJson", "")
                    .put("txHash", signed ? txHash("sign", session, orgId) : "");
            JSONObject data = regInfo(session, orgId).put("payList", new JSONArray().put(alipay));
            SdkStore.setPayInfo(context, data.toString());
            return ok(data);
        } catch (JSONException e) {
            return fail(PARAM_ERROR, e.getMessage());
        }
    }

    /** The content and sign the Alipay side needs to make the ride code; the sign is the content's SHA-256. */
    public static RequestResultModel queryAuthData(Context context, String userId, String orgId) {
        JSONObject session = session(context);
        if (session == null) {
            return tokenInvalid();
        }
        if (!isTargetUser(session, orgId, userId)) {
            return fail(USER_UNKNOWN, "用户未注册");
        }
        if (!SignPay.signed) {
            return fail(NEED_SIGN, "支付签约已失效，请重新签约");
        }
        try {
            String content = new JSONObject()
                    .put("orgId", orgId)
                    .put("userId", userId)
                    .put("originUserId", session.optString("originUserID"))
                    .put("issueTime", System.currentTimeMillis())
                    .toString();
            return ok(new JSONObject().put("platformBizContent", content).put("platformAuthSign", sha256Hex(content)));
        } catch (JSONException e) {
            return fail(PARAM_ERROR, e.getMessage());
        }
    }

    public static void fillLogoutModel(AccountLogoutModel model, String authToken, String alipayUserId) {
        model.setAlipayUserId(alipayUserId);
        model.setAuthToken(authToken);
        model.setOpenAuthLogin(!StringUtil.isEmpty(alipayUserId) && !StringUtil.isEmpty(authToken));
        model.setThirdPartyApp(true);
    }

    public static void fillBusGenModel(BusGenModel model, String aliAppId, String cardType) {
        model.setAppKey(aliAppId);
        model.setCardType(cardType);
        model.setCardNo("");
        model.setThirdPartyApp(true);
    }

    public static RequestResultModel ok(JSONObject data) {
        return new RequestResultModel(200, OK, "请求成功", data.toString());
    }

    public static RequestResultModel fail(int code, String message) {
        return new RequestResultModel(200, code, message, "");
    }

    public static RequestResultModel tokenInvalid() {
        return fail(TOKEN_INVALID, "token已失效");
    }

    public static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
