package com.privomex.sujataro.model;

/**
 * A coupon as stored under Coupan, looked up by coupanCode.
 */
public class Coupan {
    private String coupanCode;
    private int coupanPercentage;
    private int minOrderValue;
    private int maxDiscount;

    public int getCoupanPercentage() {
        return coupanPercentage;
    }

    public int getMinOrderValue() {
        return minOrderValue;
    }

    public int getMaxDiscount() {
        return maxDiscount;
    }
}
