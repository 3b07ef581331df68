/*
 * Holds one process-wide PayParam in an eagerly created singleton. One caller stores it with
 * setPayParam, and others read it back through getInstance().getPayParam(); the getter also logs
 * the current value each time it is read.
 */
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
     * Null before setPayParam.
     */
    public PayParam getPayParam() {
        LogUtil.e("getPayParam()", String.valueOf(payParam));
        return payParam;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam = payParam;
    }
}
