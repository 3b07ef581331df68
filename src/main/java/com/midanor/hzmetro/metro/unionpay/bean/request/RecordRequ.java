/*
 * Asks for one page of records: page_size and current_page form the biz_content. Both are ints
 * that are 0 unless set, so set both before sending.
 */
package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Fields declared here are the biz_content of the signed gateway request.
 */
public class RecordRequ extends BaseRequest {
    private int page_size;
    private int current_page;

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }
}
