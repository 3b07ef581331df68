package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

import java.util.List;

/**
 * Pays back arrears with one card. Unlike the other requests its biz_content is written by Gson.
 */
public class PayBean extends BaseRequest {
    private String acc_no_show;
    private List<String> trip_nos;
    private String id;

    public String getAcc_no_show() {
        return acc_no_show;
    }

    public void setAcc_no_show(String acc_no_show) {
        this.acc_no_show = acc_no_show;
    }

    public List<String> getTrip_nos() {
        return trip_nos;
    }

    public void setTrip_nos(List<String> trip_nos) {
        this.trip_nos = trip_nos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
