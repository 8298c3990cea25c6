/*
 * Holds red packet statistics, meaning the counts and money totals sent and received, together
 * with the list of RedBagBean entries. It has plain accessors, and toString prints all five
 * fields.
 */
package com.callavo.pigtv.bean;

import java.util.List;

/**
 * 功能：红包收发统计及列表
 */

public class RedBagListBean {
    /**
     * Counts and money totals are kept as strings exactly as set; this class does no parsing or
     * arithmetic on them.
     */
    private String sendCount;
    private String sendMoney;
    private String getCount;
    private String getMoney;
    /**
     * Null until setRedBagBeanList is called; the getter returns this same reference, not a copy.
     */
    private List<RedBagBean> redBagBeanList;

    @Override
    public String toString() {
        return "RedBagListBean{" +
                "sendCount='" + sendCount + '\'' +
                ", sendMoney='" + sendMoney + '\'' +
                ", getCount='" + getCount + '\'' +
                ", getMoney='" + getMoney + '\'' +
                ", redBagBeanList=" + redBagBeanList +
                '}';
    }

    public String getSendCount() {
        return sendCount;
    }

    public void setSendCount(String sendCount) {
        this.sendCount = sendCount;
    }

    public String getSendMoney() {
        return sendMoney;
    }

    public void setSendMoney(String sendMoney) {
        this.sendMoney = sendMoney;
    }

    public String getGetCount() {
        return getCount;
    }

    public void setGetCount(String getCount) {
        this.getCount = getCount;
    }

    public String getGetMoney() {
        return getMoney;
    }

    public void setGetMoney(String getMoney) {
        this.getMoney = getMoney;
    }

    public List<RedBagBean> getRedBagBeanList() {
        return redBagBeanList;
    }

    public void setRedBagBeanList(List<RedBagBean> redBagBeanList) {
        this.redBagBeanList = redBagBeanList;
    }
}
