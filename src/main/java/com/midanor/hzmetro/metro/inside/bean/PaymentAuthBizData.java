package com.midanor.hzmetro.metro.inside.bean;

/**
 * Answer of getAlipayInsideUrl (item: the auth biz data) and of bindNbCard (result 0: bound).
 */
public class PaymentAuthBizData {
    private String item;
    private int result;

    public String getItem() {
        return item;
    }

    public int getResult() {
        return result;
    }
}
