/*
 * Holds one shared PayParam for the whole process: callers store it with setPayParam and read it
 * back with getPayParam, which logs it first, so a value must be set before reading.
 */
package com.midanor.hzmetro.metro;

import com.midanor.hzmetro.metro.bean.PayParam;
import com.midanor.hzmetro.util.Logger;

public class PayParamHolder {
    private PayParam payParam;

    private final static PayParamHolder INSTANCE = new PayParamHolder();

    public static PayParamHolder getInstance(){
        return INSTANCE;
    }

    private PayParamHolder(){}

    public PayParam getPayParam() {
        Logger.errorWithTag("getPayParam()", payParam.toString());
        return payParam;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam = payParam;
    }
}
