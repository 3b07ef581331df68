// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): the user of a QRCode.
package com.neusoft.wzqr.wzqrsdk.data;

public class UserInfo {
    private String guidUser;

    public UserInfo(String guidUser, String channel) {
        this.guidUser = guidUser;
    }

    public void setGuidUser(String guidUser) {
        this.guidUser = guidUser;
    }
}
