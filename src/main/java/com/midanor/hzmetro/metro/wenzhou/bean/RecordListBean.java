/*
 * Page of ride records returned by WenZhouService.getRideList: a Count and a list of Item entries.
 * Each Item holds an order code, start and end station codes and names, begin, end and creation
 * times as strings, and integer status, pay channel, paid and refunded amounts. Each member is a
 * plain field with a getter and setter; nothing is computed or checked.
 */
package com.midanor.hzmetro.metro.wenzhou.bean;

import java.util.List;

public class RecordListBean {

    /**
     * Kept separate from Items; nothing here ties it to Items.size().
     */
    private int Count;
    /**
     * Stays null until set, so callers reading a reply without items must handle null.
     */
    private List<Item> Items;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        // Here the parameter shares the field's name, so this. is needed for the assignment to
        // reach the field.
        this.Count = Count;
    }

    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> Items) {
        this.Items = Items;
    }

    /**
     * One ride record; int fields that are never set keep the Java default of 0.
     */
    public static class Item {

        private String TimeEnd;
        private String TimeBegin;
        /**
         * Status and ChannelPay are plain codes whose meanings are not defined in this class.
         */
        private int Status;
        private int PriceActually;
        private String StationEnd;
        private String OrderCode;
        private int ChannelPay;
        private int PriceRefund;
        private String StationBegin;
        private String StationBeginName;
        private String StationEndName;
        private String TimeCreate;

        public String getTimeCreate() {
            return TimeCreate;
        }

        public void setTimeCreate(String timeCreate) {
            // The lowercase parameter name makes this assign the field without this.; renaming the
            // parameter to TimeCreate would turn it into a self-assignment that leaves the field
            // unchanged.
            TimeCreate = timeCreate;
        }

        public int getPriceRefund() {
            return PriceRefund;
        }

        public void setPriceRefund(int priceRefund) {
            PriceRefund = priceRefund;
        }

        public int getChannelPay() {
            return ChannelPay;
        }

        public void setChannelPay(int channelPay) {
            ChannelPay = channelPay;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String orderCode) {
            OrderCode = orderCode;
        }

        public int getPriceActually() {
            return PriceActually;
        }

        public void setPriceActually(int priceActually) {
            PriceActually = priceActually;
        }

        public String getStationBegin() {
            return StationBegin;
        }

        public void setStationBegin(String stationBegin) {
            StationBegin = stationBegin;
        }

        public String getStationEnd() {
            return StationEnd;
        }

        public void setStationEnd(String stationEnd) {
            StationEnd = stationEnd;
        }

        public String getStationBeginName() {
            return StationBeginName;
        }

        public void setStationBeginName(String stationBeginName) {
            StationBeginName = stationBeginName;
        }

        public String getStationEndName() {
            return StationEndName;
        }

        public void setStationEndName(String stationEndName) {
            StationEndName = stationEndName;
        }

        public String getTimeBegin() {
            return TimeBegin;
        }

        public void setTimeBegin(String timeBegin) {
            TimeBegin = timeBegin;
        }

        public String getTimeEnd() {
            return TimeEnd;
        }

        public void setTimeEnd(String timeEnd) {
            TimeEnd = timeEnd;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

    }
}
