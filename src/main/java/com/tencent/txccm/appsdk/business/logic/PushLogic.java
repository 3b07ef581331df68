/*
 * Handles a push message whose content is "type|id|timestamp|sign". The sign is checked against an
 * MD5 over the first three fields and a fixed key; a "DELCC" push whose id matches the stored open
 * id then clears the card certificate for the given union id. Every path, including bad content, a
 * bad sign and thrown exceptions, ends by calling the callback with code 0 and a ret_msg
 * describing the outcome.
 */
package com.tencent.txccm.appsdk.business.logic;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.txccm.appsdk.CCMCallback;
import com.tencent.txccm.appsdk.base.utils.LogUtil;
import com.tencent.txccm.appsdk.base.utils.SharePreferencesUtils;
import com.tencent.txccm.appsdk.base.utils.Utils;
import com.tencent.txccm.appsdk.business.TxccmCore;

import java.util.HashMap;

/**
 * 推送逻辑
 */

public class PushLogic extends BaseLogic {
    private static volatile PushLogic instance;

    private PushLogic() {}

    public static PushLogic getInstance() {
        if (instance == null) {
            synchronized (PushLogic.class) {
                if (instance == null) {
                    instance = new PushLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 接收推送信息
     * @param params 推送内容
     * @param callback 回调接口
     */
    public void handlePush(Context ctx, HashMap<String, Object> params, CCMCallback callback) {
        // Missing ykt_union_id or content becomes an empty string; empty content skips all checks
        // and goes straight to a success reply.
        LogUtil.d("", "PushLogic doPush");
        try {
            //unionId
            String cityYktUnionId = params.get("ykt_union_id") == null ? "" : String.valueOf(params.get("ykt_union_id"));
            String content = params.get("content") == null ? "" : String.valueOf(params.get("content"));
            if (!TextUtils.isEmpty(content)) {
                // The bar is escaped because split takes a regular expression; fields beyond the
                // fourth are ignored.
                String[] arrays = content.split("\\|");

                if (arrays.length < 4) {
                    notifyDone(callback, "invalid content");
                    return;
                }
                String type = arrays[0];
                String ccmId = arrays[1];
                String timestamp = arrays[2];
                String sign = arrays[3];
                // Only the received sign is uppercased, so the computed value must already be in
                // that case for a match.
                sign = sign.toUpperCase();
                //签名校验
                String key = "PUSH_SIGN_KEY_PLACEHOLDER";
                String tmp = type + ccmId + timestamp + key;
                // For content "DELCC|id|ts|s", the MD5 is taken over "DELCCidts" plus the key, and
                // its first 8 characters are compared with the received sign.
                String checkSign = Utils.getMd5(tmp.getBytes());
                checkSign = checkSign.substring(0,8);
                if (!checkSign.equals(sign)) {
                    //签名不对，不做处理
                    notifyDone(callback, "invalid sign");
                    return;
                }
                //刪卡指令
                if ("DELCC".equals(type)) {
                    // The push must name the locally stored open id; otherwise an error is
                    // reported and the card is left in place.
                    if (!TextUtils.equals(ccmId, SharePreferencesUtils.getSPString(ctx, "txccm_user",
                            "spkey_ccm_open_id", ""))) {
                        reportError("951810209");
                        notifyDone(callback, "open id mismatch");
                        return;
                    }
                    // The clear runs inside the log call, so its result is logged rather than
                    // returned.
                    LogUtil.d("", "delAllCardCert ret = "
                            + TxccmCore.getInstance().clearCardCert(ctx, cityYktUnionId, Utils.getDeviceId(ctx)));
                }
            }
            // Reached for empty content, non-delete types and completed deletes alike.
            HashMap<String, Object> retParams  = new HashMap<>();
            retParams.put("ret_msg", "");
            notifyCallback(callback,0, retParams);
        } catch (Exception e) {
            // Failures are still reported with code 0, carrying the exception message or an empty
            // string.
            String errorMsg = e.getMessage();
            HashMap<String, Object> retParams  = new HashMap<>();
            retParams.put("ret_msg", errorMsg == null ? "" : errorMsg);
            notifyCallback(callback,0, retParams);

        }
    }

    /**
     * Sends an early-exit reply with code 0 and the given reason as ret_msg.
     */
    private void notifyDone(CCMCallback callback, String msg) {
        HashMap<String, Object> retParams  = new HashMap<>();
        retParams.put("ret_msg", msg);
        notifyCallback(callback, 0, retParams);
    }
}
