// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): the user of a QrCodeSdk.
package com.neusoft.wzqr.wzqrsdk.data;

public class UserConfig {
    private String userId;

    public UserConfig(String userId, String channel) {
        this.userId = userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
