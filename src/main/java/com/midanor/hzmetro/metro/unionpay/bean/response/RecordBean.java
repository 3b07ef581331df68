/*
 * Holds one entry of a ride-record page, or a one-sided trip when type is 1. Being Serializable,
 * it can be put in an Intent or Bundle. The in_ and out_ pairs name both ends of a ride. The
 * station, line and unilateral_type fields name the single known end of a one-sided trip and match
 * SingleSide and SingleSideRequ.
 */
package com.midanor.hzmetro.metro.unionpay.bean.response;

import java.io.Serializable;

/**
 * One ride record, or (type 1) a one-sided trip waiting to be completed. Times are
 * millisecond stamps as text, claim_time_limit a millisecond stamp, amount in fen;
 * unilateral_type "01" means the entry is known, "02" the exit.
 */
public class RecordBean implements Serializable {
    /**
     * Has a setter, unlike amount and status, so an entry can be marked as a one-sided trip after
     * it is parsed.
     */
    private int type;
    /**
     * In fen: 350 is 3.50 yuan after dividing by 100.
     */
    private long amount;
    private String status;
    private String in_station_name;
    private String out_station_name;
    /**
     * A millisecond stamp held as text: Long.parseLong turns it into a number before formatting,
     * and throws NumberFormatException on null or empty text.
     */
    private String in_time;
    private String out_time;
    /**
     * Text codes, so compare with equals: "01" and "02" are strings, not numbers.
     */
    private String unilateral_type;
    /**
     * A long stamp, unlike the text in_time and out_time, so it can be compared directly with
     * System.currentTimeMillis().
     */
    private long claim_time_limit;
    private String trip_no;
    private String station_no;
    private String station_name;
    private String line_no;
    private String line_name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getIn_station_name() {
        return in_station_name;
    }

    public void setIn_station_name(String in_station_name) {
        this.in_station_name = in_station_name;
    }

    public String getOut_station_name() {
        return out_station_name;
    }

    public void setOut_station_name(String out_station_name) {
        this.out_station_name = out_station_name;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getUnilateral_type() {
        return unilateral_type;
    }

    public void setUnilateral_type(String unilateral_type) {
        this.unilateral_type = unilateral_type;
    }

    public long getClaim_time_limit() {
        return claim_time_limit;
    }

    public void setClaim_time_limit(long claim_time_limit) {
        this.claim_time_limit = claim_time_limit;
    }

    public String getTrip_no() {
        return trip_no;
    }

    public void setTrip_no(String trip_no) {
        this.trip_no = trip_no;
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

    public String getLine_no() {
        return line_no;
    }

    public void setLine_no(String line_no) {
        this.line_no = line_no;
    }

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }
}
