// Stand-in for iFlytek's engine start callback (com.iflytek.cloud.InitListener).
package com.iflytek.cloud;

public interface InitListener {
    /** code 0: ready. */
    void onInit(int code);
}
