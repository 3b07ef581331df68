// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): events of a QRCode (the last four are those of the newer QrCodeSdk).
package com.neusoft.wzqr.wzqrsdk.listener;

import com.neusoft.wzqr.wzqrsdk.data.AcrossInfo;
import com.neusoft.wzqr.wzqrsdk.data.ErrorInfo;
import com.neusoft.wzqr.wzqrsdk.data.QRCodeContent;
import com.neusoft.wzqr.wzqrsdk.data.QRCodeError;
import com.neusoft.wzqr.wzqrsdk.data.QrCodeInfo;
import com.neusoft.wzqr.wzqrsdk.data.QrResult;

public interface OnQRCodeListener {
    void onInitSuccess();

    void onQRCodeRefresh(QRCodeContent content);

    void onAcrossStation(AcrossInfo acrossInfo);

    void onError(QRCodeError error);

    default void onQrCode(QrCodeInfo info) {
    }

    default void onResult(QrResult result) {
    }

    default void onNotice() {
    }

    default void onError(ErrorInfo error) {
    }
}
