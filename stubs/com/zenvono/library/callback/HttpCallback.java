// Stand-in for the Shanghai BLE ride-code library (not served): callback for the answer of an HttpManager request.
package com.zenvono.library.callback;

public interface HttpCallback {
    void onSuccess(String body);

    void onFailure(int code, String message);
}
