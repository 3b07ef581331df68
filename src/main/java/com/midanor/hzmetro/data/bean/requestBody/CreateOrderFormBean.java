/*
 * Holds the fields of one createOrder request. The constructor fixes type and counts, and the
 * start and end station name, number and id are set afterwards through their setters.
 */
package com.midanor.hzmetro.data.bean.requestBody;

/**
 * Fields of the createOrder request; each one is sent as a multipart part of the same name.
 */
public class CreateOrderFormBean {
    private int type;
    private int counts;
    private String startName;
    private String endName;
    /**
     * The station numbers and ids are kept as strings, so they are handed on exactly as the caller
     * set them.
     */
    private String startNum;
    private String endNum;
    private String startId;
    private String endId;

    /**
     * Only type and counts are required here. The six station fields stay null until their setters
     * run, so code that reads them must expect null.
     */
    public CreateOrderFormBean(int type, int counts) {
        this.type = type;
        this.counts = counts;
    }

    public int getType() {
        return type;
    }

    public int getCounts() {
        return counts;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public String getStartNum() {
        return startNum;
    }

    public void setStartNum(String startNum) {
        this.startNum = startNum;
    }

    public String getEndNum() {
        return endNum;
    }

    public void setEndNum(String endNum) {
        this.endNum = endNum;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public String getEndId() {
        return endId;
    }

    public void setEndId(String endId) {
        this.endId = endId;
    }
}
