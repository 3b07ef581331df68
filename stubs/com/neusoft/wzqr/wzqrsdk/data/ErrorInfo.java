// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): an error of the SDK.
package com.neusoft.wzqr.wzqrsdk.data;

public class ErrorInfo {
    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
