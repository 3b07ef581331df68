// Stand-in for the Shanghai BLE ride-code library (not served): Bluetooth switched on or off while the code shows.
package com.zenvono.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothStateReceiver extends BroadcastReceiver {
    private final BleQrAdvertiser advertiser;

    public BluetoothStateReceiver(BleQrAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    /** Off: advertising stops and the check reports Bluetooth off; on: the check runs again and loads the code. */
    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            advertiser.stopAdvertising();
            advertiser.checkDeviceSupport();
        } else if (state == BluetoothAdapter.STATE_ON) {
            advertiser.checkDeviceSupport();
        }
    }
}
