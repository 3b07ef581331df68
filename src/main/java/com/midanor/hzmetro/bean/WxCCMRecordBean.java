/*
 * Models a paged list response: a return code and message, a row count, a more-pages flag and a
 * list of trip records, each holding entry and exit station names and scan times, fee amounts, pay
 * status and type fields. Every value, including counts, flags and amounts, is a String, so
 * callers parse numbers and test the flag themselves. No annotation renames the underscored
 * fields, so a field-name-based JSON mapper such as Gson expects keys spelled exactly as they are
 * here.
 */
package com.midanor.hzmetro.bean;

import java.util.List;

public class WxCCMRecordBean {

    private String retcode;
    private String retmsg;
    /**
     * Text, not a number: a caller wanting arithmetic must parse it and handle a null or
     * non-numeric value.
     */
    private String row_num;
    private String has_next;
    private List<RecordsBean> records;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public String getRow_num() {
        return row_num;
    }

    public void setRow_num(String row_num) {
        this.row_num = row_num;
    }

    public String getHas_next() {
        return has_next;
    }

    public void setHas_next(String has_next) {
        this.has_next = has_next;
    }

    /**
     * Returns null, not an empty list, when no records were set, so callers must check before
     * iterating.
     */
    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * Static, so a record can be created on its own without an enclosing response instance.
     */
    public static class RecordsBean {

        /**
         * The three fee fields are separate strings; nothing here relates or sums them, and this
         * class fixes no unit for them.
         */
        private String cash_fee;
        private String charge_type;
        private String coupon_fee;
        private String exp_type;
        private String in_scan_time;
        private String in_station_name;
        private String order_id;
        private String out_scan_time;
        private String out_station_name;
        private String pay_status;
        private String ticket_pay_fee;
        private String ykt_trx_desc;

        public String getCash_fee() {
            return cash_fee;
        }

        public void setCash_fee(String cash_fee) {
            this.cash_fee = cash_fee;
        }

        public String getCharge_type() {
            return charge_type;
        }

        public void setCharge_type(String charge_type) {
            this.charge_type = charge_type;
        }

        public String getCoupon_fee() {
            return coupon_fee;
        }

        public void setCoupon_fee(String coupon_fee) {
            this.coupon_fee = coupon_fee;
        }

        public String getExp_type() {
            return exp_type;
        }

        public void setExp_type(String exp_type) {
            this.exp_type = exp_type;
        }

        public String getIn_scan_time() {
            return in_scan_time;
        }

        public void setIn_scan_time(String in_scan_time) {
            this.in_scan_time = in_scan_time;
        }

        public String getIn_station_name() {
            return in_station_name;
        }

        public void setIn_station_name(String in_station_name) {
            this.in_station_name = in_station_name;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOut_scan_time() {
            return out_scan_time;
        }

        public void setOut_scan_time(String out_scan_time) {
            this.out_scan_time = out_scan_time;
        }

        public String getOut_station_name() {
            return out_station_name;
        }

        public void setOut_station_name(String out_station_name) {
            this.out_station_name = out_station_name;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getTicket_pay_fee() {
            return ticket_pay_fee;
        }

        public void setTicket_pay_fee(String ticket_pay_fee) {
            this.ticket_pay_fee = ticket_pay_fee;
        }

        public String getYkt_trx_desc() {
            return ykt_trx_desc;
        }

        public void setYkt_trx_desc(String ykt_trx_desc) {
            this.ykt_trx_desc = ykt_trx_desc;
        }
    }
}
