// Stand-in for the intercon cross-city SDK (not served): the answer of a platform request.
package com.obneto.iafc.intercon.Model;

public class RequestResultModel {
    private final int httpResponseCode;
    private final int code;
    private final String message;
    private final String data;

    public RequestResultModel(int httpResponseCode, String message, String data) {
        this(httpResponseCode, 0, message, data);
    }

    public RequestResultModel(int httpResponseCode, int code, String message, String data) {
        this.httpResponseCode = httpResponseCode;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
