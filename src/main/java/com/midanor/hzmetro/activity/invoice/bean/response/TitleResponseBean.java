/*
 * Response carrying a list of saved invoice titles. Each entry holds the contact, bank and tax
 * fields of one title.
 */
package com.midanor.hzmetro.activity.invoice.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class TitleResponseBean extends BaseResponseBean{

    public ArrayList<ReturnData> returnData;

    public class ReturnData implements Serializable {

        public String account;
        public String mail;
        /**
         * id is a boxed Long, so it stays null when no value is set.
         */
        public Long id;
        public String openingBank;
        public String invoiceTitle;
        public String remark;
        public String taxId;
        public String tel;
        public int invoiceType;
        public String identification;
        public String address;
        public String phone;
    }
}
