/*
 * Holds the single Body string that the bindPay request returns.
 */
package com.midanor.hzmetro.metro.wenzhou.bean;

public class BindPayBody {

    private String Body;

    public String getBody() {
        return Body;
    }

    public void setBody(String Body) {
        this.Body = Body;
    }
}
