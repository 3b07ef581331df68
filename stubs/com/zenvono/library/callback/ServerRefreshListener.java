// Stand-in for the Shanghai BLE ride-code library (not served): callback for a host that fetches new codes itself; reason 1 no or stale code, 2 a maglev entry to check.
package com.zenvono.library.callback;

public interface ServerRefreshListener {
    void onRefreshRequired(int reason);
}
