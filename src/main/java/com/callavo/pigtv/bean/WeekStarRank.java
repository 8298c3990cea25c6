/*
 * Groups one gift with the users ranked for it. The setter stores the given ArrayList reference,
 * and the getter returns that same list, so changes made on either side are shared.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import java.util.ArrayList;

/**
 * 周星榜: 一个礼物和它的排名用户
 */
public class WeekStarRank {
    private GiftBean giftBean;
    private ArrayList<UserInfo> userList;

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public ArrayList<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<UserInfo> userList) {
        this.userList = userList;
    }
}
