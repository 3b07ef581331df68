// Stand-in for the Shanghai BLE ride-code library (not served): hands a code from the code server to the advertiser.
package com.zenvono.library.ble;

import com.google.gson.Gson;
import com.zenvono.library.baen.MetroQrCodeInfo;
import com.zenvono.library.callback.HttpCallback;
import com.zenvono.library.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeRequestCallback implements HttpCallback {
    private final BleQrAdvertiser advertiser;

    public QrCodeRequestCallback(BleQrAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    /** Code "0000" carries the code in data; any other code means the user may not have one (null). */
    @Override
    public void onSuccess(String body) {
        MetroQrCodeInfo info = null;
        try {
            JSONObject answer = new JSONObject(body);
            if ("0000".equals(answer.optString("code")) && answer.has("data")) {
                info = new Gson().fromJson(answer.getJSONObject("data").toString(), MetroQrCodeInfo.class);
            }
        } catch (JSONException e) {
            Logger.error("SHBle84", "bad code answer: " + e.getMessage());
        }
        advertiser.applyServerQrCode(info);
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.error("SHBle84", "code request failed " + code + ": " + message);
        advertiser.qrCodeDisplay.onQrCodeCreateFailed();
    }
}
