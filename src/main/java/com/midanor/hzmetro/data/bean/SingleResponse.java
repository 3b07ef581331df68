/*
 * Adds a typed payload to the shared status-and-message envelope.
 */
package com.midanor.hzmetro.data.bean;

import com.google.gson.annotations.SerializedName;

public class SingleResponse<T> extends BaseResponse {
    /**
     * If several of these keys appear in one body, Gson keeps the last one it reads.
     */
    @SerializedName(value = "data", alternate = {"lineList", "directionList", "orderSpec", "orderInfo"})
    private T data;

    public T getData() {
        return data;
    }
}
