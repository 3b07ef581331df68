// Stand-in for the Shanghai BLE ride-code library (not served): starts BLE advertising with the prepared data.
package com.zenvono.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import com.zenvono.library.log.Logger;

public class StartAdvertiseRunnable implements Runnable {
    private final BleQrAdvertiser advertiser;

    public StartAdvertiseRunnable(BleQrAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    @Override
    public void run() {
        BluetoothAdapter adapter = ((BluetoothManager) advertiser.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothLeAdvertiser le = adapter == null ? null : adapter.getBluetoothLeAdvertiser();
        if (le == null) {
            return;
        }
        try {
            le.startAdvertising(advertiser.advertiseSettings, advertiser.advertiseData, advertiser.scanResponseData,
                    advertiser.advertiseCallback);
        } catch (RuntimeException e) {
            Logger.error("SHBle84", "startAdvertising: " + e.getMessage());
        }
    }
}
