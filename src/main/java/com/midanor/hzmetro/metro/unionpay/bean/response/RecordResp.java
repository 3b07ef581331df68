/*
 * One page of records: items holds the page and page_count the number of pages. items has no
 * initializer and stays null until filled, so check it before iterating.
 */
package com.midanor.hzmetro.metro.unionpay.bean.response;

import java.util.List;

/**
 * One page of ride records (getUserRideRecords).
 */
public class RecordResp {
    private int page_count;
    private List<RecordBean> items;

    public int getPage_count() {
        return page_count;
    }

    public List<RecordBean> getItems() {
        return items;
    }
}
