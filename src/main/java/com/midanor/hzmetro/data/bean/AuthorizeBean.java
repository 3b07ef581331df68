/*
 * Holds a single sign URL parsed from JSON.
 */
package com.midanor.hzmetro.data.bean;

import com.google.gson.Gson;

public class AuthorizeBean {
    /**
     * signUrl : https://xxx.xxx.xxxx
     */

    private String signUrl;

    public static AuthorizeBean objectFromData(String str) {

        return new Gson().fromJson(str, AuthorizeBean.class);
    }

    public String getSignUrl() {
        // Returns an empty string rather than null when the JSON lacks signUrl.
        return signUrl == null ? "" : signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }
}
