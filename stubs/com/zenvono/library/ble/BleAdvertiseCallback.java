// Stand-in for the Shanghai BLE ride-code library (not served): outcome of starting BLE advertising.
package com.zenvono.library.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import com.zenvono.library.log.Logger;

public class BleAdvertiseCallback extends AdvertiseCallback {
    private final BleQrAdvertiser advertiser;

    public BleAdvertiseCallback(BleQrAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        advertiser.advertising = true;
    }

    @Override
    public void onStartFailure(int errorCode) {
        advertiser.advertising = false;
        Logger.error("SHBle84", "advertising failed: " + errorCode);
    }
}
