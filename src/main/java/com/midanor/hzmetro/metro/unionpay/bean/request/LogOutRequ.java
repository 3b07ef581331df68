package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Fields declared here are the biz_content of the signed gateway request. The token set here is
 * sent in biz_content and also signs the request.
 */
public class LogOutRequ extends BaseRequest {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
        this.token = token;
    }
}
