/*
 * Carries the account number, certif_id, phone and real name of a card-binding request; as a
 * BaseRequest, these four fields form its biz_content. The setters store values unchanged, so
 * nothing in this class encrypts certif_id.
 */
package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Fields declared here are the biz_content of the signed gateway request.
 * certif_id is sent AES-encrypted.
 */
public class BindCardBean extends BaseRequest {
    private String acc_no;
    private String certif_id;
    private String phone;
    private String real_name;

    public String getAcc_no() {
        return acc_no;
    }

    public void setAcc_no(String acc_no) {
        this.acc_no = acc_no;
    }

    public String getCertif_id() {
        return certif_id;
    }

    public void setCertif_id(String certif_id) {
        this.certif_id = certif_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
