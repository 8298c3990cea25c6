/*
 * Describes one anchor card and extends Cell. Its fields have only getters, so they are filled by
 * reflection and are read-only, and a missing primitive field reads as 0 or false. getUserInfo
 * turns the card into a UserInfo that carries the identity fields the two types share.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.UserInfo;
import pig.core.Cell;

/**
 * 推荐/正在直播的主播
 */
public class RecommendCellBean extends Cell {
    private String uid;
    private String nickname;
    private String avatar;
    private String headimage;
    private boolean sex;
    private boolean verified;
    private String verified_reason;
    private String slogan;
    private String domain;
    private String mobileliveimg;
    /**
     * Kept as an int here, although UserInfo takes the anchor level as a String, so getUserInfo
     * converts it.
     */
    private int anchorLevel;
    private int userLevel;
    private int enters;
    private String title;
    private boolean status;
    private int pking;
    private int roulette;
    private int winstreak;
    private boolean isAttention;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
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

    public String getSlogan() {
        return slogan;
    }

    public String getDomain() {
        return domain;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getEnters() {
        return enters;
    }

    public String getTitle() {
        return title;
    }

    public boolean isStatus() {
        return status;
    }

    public int getPking() {
        return pking;
    }

    public int getRoulette() {
        return roulette;
    }

    public int getWinstreak() {
        return winstreak;
    }

    public boolean isAttention() {
        return isAttention;
    }

    /**
     * 每次新建一个 UserInfo, 只带卡片上有的字段
     */
    public UserInfo getUserInfo() {
        // Edits to the returned object never reach this card. The picture is copied from
        // headimage, not avatar. Avatar, domain, slogan and the counters are left at UserInfo's
        // own defaults.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setHeadimage(headimage);
        // Concatenating an empty string turns the int into its decimal text: level 12 becomes
        // "12", and an absent level 0 becomes "0".
        userInfo.setAnchorLevel(anchorLevel + "");
        userInfo.setNickname(nickname);
        userInfo.setSex(sex);
        userInfo.setVerified(verified);
        userInfo.setVerified_reason(verified_reason);
        return userInfo;
    }
}
