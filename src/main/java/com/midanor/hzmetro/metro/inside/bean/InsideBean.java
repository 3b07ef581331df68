/*
 * Pairs alipayUserId with alipayToken; values come only from the two-argument constructor, since
 * there are no setters, and the no-argument constructor leaves both null.
 */
package com.midanor.hzmetro.metro.inside.bean;

public class InsideBean {

    private String alipayUserId;
    private String alipayToken;

    public InsideBean(String alipayUserId, String alipayToken) {
        this.alipayUserId = alipayUserId;
        this.alipayToken = alipayToken;
    }

    public InsideBean() {
    }

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public String getAlipayToken() {
        return alipayToken;
    }
}
