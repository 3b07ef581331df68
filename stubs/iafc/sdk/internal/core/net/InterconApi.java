// Stand-in for the intercon cross-city SDK's ride-record calls (not served): rides of registered users,
// kept in memory; a ride is added when a gate reports the exit of a trip (or by test code through recordRide).
package iafc.sdk.internal.core.net;

import android.content.Context;

import com.obneto.iafc.intercon.Model.RequestResultModel;

import intercon.sdk.core.impl.support.ServiceApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InterconApi {
    private static final Map<String, List<JSONObject>> ORDERS = new HashMap<>();

    /** Adds a finished ride (amount in fen) of userId in orgId, newest first; returns its order code. */
    public static synchronized String recordRide(String orgId, String userId, String entryStation, long entryTime,
                                                 String exitStation, long exitTime, int amount) {
        String key = orgId + "|" + userId;
        List<JSONObject> orders = ORDERS.get(key);
        if (orders == null) {
            orders = new ArrayList<>();
            ORDERS.put(key, orders);
        }
        String orderCode = "R" + exitTime + String.format(Locale.US, "%04d", orders.size() + 1);
        try {
            JSONArray across = new JSONArray()
                    .put(across(orderCode + "1", entryTime, 1, entryStation))
                    .put(across(orderCode + "2", exitTime, 2, exitStation));
            orders.add(0, new JSONObject()
                    .put("orderCode", orderCode)
                    .put("amount", amount)
                    .put("status", "PAID")
                    .put("tradeSubject", entryStation + "-" + exitStation)
                    .put("tradeTime", format(exitTime))
                    .put("acrossInfoList", across));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return orderCode;
    }

    /** Page pageNum (from 1) of pageSize orders of a registered user. */
    public static synchronized RequestResultModel getAcrossOrderList(Context context, String companyId, String accountId,
                                                                     int pageNum, int pageSize) {
        JSONObject session = ServiceApi.session(context);
        if (session == null) {
            return ServiceApi.tokenInvalid();
        }
        if (!ServiceApi.isTargetUser(session, companyId, accountId)) {
            return ServiceApi.fail(ServiceApi.USER_UNKNOWN, "用户未注册");
        }
        if (pageNum < 1 || pageSize < 1) {
            return ServiceApi.fail(ServiceApi.PARAM_ERROR, "参数错误");
        }
        List<JSONObject> orders = ORDERS.get(companyId + "|" + accountId);
        JSONArray page = new JSONArray();
        if (orders != null) {
            for (int i = (pageNum - 1) * pageSize; i < orders.size() && i < pageNum * pageSize; i++) {
                page.put(orders.get(i));
            }
        }
        try {
            return ServiceApi.ok(ServiceApi.regInfo(session, companyId).put("orderList", page));
        } catch (JSONException e) {
            return ServiceApi.fail(ServiceApi.PARAM_ERROR, e.getMessage());
        }
    }

    /** The appeal entry of one of the user's orders; the platform has no appeal page here, so its url is "". */
    public static synchronized RequestResultModel getAppealUrl(Context context, String companyId, String orderId) {
        JSONObject session = ServiceApi.session(context);
        if (session == null) {
            return ServiceApi.tokenInvalid();
        }
        List<JSONObject> orders = ORDERS.get(companyId + "|" + ServiceApi.targetUserId(session, companyId));
        if (orders != null) {
            for (JSONObject order : orders) {
                if (order.optString("orderCode").equals(orderId)) {
                    try {
                        return ServiceApi.ok(new JSONObject().put("orderCode", orderId).put("appealUrl", ""));
                    } catch (JSONException e) {
                        return ServiceApi.fail(ServiceApi.PARAM_ERROR, e.getMessage());
                    }
                }
            }
        }
        return ServiceApi.fail(ServiceApi.PARAM_ERROR, "订单不存在");
    }

    private static JSONObject across(String id, long time, int type, String station) throws JSONException {
        return new JSONObject().put("acrossID", id).put("acrossTime", format(time))
                .put("acrossType", type).put("stationName", station);
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
