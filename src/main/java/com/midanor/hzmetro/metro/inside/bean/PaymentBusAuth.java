package com.midanor.hzmetro.metro.inside.bean;

/**
 * Bus-auth result JSON; result holds "key=value&key=value" pairs.
 */
public class PaymentBusAuth {
    private String result;

    public String getResult() {
        return result;
    }
}
