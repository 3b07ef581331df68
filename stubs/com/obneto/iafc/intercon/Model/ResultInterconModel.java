// Stand-in for the intercon cross-city SDK (not served): the answer of a pay-contract request.
package com.obneto.iafc.intercon.Model;

public class ResultInterconModel {
    private final String code;
    private final String message;

    public ResultInterconModel(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
