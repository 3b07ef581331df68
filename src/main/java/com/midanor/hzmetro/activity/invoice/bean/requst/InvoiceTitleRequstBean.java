/*
 * Request fields describing one invoice title. The boxed id and invoiceType can be left null,
 * unlike primitive fields.
 */
package com.midanor.hzmetro.activity.invoice.bean.requst;

public class InvoiceTitleRequstBean {

    public String invoiceTitle;
    public Long id;
    public Integer invoiceType;
    public String remark;
    public String identification;
    public String tel;
    public String address;
    public String account;
    public String openingBank;
    public String mail;
    public String phone;
    public String taxId;

}
