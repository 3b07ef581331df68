/*
 * Carries a journey fare as four strings with getters and setters, doing no arithmetic or parsing.
 * Callers convert amounts themselves, and an unset field is null.
 */
package com.midanor.hzmetro.bean;

/**
 * Fare of a journey (getDiscountPrice). Amounts are in fen, as text; isFixed "1" means a fixed discount.
 */
public class PriceBean {
    private String isFixed;
    /**
     * Field, getter and setter all use the spelling discountAmout, so code reaching this value
     * must use it as written.
     */
    private String discountAmout;
    private String originalPrice;
    private String price;

    public String getIsFixed() {
        return isFixed;
    }

    public void setIsFixed(String isFixed) {
        this.isFixed = isFixed;
    }

    public String getDiscountAmout() {
        return discountAmout;
    }

    public void setDiscountAmout(String discountAmout) {
        this.discountAmout = discountAmout;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
