// Stand-in for the Shanghai BLE ride-code library (not served): callback that shows the code and the gate events.
package com.zenvono.library.callback;

import java.util.Date;

public interface QrCodeDisplay {
    /** image: a PNG; direction: 1 after an entry, else 0 or 2. */
    void showQrCode(byte[] image, int direction);

    void clearQrCode();

    void onPhoneTimeError();

    void onQrCodeCreateFailed();

    void onGateResponse();

    /** rideType 1 metro, 2 maglev; inOut 1 entry, 2 exit. */
    void onTripRecord(String stationName, String cardType, int rideType, String stationNo, String gateNo,
                      int inOut, boolean isBom, Date time);
}
