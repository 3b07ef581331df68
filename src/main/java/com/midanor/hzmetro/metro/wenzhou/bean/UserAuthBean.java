/*
 * Result of the userAuth call: the user's UID and AuthCode, a userId, and an unAuth flag marking
 * an unsigned user.
 */
package com.midanor.hzmetro.metro.wenzhou.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills UID from the JSON key "UID" or, failing that, "phone", and writes it back out as
 * "UID".
 */
public class UserAuthBean {

    //签名号是用户唯一标识
    @SerializedName(value = "UID", alternate = {"phone"})
    private String UID;
    private String AuthCode;
    private String userId;
    //是否未签约
    private boolean unAuth;

    /**
     * False unless the reply sets it, since boolean fields default to false.
     */
    public boolean isUnAuth() {
        return unAuth;
    }

    public void setUnAuth(boolean unAuth) {
        this.unAuth = unAuth;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String AuthCode) {
        this.AuthCode = AuthCode;
    }
}
