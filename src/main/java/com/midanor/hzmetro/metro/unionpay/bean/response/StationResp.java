/*
 * One station of a line, read-only. line_no ties it back to a LineResp, and station_no and
 * station_name match the fields SingleSideRequ sends.
 */
package com.midanor.hzmetro.metro.unionpay.bean.response;

/**
 * One station of a line (unionPayStationList).
 */
public class StationResp {
    private String line_no;
    private String line_name;
    private String station_no;
    private String station_name;

    public String getLine_no() {
        return line_no;
    }

    public String getLine_name() {
        return line_name;
    }

    public String getStation_no() {
        return station_no;
    }

    public String getStation_name() {
        return station_name;
    }
}
