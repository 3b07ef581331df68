/*
 * Request fields that pair an identification string with a token for login.
 */
package com.midanor.hzmetro.activity.invoice.bean.requst;

public class LoginRequstBean {

    public String identification;
    public String token;
}
