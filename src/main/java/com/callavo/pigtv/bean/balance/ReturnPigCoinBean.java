/*
 * Pairs two int values, gear and zhutou. The no-arg constructor leaves both at 0, and the other
 * constructor sets both.
 */
package com.callavo.pigtv.bean.balance;

public class ReturnPigCoinBean {

    private int gear;
    private int zhutou;

    public ReturnPigCoinBean() {
    }

    public ReturnPigCoinBean(int gear, int zhutou) {
        this.gear = gear;
        this.zhutou = zhutou;
    }

    public int getGear() {
        return gear;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public int getZhutou() {
        return zhutou;
    }

    public void setZhutou(int zhutou) {
        this.zhutou = zhutou;
    }

    /**
     * Prints both values in declaration order, gear first and then zhutou.
     */
    @Override
    public String toString() {
        return "ReturnPigCoinBean{" +
                "gear=" + gear +
                ", zhutou=" + zhutou +
                '}';
    }
}
