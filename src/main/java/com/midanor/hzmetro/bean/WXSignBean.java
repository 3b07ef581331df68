/*
 * Holds one sign string and reads it back as empty instead of null.
 */
package com.midanor.hzmetro.bean;

public class WXSignBean {

    private String sign;


    public String getSign() {
        return null == sign ? "" : sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
