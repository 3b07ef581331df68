package com.midanor.hzmetro.config;

/**
 * A server status other than success, with the server's message; -20 means the login expired.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
