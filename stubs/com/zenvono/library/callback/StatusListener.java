// Stand-in for the Shanghai BLE ride-code library (not served): callback for the device check: 0 supported, 1 Android too old, 2 no Bluetooth, 3 Bluetooth off, 4 no BLE, 5 no advertiser, 6 NFC on.
package com.zenvono.library.callback;

public interface StatusListener {
    void onStatus(int status);
}
