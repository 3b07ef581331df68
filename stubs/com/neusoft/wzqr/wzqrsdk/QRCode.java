// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it). Its code service can't be
// had: a refresh answers error 4001 and nothing else happens.
package com.neusoft.wzqr.wzqrsdk;

import android.content.Context;

import com.neusoft.wzqr.wzqrsdk.data.QRCodeError;
import com.neusoft.wzqr.wzqrsdk.data.UserInfo;
import com.neusoft.wzqr.wzqrsdk.listener.OnQRCodeListener;

import okhttp3.OkHttpClient;

public class QRCode {
    public static OkHttpClient okHttpClient;
    private OnQRCodeListener listener;

    public QRCode(UserInfo userInfo, Context context) {
    }

    public void setOnQRCodeListener(OnQRCodeListener listener) {
        this.listener = listener;
    }

    public void refreshQRCode() {
        if (listener != null) {
            listener.onError(new QRCodeError(4001, "温州乘车码服务不可用"));
        }
    }

    public void reAuth() {
    }

    public void cancel() {
    }

    public void clearQRCodeCache() {
    }

    public void clearAuthInfo() {
    }
}
