package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Fields declared here are the biz_content of the signed gateway request.
 */
public class StationBean extends BaseRequest {
    private String trip_no;
    private String line_no;

    public String getTrip_no() {
        return trip_no;
    }

    public void setTrip_no(String trip_no) {
        this.trip_no = trip_no;
    }

    public String getLine_no() {
        return line_no;
    }

    public void setLine_no(String line_no) {
        this.line_no = line_no;
    }
}
