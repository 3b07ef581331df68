// Stand-in for the Shanghai BLE ride-code library (not served): the 84-byte code shown and served to the gates by
// BleQrAdvertiser, for the user SHQRLib.init set up.
package com.zenvono.library;

import com.zenvono.library.ble.BleQrAdvertiser;
import com.zenvono.library.callback.ErrorListener;
import com.zenvono.library.callback.QrCodeDisplay;
import com.zenvono.library.callback.RefreshListener;
import com.zenvono.library.callback.StatusListener;

public class SHQRCode84 {
    private final Builder builder;
    private BleQrAdvertiser advertiser;

    private SHQRCode84(Builder builder) {
        this.builder = builder;
    }

    public static Builder with() {
        return new Builder();
    }

    /** Does nothing until SHQRLib.init has given the activity. */
    public void startQRCode(boolean isRefreshFromServer) {
        if (advertiser == null && SHQRLib.getActivity() != null) {
            advertiser = new BleQrAdvertiser(builder.errorListener, builder.statusListener, builder.refreshListener,
                    null, builder.qrCodeDisplay);
        }
        if (advertiser != null) {
            advertiser.start(isRefreshFromServer);
        }
    }

    public void stopQRCode() {
        if (advertiser != null) {
            advertiser.stop();
        }
    }

    public void destroyQRCode() {
        if (advertiser != null) {
            advertiser.destroy();
            advertiser = null;
        }
    }

    public static class Builder {
        private ErrorListener errorListener;
        private StatusListener statusListener;
        private RefreshListener refreshListener;
        private QrCodeDisplay qrCodeDisplay;

        public Builder setOnBlueToothListener(ErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Builder setOnCheckDeviceListener(StatusListener listener) {
            statusListener = listener;
            return this;
        }

        public Builder setOnInSideGetQrCodeListener(RefreshListener listener) {
            refreshListener = listener;
            return this;
        }

        public Builder setOnQrCodeListener(QrCodeDisplay display) {
            qrCodeDisplay = display;
            return this;
        }

        public SHQRCode84 build() {
            return new SHQRCode84(this);
        }
    }
}
