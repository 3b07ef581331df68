/*
 * Common response fields; returnCode and success are both kept as strings.
 */
package com.midanor.hzmetro.activity.invoice.bean.response;

public class BaseResponseBean {

    public String returnCode;
    public String success;
    public String returnMsg;
}
