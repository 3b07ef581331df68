/*
 * Ride record parsed from JSON in which every field, the amount and times included, is a String.
 */
package com.midanor.hzmetro.data.bean;

/**
 * @describe: 乘车记录bean
 */

public class RideRecordBean {
    /**
     * startStation : 北高新(筹)
     * endStation : 和睦
     * action : 乘坐
     * surchargeTime : 1576312421113
     * amount : 5.00
     * startTime :
     * endTime :
     */

    private String startStation;
    private String endStation;
    private String action;
    private String surchargeTime;
    private String amount;
    private String startTime;
    private String endTime;

    /**
     * Getters return fields as stored, so an absent key gives null, while an empty value such as
     * startTime in the sample gives an empty string. There are no setters.
     */
    public String getStartStation() {
        return startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getAction() {
        return action;
    }

    public String getSurchargeTime() {
        return surchargeTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
