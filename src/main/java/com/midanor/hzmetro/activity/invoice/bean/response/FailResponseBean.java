/*
 * Response whose returnData is a plain string beside the common fields.
 */
package com.midanor.hzmetro.activity.invoice.bean.response;

public class FailResponseBean extends BaseResponseBean{

    public String returnData;

}
