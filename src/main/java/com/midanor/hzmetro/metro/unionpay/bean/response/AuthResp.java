package com.midanor.hzmetro.metro.unionpay.bean.response;

/**
 * The user's real-name data; certif_id comes AES-encrypted.
 */
public class AuthResp {
    private String real_name;
    private String certif_id;

    public String getReal_name() {
        return real_name;
    }

    public String getCertif_id() {
        return certif_id;
    }
}
