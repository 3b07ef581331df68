/*
 * Ride record list parsed from JSON. The outer class wraps the assetsflow array, and each
 * AssetsflowBean holds one record with station names, order fields, two int amounts, a business
 * day, a trade state and a long payDate. Every String getter and the list getter replace null with
 * an empty value, so display code needs no null checks.
 */
package com.midanor.hzmetro.data.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RideRecodeData {

    private List<AssetsflowBean> assetsflow;

    public static RideRecodeData objectFromData(String str) {

        return new Gson().fromJson(str, RideRecodeData.class);
    }

    public List<AssetsflowBean> getAssetsflow() {
        // A missing list yields a new empty ArrayList on each call that is never stored in the
        // field, so items added to that result are lost. A parsed list is returned as the same
        // instance, so changes to it persist.
        return assetsflow == null ? new ArrayList<>() : assetsflow;
    }

    public void setAssetsflow(List<AssetsflowBean> assetsflow) {
        this.assetsflow = assetsflow;
    }

    public static class AssetsflowBean {

        private String startStation;
        private String endStation;
        private String orderType;
        /**
         * payAmount and platformPreferAmount are ints and payDate is a long. All three default to
         * 0 when absent, so 0 can't be told apart from a missing value.
         */
        private int payAmount;
        private String orderDet;
        private String metroUid;
        private int platformPreferAmount;
        private String assetsFlowId;
        private String orderTitle;
        private String busiDay;
        private String tradeState;
        private long payDate;

        /**
         * Parses one record object on its own, without the outer assetsflow wrapper.
         */
        public static AssetsflowBean objectFromData(String str) {

            return new Gson().fromJson(str, AssetsflowBean.class);
        }

        public String getStartStation() {
            // An absent station reads as an empty string, following the same rule as every other
            // String getter in this class.
            return startStation == null ? "" : startStation;
        }

        public void setStartStation(String startStation) {
            this.startStation = startStation;
        }

        public String getEndStation() {
            return endStation == null ? "" : endStation;
        }

        public void setEndStation(String endStation) {
            this.endStation = endStation;
        }

        public String getOrderType() {
            return orderType == null ? "" : orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public int getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(int payAmount) {
            this.payAmount = payAmount;
        }

        public String getOrderDet() {
            return orderDet == null ? "" : orderDet;
        }

        public void setOrderDet(String orderDet) {
            this.orderDet = orderDet;
        }

        public String getMetroUid() {
            return metroUid == null ? "" : metroUid;
        }

        public void setMetroUid(String metroUid) {
            this.metroUid = metroUid;
        }

        public int getPlatformPreferAmount() {
            return platformPreferAmount;
        }

        public void setPlatformPreferAmount(int platformPreferAmount) {
            this.platformPreferAmount = platformPreferAmount;
        }

        public String getAssetsFlowId() {
            return assetsFlowId == null ? "" : assetsFlowId;
        }

        public void setAssetsFlowId(String assetsFlowId) {
            this.assetsFlowId = assetsFlowId;
        }

        public String getOrderTitle() {
            return orderTitle == null ? "" : orderTitle;
        }

        public void setOrderTitle(String orderTitle) {
            this.orderTitle = orderTitle;
        }

        public String getBusiDay() {
            return busiDay == null ? "" : busiDay;
        }

        public void setBusiDay(String busiDay) {
            this.busiDay = busiDay;
        }

        public String getTradeState() {
            return tradeState == null ? "" : tradeState;
        }

        public void setTradeState(String tradeState) {
            this.tradeState = tradeState;
        }

        public long getPayDate() {
            return payDate;
        }

        public void setPayDate(long payDate) {
            this.payDate = payDate;
        }
    }
}
