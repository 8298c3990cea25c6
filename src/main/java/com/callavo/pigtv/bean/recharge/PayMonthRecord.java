/*
 * Holds one monthly payment record: a time string, a float amount and an int named zhutou, each
 * stored and returned unchanged and defaulting to null, 0.0 or 0.
 */
package com.callavo.pigtv.bean.recharge;

public class PayMonthRecord {

    private String paytimes;
    private float amount;
    private int zhutou;

    public String getPaytimes() {
        return paytimes;
    }

    public void setPaytimes(String paytimes) {
        this.paytimes = paytimes;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getZhutou() {
        return zhutou;
    }

    public void setZhutou(int zhutou) {
        this.zhutou = zhutou;
    }
}
