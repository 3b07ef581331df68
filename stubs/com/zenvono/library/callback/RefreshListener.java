// Stand-in for the Shanghai BLE ride-code library (not served): callback for the library starting to fetch a new code from its server.
package com.zenvono.library.callback;

public interface RefreshListener {
    void onRefreshStart();
}
