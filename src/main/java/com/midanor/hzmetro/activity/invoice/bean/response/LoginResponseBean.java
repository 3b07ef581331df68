/*
 * Response whose returnData is a single string beside the common fields.
 */
package com.midanor.hzmetro.activity.invoice.bean.response;

public class LoginResponseBean extends BaseResponseBean{

    public String returnData;

}
