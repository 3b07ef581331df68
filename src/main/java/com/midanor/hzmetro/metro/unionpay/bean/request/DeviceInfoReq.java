/*
 * Carries a user id, an os, a client id and a device id as the biz_content of a signed gateway
 * request. The setters store values unchanged and check nothing, so any field left unset stays
 * null.
 */
package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Fields declared here are the biz_content of the signed gateway request.
 */
public class DeviceInfoReq extends BaseRequest {
    private String userId;
    private String os;
    private String clientId;
    private String deviceId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
