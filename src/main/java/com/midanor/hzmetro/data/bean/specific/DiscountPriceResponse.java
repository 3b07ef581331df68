/*
 * Holds a price reply on top of the base response: price, originalPrice, discountAmout and
 * isFixed. All four are kept as strings and are read only through getters, with no setters.
 */
package com.midanor.hzmetro.data.bean.specific;

import com.midanor.hzmetro.data.bean.BaseResponse;

public class DiscountPriceResponse extends BaseResponse {

    private String isFixed;
    private String price;
    private String originalPrice;
    private String discountAmout;

    public String getIsFixed() {
        return isFixed;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getDiscountAmout() {
        return discountAmout;
    }
}
