// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): events of a QrCodeSdk.
package com.neusoft.wzqr.wzqrsdk.callback;

import com.neusoft.wzqr.wzqrsdk.data.ErrorInfo;
import com.neusoft.wzqr.wzqrsdk.data.QrCodeInfo;
import com.neusoft.wzqr.wzqrsdk.data.QrResult;

public interface QrCodeCallback {
    void onQrCode(QrCodeInfo info);

    void onResult(QrResult result);

    void onNotice();

    void onError(ErrorInfo error);
}
