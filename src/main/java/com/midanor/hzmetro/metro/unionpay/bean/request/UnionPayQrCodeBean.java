package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Fields declared here are the biz_content of the signed gateway request.
 */
public class UnionPayQrCodeBean extends BaseRequest {
    private String device_token;

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
}
