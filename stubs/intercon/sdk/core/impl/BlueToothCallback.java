// Stand-in for the intercon cross-city SDK (not served): a failure of the Shanghai Bluetooth gate service, told
// to the QRCode listener as error 10009.
package intercon.sdk.core.impl;

import com.obneto.iafc.intercon.QRCode;
import com.zenvono.library.callback.ErrorListener;

public class BlueToothCallback implements ErrorListener {
    private final QRCode qrCode;

    public BlueToothCallback(QRCode qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void onError(int code) {
        if (qrCode.getListener() != null) {
            qrCode.getListener().onError("10009", "蓝牙服务启动失败(" + code + ")，请重试");
        }
    }
}
