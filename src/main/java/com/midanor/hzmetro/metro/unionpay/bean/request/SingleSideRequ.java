/*
 * Carries a one-sided trip's line, station, trip number and scan time as the biz_content of a
 * signed gateway request. Its fields match those of SingleSide and RecordBean, so a pending trip's
 * trip_no, line and station can be copied across field by field.
 */
package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Fields declared here are the biz_content of the signed gateway request.
 * scan_time is in milliseconds.
 */
public class SingleSideRequ extends BaseRequest {
    private String line_name;
    private String line_no;
    private String station_no;
    private String station_name;
    private String trip_no;
    /**
     * A long that is 0 unless set; System.currentTimeMillis() gives the right unit, e.g.
     * 1700000000000 rather than 1700000000.
     */
    private long scan_time;

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }

    public String getLine_no() {
        return line_no;
    }

    public void setLine_no(String line_no) {
        this.line_no = line_no;
    }

    public String getStation_no() {
        return station_no;
    }

    public void setStation_no(String station_no) {
        this.station_no = station_no;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getTrip_no() {
        return trip_no;
    }

    public void setTrip_no(String trip_no) {
        this.trip_no = trip_no;
    }

    public long getScan_time() {
        return scan_time;
    }

    public void setScan_time(long scan_time) {
        this.scan_time = scan_time;
    }
}
