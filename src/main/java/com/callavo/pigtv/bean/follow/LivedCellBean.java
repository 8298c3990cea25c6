/*
 * Describes one followed anchor who has been live recently, as a Cell: identity, avatar, sex,
 * verification, levels, a howlong text and the viewer's follow flag. getUserInfo turns the card
 * into a UserInfo for code that works with that type.
 */
package com.callavo.pigtv.bean.follow;

import com.callavo.pigtv.bean.UserInfo;
import pig.core.Cell;

/**
 * 关注中最近直播过的主播
 */
public class LivedCellBean extends Cell {
    private String uid;
    private String nickname;
    private String headimage;
    private boolean sex;
    private boolean verified;
    private String verified_reason;
    private String anchorLevel;
    private int userLevel;
    /**
     * howlong is ready-made text, not a count of time units.
     */
    private String howlong;
    private boolean isAttention;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public boolean isSex() {
        return sex;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getHowlong() {
        return howlong;
    }

    public boolean isAttention() {
        return isAttention;
    }

    /**
     * 每次新建一个 UserInfo, 只带卡片上有的字段
     */
    public UserInfo getUserInfo() {
        // A new UserInfo is built on each call, so edits to the result leave this card unchanged.
        // userLevel, howlong and isAttention are not copied, and anchorLevel passes across as the
        // same string.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setHeadimage(headimage);
        userInfo.setAnchorLevel(anchorLevel);
        userInfo.setNickname(nickname);
        userInfo.setSex(sex);
        userInfo.setVerified(verified);
        userInfo.setVerified_reason(verified_reason);
        return userInfo;
    }
}
