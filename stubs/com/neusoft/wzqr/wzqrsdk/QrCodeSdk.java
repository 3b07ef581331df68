// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): the newer SDK entry. Its code
// service can't be had: a refresh or resume answers error 4001 and nothing else happens.
package com.neusoft.wzqr.wzqrsdk;

import android.content.Context;

import com.neusoft.wzqr.wzqrsdk.callback.QrCodeCallback;
import com.neusoft.wzqr.wzqrsdk.data.ErrorInfo;
import com.neusoft.wzqr.wzqrsdk.data.UserConfig;

import okhttp3.OkHttpClient;

public class QrCodeSdk {
    public static OkHttpClient httpClient;
    private QrCodeCallback callback;

    public QrCodeSdk(UserConfig config, Context context) {
    }

    public void setCallback(QrCodeCallback callback) {
        this.callback = callback;
    }

    public void refresh() {
        if (callback != null) {
            callback.onError(new ErrorInfo(4001, "温州乘车码服务不可用"));
        }
    }

    public void resume() {
        refresh();
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        callback = null;
    }
}
