/*
 * Holds two int switches, vip and car, each with a getter and a setter. The class puts no rule on
 * which values they take.
 */
package com.callavo.pigtv.bean;

/**
 * 贵族/座驾是否用新版页面
 */
public class VipCar {
    private int vip;
    private int car;

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getCar() {
        return car;
    }

    public void setCar(int car) {
        this.car = car;
    }
}
