/*
 * Describes one item by gid, name, url, an int price and a double discount, all settable. The
 * class stores price and discount separately and computes nothing from them, so no discounted
 * figure comes from here.
 */
package com.callavo.pigtv.bean.storevip;

/**
 * 一种贵族
 */
public class VipBean {
    private int gid;
    private String name;
    private String url;
    private int price;
    private double discount;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
