/*
 * Reads a JSON string with Gson into two strings, yktCardId and ccmOpenId, each left null when its
 * key is missing.
 */
package com.midanor.hzmetro.bean;

import com.google.gson.Gson;

public class WxInfoBean  {

    private String yktCardId;
    private String ccmOpenId;


    /**
     * Builds a new Gson per call; malformed JSON makes fromJson throw JsonSyntaxException.
     */
    public static WxInfoBean objectFromData(String str) {

            return new Gson().fromJson(str, WxInfoBean.class);

        }



    public String getYktCardId() {
        return yktCardId;
    }

    public void setYktCardId(String yktCardId) {
        this.yktCardId = yktCardId;
    }

    public String getCcmOpenId() {
        return ccmOpenId;
    }

    public void setCcmOpenId(String ccmOpenId) {
        this.ccmOpenId = ccmOpenId;
    }
}
