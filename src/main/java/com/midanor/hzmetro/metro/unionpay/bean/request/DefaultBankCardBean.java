package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Fields declared here are the biz_content of the signed gateway request.
 * Used to set the default card and to unbind a card.
 */
public class DefaultBankCardBean extends BaseRequest {
    private String acc_no_show;
    private String id;

    public String getAcc_no_show() {
        return acc_no_show;
    }

    public void setAcc_no_show(String acc_no_show) {
        this.acc_no_show = acc_no_show;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
