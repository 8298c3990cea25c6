/*
 * One recommended anchor, held as a Cell for a list. The profile fields only have getters.
 * selected is the one value with a setter, so it is the flag a list can toggle per item.
 */
package com.callavo.pigtv.bean;

import pig.core.Cell;

/**
 * 推荐关注的一个主播
 */
public class DefaultRecommendCellBean extends Cell {
    private String uid;
    private String nickname;
    private String avatar;
    private String slogan;
    private boolean sex;
    private boolean verified;
    private int userLevel;
    private int anchorLevel;
    private boolean isAttention;
    /**
     * Starts false for every new item, so nothing is selected until setSelected is called.
     */
    private boolean selected;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSlogan() {
        return slogan;
    }

    public boolean isSex() {
        return sex;
    }

    public boolean isVerified() {
        return verified;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public boolean isIsAttention() {
        return isAttention;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
