// Stand-in for the Alipay Inside SDK (not served): the base of every Inside request model.
package com.alipay.android.phone.inside.api.model;

public abstract class BaseOpenAuthModel {
    private String appKey;
    private String havanaId;
    private String sid;
    private boolean trojan;
    private boolean prisonBreak;
    private String alipayUserId;
    private String authToken;
    private boolean openAuthLogin;
    private boolean thirdPartyApp;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setHavanaId(String havanaId) {
        this.havanaId = havanaId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTrojan(boolean trojan) {
        this.trojan = trojan;
    }

    public void setPrisonBreak(boolean prisonBreak) {
        this.prisonBreak = prisonBreak;
    }

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isOpenAuthLogin() {
        return openAuthLogin;
    }

    public void setOpenAuthLogin(boolean openAuthLogin) {
        this.openAuthLogin = openAuthLogin;
    }

    public void setThirdPartyApp(boolean thirdPartyApp) {
        this.thirdPartyApp = thirdPartyApp;
    }
}
