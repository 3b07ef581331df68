/*
 * Request fields for an invoice application: a title id, a remark and the order ids.
 */
package com.midanor.hzmetro.activity.invoice.bean.requst;

import java.util.List;

public class InvoiceApplyRequstBean {

    public Long titleId;
    public String remark;
    public List<Long> orderIdList;

}
