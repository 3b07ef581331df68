// Stand-in for the Alipay Inside SDK (not served): result codes of the bus card list.
package com.alipay.android.phone.inside.api.result.buscode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public enum BusCardListCode implements ResultCode {
    SUCCESS("bus_cardlist_9000"),
    FAILED("bus_cardlist_8000"),
    PARAMS_ILLEGAL("bus_cardlist_8001"),
    UNAUTHORIZED("bus_cardlist_7000");

    private final String value;

    BusCardListCode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
