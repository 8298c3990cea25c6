/*
 * Describes one person who took a share of a red packet: uid, nickname, avatar, the int money
 * received and a max flag read through isMax.
 */
package com.callavo.pigtv.bean;

/**
 * 红包领取记录的一行
 */
public class RedBagBean {
    private String uid;
    private String nickname;
    private String headimage;
    private int money;
    private boolean max;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getMoney() {
        return money;
    }

    public boolean isMax() {
        return max;
    }
}
