/*
 * Holds one ticket order's detail as strings, with no parsing or checks. Numbers such as counts,
 * totalFee, originalPrice and price reach callers as text and must be converted there. Any field
 * that was never filled stays null. Only id has a setter, so every other value keeps what it held
 * when the object was built.
 */
package com.midanor.hzmetro.bean;

/**
 * Detail of one ticket order (orderInfo / historyOrderInfo). Every value is kept as text.
 */
public class OrderDetail {
    private String id;
    private String type;
    private String status;
    private String startId;
    private String endId;
    private String startName;
    private String endName;
    private String startNum;
    private String endNum;
    private String counts;
    private String totalFee;
    private String originalPrice;
    private String price;
    private String urlParam;
    private String expiredDate;
    private String ticketNo;
    private String qrCode;

    public String getId() {
        return id;
    }

    /**
     * The only setter, so a caller can put an order id on a detail.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getStartId() {
        return startId;
    }

    public String getEndId() {
        return endId;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public String getStartNum() {
        return startNum;
    }

    public String getEndNum() {
        return endNum;
    }

    public String getCounts() {
        return counts;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getQrCode() {
        return qrCode;
    }
}
