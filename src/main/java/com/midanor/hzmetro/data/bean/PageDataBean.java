package com.midanor.hzmetro.data.bean;

import java.util.List;

/**
 * One page of items and the total count. It is also what the local cache stores as JSON.
 */
public class PageDataBean<T> {
    private int count;
    private List<T> data;

    public PageDataBean(ListResponse<T> response) {
        this(response.getCount(), response.getData());
    }

    public PageDataBean(int count, List<T> data) {
        this.count = count;
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public List<T> getData() {
        return data;
    }
}
