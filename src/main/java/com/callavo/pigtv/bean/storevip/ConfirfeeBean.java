/*
 * Pairs an int amount with a nickname. Both can be set and read, and the class carries no reply
 * status.
 */
package com.callavo.pigtv.bean.storevip;

/**
 * 开通贵族确认价格
 */
public class ConfirfeeBean {
    private int amount;
    private String nickname;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
