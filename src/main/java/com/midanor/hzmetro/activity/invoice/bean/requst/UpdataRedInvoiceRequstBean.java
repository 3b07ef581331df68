/*
 * Request fields naming a title and an invoiced history record, plus a remark.
 */
package com.midanor.hzmetro.activity.invoice.bean.requst;

public class UpdataRedInvoiceRequstBean {

    public Long titleId;
    public Long invoicedHistoryId;
    public String remark;

}
