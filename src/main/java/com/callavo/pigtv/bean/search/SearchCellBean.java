/*
 * Describes one user in a search result and extends Cell. Unlike RecommendCellBean, most of its
 * fields have setters, so a result can be changed in place after parsing. getUserInfo builds a
 * UserInfo from the card, turning the int uid and anchor level into text.
 */
package com.callavo.pigtv.bean.search;

import com.callavo.pigtv.bean.UserInfo;
import pig.core.Cell;

/**
 * 搜索结果中的一个用户
 */
public class SearchCellBean extends Cell {
    /**
     * uid is an int here, while RecommendCellBean holds it as a String and UserInfo takes a
     * String, so getUserInfo converts it.
     */
    private int uid;
    private int numb;
    private String nickname;
    private String avatar;
    private boolean sex;
    private boolean verified;
    /**
     * verified_reason and domain have setters but no getters in this class. They leave the object
     * only through getUserInfo.
     */
    private String verified_reason;
    private boolean living;
    private String slogan;
    private String domain;
    private int anchorLevel;
    private int userLevel;
    private boolean isAttention;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getNumb() {
        return numb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * The getter is isIsAttention because the boolean prefix is added to the field name
     * isAttention. RecommendCellBean names the same kind of getter isAttention.
     */
    public boolean isIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * 每次新建一个 UserInfo, 只带卡片上有的字段
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        // String.valueOf turns uid 42 into "42". An absent uid gives "0", never null.
        userInfo.setUid(String.valueOf(uid));
        // Unlike RecommendCellBean, the picture comes from avatar, and domain is copied as well.
        userInfo.setHeadimage(avatar);
        // As with uid, anchorLevel 5 becomes "5" and a missing level becomes "0".
        userInfo.setAnchorLevel(anchorLevel + "");
        userInfo.setNickname(nickname);
        userInfo.setSex(sex);
        userInfo.setVerified(verified);
        userInfo.setVerified_reason(verified_reason);
        userInfo.setDomain(domain);
        return userInfo;
    }
}
