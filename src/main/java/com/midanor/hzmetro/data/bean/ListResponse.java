package com.midanor.hzmetro.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged list envelope: one page of items plus the total count on the server. The order calls
 * send the page under "orderList", the others under "data".
 */
public class ListResponse<T> extends BaseResponse {
    @SerializedName(value = "data", alternate = {"orderList"})
    private List<T> data;
    private int count;

    public List<T> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }
}
