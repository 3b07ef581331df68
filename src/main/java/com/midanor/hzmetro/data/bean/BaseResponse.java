/*
 * Shared status-and-message envelope; the three checks compare the status against fixed codes 0,
 * -20 and -701.
 */
package com.midanor.hzmetro.data.bean;

import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse {
    @SerializedName("msg")
    private String errorMessage;
    @SerializedName("status")
    private int code;

    public boolean isSuccess() {
        // A body without a status key leaves code at its default 0, so it counts as a success.
        return code == 0;
    }

    public boolean isBadToken() {
        return code == -20;
    }

    public boolean isUpToDate() {
        return code == -701;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
