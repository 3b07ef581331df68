package com.midanor.hzmetro.config;

/**
 * Envelope of the hzmetro2-web / metro-web servers: status 0 is success, msg the server's text.
 */
public class HttpResponse<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
