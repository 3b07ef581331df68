// Stand-in for the intercon cross-city SDK (not served): the Shanghai code and gate events, told to the QRCode
// listener; a trip's exit adds the ride to the platform's records.
package intercon.sdk.core.impl;

import android.graphics.BitmapFactory;

import com.obneto.iafc.intercon.QRCode;
import com.zenvono.library.SHQRLib;
import com.zenvono.library.ble.QrCodeOperator;
import com.zenvono.library.callback.QrCodeDisplay;

import iafc.sdk.internal.core.net.InterconApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QrCodeCallback implements QrCodeDisplay {
    /** A gate answered: listener state 1. */
    public static final int STATE_GATE_PASSED = 1;
    private final QRCode qrCode;
    private String entryStation;
    private Date entryTime;

    public QrCodeCallback(QRCode qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void showQrCode(byte[] image, int direction) {
        if (qrCode.getListener() != null) {
            qrCode.getListener().onBimap(BitmapFactory.decodeByteArray(image, 0, image.length), "");
        }
    }

    @Override
    public void clearQrCode() {
    }

    @Override
    public void onPhoneTimeError() {
        if (qrCode.getListener() != null) {
            qrCode.getListener().onError("10015", "手机时间不准确，请校准后重试");
        }
    }

    @Override
    public void onQrCodeCreateFailed() {
        if (qrCode.getListener() != null) {
            qrCode.getListener().onError(String.valueOf(QRCode.RAWCODEFAILUER), "获取乘车码失败，请重试");
        }
    }

    @Override
    public void onGateResponse() {
        if (qrCode.getListener() != null) {
            qrCode.getListener().onStateChange(STATE_GATE_PASSED);
        }
    }

    /** Entry is remembered; the exit records the ride, its fare from the code's trade amount (bytes 45-46, fen). */
    @Override
    public void onTripRecord(String stationName, String cardType, int rideType, String stationNo, String gateNo,
                             int inOut, boolean isBom, Date time) {
        if (inOut == 1) {
            entryStation = stationName;
            entryTime = time;
            return;
        }
        byte[] data = QrCodeOperator.buffer;
        int amount = ((data[45] & 0xff) << 8) | (data[46] & 0xff);
        String orderCode = InterconApi.recordRide("shanghai_metro", SHQRLib.getUserMobile(),
                entryStation == null ? "" : entryStation, (entryTime == null ? time : entryTime).getTime(),
                stationName, time.getTime(), amount);
        entryStation = null;
        entryTime = null;
        if (qrCode.getListener() != null) {
            String orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time);
            qrCode.getListener().OpenDoorSuccess(orderCode, orderTime, inOut, SHQRLib.getMetroUid(), cardType, amount,
                    true, time);
        }
    }
}
