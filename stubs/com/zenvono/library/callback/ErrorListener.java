// Stand-in for the Shanghai BLE ride-code library (not served): callback for an error of the Bluetooth gate service (advertising or GATT setup).
package com.zenvono.library.callback;

public interface ErrorListener {
    void onError(int code);
}
