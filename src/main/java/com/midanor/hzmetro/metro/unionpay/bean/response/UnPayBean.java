package com.midanor.hzmetro.metro.unionpay.bean.response;

import java.util.List;

/**
 * Unpaid rides (arrearRideList) and their total in fen, as text.
 */
public class UnPayBean {
    private List<PayBackDTO> paybackList;
    private String total_amount;

    public List<PayBackDTO> getPaybackList() {
        return paybackList;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    /**
     * One unpaid ride: amount in fen, out_time a millisecond stamp as text, status 4 while it is being paid.
     */
    public static class PayBackDTO {
        private long amount;
        private String trip_no;
        private int status;
        private String in_station_name;
        private String out_station_name;
        private String out_time;

        public long getAmount() {
            return amount;
        }

        public String getTrip_no() {
            return trip_no;
        }

        public int getStatus() {
            return status;
        }

        public String getIn_station_name() {
            return in_station_name;
        }

        public String getOut_station_name() {
            return out_station_name;
        }

        public String getOut_time() {
            return out_time;
        }
    }
}
