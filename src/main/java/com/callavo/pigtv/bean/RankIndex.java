/*
 * Carries the top entry of one leaderboard on the ranking home page: the board type, plus that
 * user's uid, nickname, avatar and level, each set through its own setter.
 */
package com.callavo.pigtv.bean;

/**
 * 排行榜首页各榜的第一名
 */
public class RankIndex {
    /**
     * type tells which board this entry heads and is a free string with no check.
     */
    private String type;
    private String uid;
    private String nickName;
    private String avatar;
    private int level;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
