/*
 * Pairs a month count with a double discount. Both are settable, and nothing in this class limits
 * months to positive values or discount to a range.
 */
package com.callavo.pigtv.bean.storevip;

/**
 * 按月数的折扣
 */
public class VipDiscountBean {
    private int months;
    private double discount;

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
