/*
 * Response carrying the list of trip records that both trip adapters display.
 */
package com.midanor.hzmetro.activity.invoice.bean.response;

import java.util.ArrayList;

public class TripResponseBean extends BaseResponseBean{

    public ArrayList<ReturnData> returnData;

    public class ReturnData{

        public String endDevice;
        public String endTime;
        /**
         * channel selects the label that the trip adapters show for the row.
         */
        public int channel;
        public String channelUid;
        public int invoiceAtRed;
        public String identification;
        public String startDevice;
        public String createTime;
        public String ticketId;
        /**
         * realAmount is in fen and is the amount the trip adapters display; for 250 they show "2.5
         * 元".
         */
        public int realAmount;
        public int invoiceFlag;
        public String identificationType;
        public String tradeNo;
        public String startLine;
        public String endLine;
        public String orderId;
        public String endStation;
        public String invoicedHistoryId;
        public int belongComp;
        public int totalAmount;
        public Long id;
        /**
         * IsCheck starts false and holds the row's checkbox state that InvoiceTripListAdapter
         * binds.
         */
        public boolean IsCheck = false;

        public String updateTime;
        public String startStation;
        public String startTime;
        public String userId;

    }



}
