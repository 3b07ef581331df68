package com.midanor.hzmetro.bean;

/**
 * One row of the ticket order list. Amounts are in fen and counts/status are text, as sent.
 */
public class OrderBean {
    private String id;
    private String start_name;
    private String end_name;
    private String create_time;
    private String counts;
    private String total_fee;
    private String status;
    private String status_name;

    public String getId() {
        return id;
    }

    public String getStart_name() {
        return start_name;
    }

    public String getEnd_name() {
        return end_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCounts() {
        return counts;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }
}
