// Stand-in for the Shanghai BLE ride-code library (not served): restarts advertising after a gate let go.
package com.zenvono.library.ble;

public class AdvertiseRunnable implements Runnable {
    private final BleQrAdvertiser advertiser;

    public AdvertiseRunnable(BleQrAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    @Override
    public void run() {
        advertiser.startAdvertising();
    }
}
