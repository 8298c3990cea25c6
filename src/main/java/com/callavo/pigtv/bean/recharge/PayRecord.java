/*
 * Holds one payment record with the same time, amount and zhutou fields as the monthly record,
 * plus an os string. Values are stored and returned unchanged and default to null or zero.
 */
package com.callavo.pigtv.bean.recharge;

/**
 * 充值记录实体类
 */
public class PayRecord {

    private String paytimes;
    private float amount;
    private int zhutou;
    /**
     * Null until setOs is called; nothing here restricts its content.
     */
    private String os;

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

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
