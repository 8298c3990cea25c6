/*
 * Holds the user strip of a live card: uid, nickname, avatar, city, anchor level, enters and a
 * verified flag. Only getters are declared, and anchorLevel and enters stay strings that callers
 * must parse to get numbers.
 */
package com.callavo.pigtv.bean;

/**
 * 直播卡片上用户信息栏的数据, 由卡片的 JSON 转换得到
 */
public class UserInfoBean4UserInfoView {
    private String uid;
    private String nickname;
    private String headimage;
    private String city;
    private String anchorLevel;
    private String enters;
    private boolean verified;

    public String getUid() {
        return uid;
    }

    /**
     * getNikename returns the nickname field.
     */
    public String getNikename() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getCity() {
        return city;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public String getEnters() {
        return enters;
    }

    public boolean isVerified() {
        return verified;
    }
}
