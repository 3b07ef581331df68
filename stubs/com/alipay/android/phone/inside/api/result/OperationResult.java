// Stand-in for the Alipay Inside SDK (not served): the answer of an Inside action, a code and a JSON result.
package com.alipay.android.phone.inside.api.result;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationResult {
    private final ResultCode code;
    private final String result;

    public OperationResult(ResultCode code, String result) {
        this.code = code;
        this.result = result;
    }

    public ResultCode getCode() {
        return code;
    }

    public String getCodeValue() {
        return code.getValue();
    }

    public String getResult() {
        return result;
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("code", getCodeValue()).put("result", result).toString();
        } catch (JSONException e) {
            return getCodeValue();
        }
    }
}
