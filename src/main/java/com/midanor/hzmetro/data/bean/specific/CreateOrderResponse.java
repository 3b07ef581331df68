/*
 * Carries an order-creation reply: the base response fields plus an order id and an order spec,
 * readable only through getters.
 */
package com.midanor.hzmetro.data.bean.specific;

import com.midanor.hzmetro.data.bean.BaseResponse;

public class CreateOrderResponse extends BaseResponse {

    private String orderId;
    private String orderSpec;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSpec() {
        return orderSpec;
    }
}
