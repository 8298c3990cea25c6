/*
 * Pairs one user's UserInfo with the amount shown for that row.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.UserInfo;

/**
 * 排行榜的一行
 */
public class RankItem {
    private UserInfo userInfo;
    /**
     * amount is kept as text, so any numeric sorting or formatting is left to the caller.
     */
    private String amount;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
