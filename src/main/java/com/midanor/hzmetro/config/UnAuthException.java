package com.midanor.hzmetro.config;

/**
 * The card is already bound to another account; phone carries the id the server names.
 */
public class UnAuthException extends ApiException {
    private String phone;

    public UnAuthException(String msg, int code) {
        super(msg, code);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
