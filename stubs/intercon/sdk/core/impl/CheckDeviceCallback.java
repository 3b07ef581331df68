// Stand-in for the intercon cross-city SDK (not served): the Shanghai device check, told to the QRCode listener:
// Bluetooth off is error 10013, NFC on 10014, any other missing support 10012.
package intercon.sdk.core.impl;

import com.obneto.iafc.intercon.QRCode;
import com.zenvono.library.callback.StatusListener;

public class CheckDeviceCallback implements StatusListener {
    private final QRCode qrCode;

    public CheckDeviceCallback(QRCode qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void onStatus(int status) {
        QRCode.GetQrCodeListener listener = qrCode.getListener();
        if (listener == null || status == 0) {
            return;
        }
        if (status == 3) {
            listener.onError("10013", "请打开蓝牙");
        } else if (status == 6) {
            listener.onError("10014", "请关闭NFC后使用乘车码");
        } else {
            listener.onError("10012", "当前设备不支持蓝牙乘车码");
        }
    }
}
