/*
 * Holds one one-sided trip with only getters. Its trip, line and station fields match
 * SingleSideRequ's, so they can be copied into the request that completes the trip. Unlike
 * RecordBean, its times are long stamps, not text.
 */
package com.midanor.hzmetro.metro.unionpay.bean.response;

/**
 * A one-sided trip (rideSingleList). terminal_time and claim_time_limit are millisecond stamps;
 * unilateral_type "01" means the entry is known, "02" the exit.
 */
public class SingleSide {
    private String unilateral_type;
    private String station_name;
    private String station_no;
    private long terminal_time;
    private String trip_no;
    private String line_no;
    private String line_name;
    private long claim_time_limit;

    public String getUnilateral_type() {
        return unilateral_type;
    }

    public String getStation_name() {
        return station_name;
    }

    public String getStation_no() {
        return station_no;
    }

    public long getTerminal_time() {
        return terminal_time;
    }

    public String getTrip_no() {
        return trip_no;
    }

    public String getLine_no() {
        return line_no;
    }

    public String getLine_name() {
        return line_name;
    }

    public long getClaim_time_limit() {
        return claim_time_limit;
    }
}
