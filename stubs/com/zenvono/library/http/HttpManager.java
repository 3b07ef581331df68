// Stand-in for the Shanghai BLE ride-code library's requests to its code server (not served). The server is
// answered in-process: a code request is issued from the user (metroUid), the merchant and the current time.
package com.zenvono.library.http;

import android.content.Context;
import android.os.Handler;

import com.zenvono.library.callback.HttpCallback;
import com.zenvono.library.util.ConvertUtil;
import com.zenvono.library.util.HashUtil;
import com.zenvono.library.util.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    /** Minutes an issued code stays valid. */
    private static final int VALID_MINUTES = 60;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** Answers on the main thread of context. */
    public void request(Context context, final String url, final Map<String, String> params, final HttpCallback callback) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!UrlConstants.QRCODE_URL.equals(url)) {
                    callback.onFailure(404, "unknown request " + url);
                    return;
                }
                String uid = params.get("metroUid");
                String merchant = params.get("merchantCode");
                if (uid == null || uid.isEmpty() || merchant == null || merchant.isEmpty()) {
                    callback.onFailure(400, "metroUid and merchantCode are required");
                    return;
                }
                try {
                    callback.onSuccess(issueCode(uid, merchant).toString());
                } catch (JSONException e) {
                    callback.onFailure(500, e.getMessage());
                }
            }
        });
    }

    private static JSONObject issueCode(String uid, String merchant) throws JSONException {
        int now = ConvertUtil.currentSeconds();
        String token = HashUtil.hash("token|" + merchant + "|" + uid).substring(0, 20);
        JSONObject data = new JSONObject()
                .put("processKey", HashUtil.hash("key|" + uid + "|" + now).substring(0, 32))
                .put("operatorOS", 2)
                .put("bluetoothAddress", HashUtil.hash("bt|" + uid).substring(0, 12))
                .put("userToken", token)
                .put("certCode", HashUtil.hash("cert|" + token).substring(0, 8))
                .put("cardMac", HashUtil.hash("issuer|" + merchant + "|" + token).substring(0, 8))
                .put("location", "0000")
                .put("cardType", "01")
                .put("processDataMac", "00000000")
                .put("factor", ConvertUtil.intToHex(now) + "0000" + String.format("%04X", VALID_MINUTES))
                .put("qrInterval", 30);
        return new JSONObject().put("code", "0000").put("data", data);
    }
}
