/*
 * Mutable holder of ten String fields describing boarding and alighting route, stop and time, the
 * card number and type, the final amount and the paying user ID, each with a plain getter and
 * setter and no validation.
 */
package com.midanor.hzmetro.metro.inside.bean;

/**
 * 扫码乘车记录的data字段
 */
public class NanJingRecordData {

    private String onPosRouteName;
    /**
     * Times are stored exactly as given; no format is checked or parsed here.
     */
    private String onTime;
    /**
     * Card number kept as a String, so leading zeros survive.
     */
    private String distributorCardNo;
    /**
     * Amount is text, so callers must parse it, and handle null, before any arithmetic.
     */
    private String finalAmount;
    private String offPosRouteName;
    private String onStopName;
    private String paymentUserId;
    private String offTime;
    private String offStopName;

    public String getOnPosRouteName() {
        return onPosRouteName;
    }

    public void setOnPosRouteName(String onPosRouteName) {
        this.onPosRouteName = onPosRouteName;
    }


    /**
     * Declared after the first accessor pair, but an ordinary field like the rest; it reads null
     * until its setter runs.
     */
    private String distributorCardType;

    public String getDistributorCardType() {
        return distributorCardType;
    }

    public void setDistributorCardType(String distributorCardType) {
        this.distributorCardType = distributorCardType;
    }

    public String getOnStopName() {
        return onStopName;
    }

    public void setOnStopName(String onStopName) {
        this.onStopName = onStopName;
    }

    public String getOffPosRouteName() {
        return offPosRouteName;
    }

    public void setOffPosRouteName(String offPosRouteName) {
        this.offPosRouteName = offPosRouteName;
    }

    public String getOffStopName() {
        return offStopName;
    }

    public void setOffStopName(String offStopName) {
        this.offStopName = offStopName;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getDistributorCardNo() {
        return distributorCardNo;
    }

    public void setDistributorCardNo(String distributorCardNo) {
        this.distributorCardNo = distributorCardNo;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getPaymentUserId() {
        return paymentUserId;
    }

    public void setPaymentUserId(String paymentUserId) {
        this.paymentUserId = paymentUserId;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }
}
