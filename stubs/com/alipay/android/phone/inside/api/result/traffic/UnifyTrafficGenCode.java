// Stand-in for the Alipay Inside SDK (not served): result codes of the unified ride-code generation.
package com.alipay.android.phone.inside.api.result.traffic;

import com.alipay.android.phone.inside.api.result.ResultCode;

public enum UnifyTrafficGenCode implements ResultCode {
    SUCCESS("unify_traffic_gen_9000"),
    FAILED("unify_traffic_gen_8000"),
    PARAMS_ILLEGAL("unify_traffic_gen_8001");

    private final String value;

    UnifyTrafficGenCode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
