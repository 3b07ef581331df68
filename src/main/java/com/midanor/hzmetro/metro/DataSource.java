package com.midanor.hzmetro.metro;

import com.midanor.hzmetro.metro.bean.PayParam;
import com.midanor.hzmetro.util.LogUtil;

public class DataSource {

    private PayParam payParam;

    private static final DataSource ourInstance = new DataSource();

    public static DataSource getInstance() {
        return ourInstance;
    }

    private DataSource() {
    }

    /**
     * Throws NullPointerException if called before setPayParam, because the log line dereferences
     * payParam before returning it.
     */
    public PayParam getPayParam() {
        LogUtil.e("getPayParam()", payParam.toString());
        return payParam;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam = payParam;
    }
}
