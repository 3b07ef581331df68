/*
 * Response carrying a list of invoice records. Each ReturnData holds one invoice's title details,
 * status and amount as public fields.
 */
package com.midanor.hzmetro.activity.invoice.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceResponseBean extends BaseResponseBean{

    public ArrayList<ReturnData> returnData;

    public class ReturnData implements Serializable {

        public String createTime;
        public String account;
        public String mail;
        public Long id;
        /**
         * amount is a whole number of fen, and InvoiceHistoryListAdapter divides it by 100 for
         * display.
         */
        public int amount;
        public String openingBank;
        public String invoiceTitle;
        public String remark;
        public String taxId;
        public String rideInvoiceType;
        public String tel;
        public int invoiceType;
        public String identification;
        public String address;
        public String phone;
        public int orderListNum;
        public String orderCode;
        public String url;

        public String orderLists;
        public String invoiceTitleId;
        public int channel;
        public String fphm;
        public String fpqqlsh;
        public String fpdm;
        /**
         * states is the status code that InvoiceHistoryListAdapter turns into a label for the
         * values -1 through 5.
         */
        public int states;
    }
}
