/*
 * Describes one recommended anchor card: profile fields, the room fields domain, mobileliveimg,
 * title and status, three int counters pking, roulette and winstreak, a fan flag, and an AlbumBean
 * array of photos. fan is the only field this class lets callers change, through setfan.
 * getUserInfo turns the card into a UserInfo and converts the int anchor level into text on the
 * way.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.UserInfo;

/**
 * 推荐主播 (带相册)
 */
public class HotRecommendCellBean {
    private String uid;
    private String nickname;
    private String headimage;
    private String city;
    private boolean sex;
    private boolean verified;
    private String verified_reason;
    private int anchorLevel;
    private int enters;
    private String domain;
    private String mobileliveimg;
    private String title;
    private boolean status;
    private int pking;
    private int roulette;
    private int winstreak;
    private boolean fan;
    /**
     * albums stays null until filled, and each AlbumBean holds just a photo url.
     */
    private AlbumBean[] albums;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getCity() {
        return city;
    }

    public boolean isSex() {
        return sex;
    }

    public boolean isVerified() {
        return verified;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public int getEnters() {
        return enters;
    }

    public String getDomain() {
        return domain;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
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

    public boolean isfan() {
        return fan;
    }

    /**
     * setfan changes this card in place, so a follow toggle shows on the same object that any list
     * holds.
     */
    public void setfan(boolean fan) {
        this.fan = fan;
    }

    public AlbumBean[] getAlbums() {
        return albums;
    }

    /**
     * 每次新建一个 UserInfo, 只带卡片上有的字段
     */
    public UserInfo getUserInfo() {
        // A fresh UserInfo is built on each call with only the identity, avatar, level and
        // verification fields copied. City, the room fields, the counters, fan and albums are left
        // out.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setHeadimage(headimage);
        // Concatenating with "" turns the int into its decimal text, so 15 becomes "15" and an
        // unset level becomes "0".
        userInfo.setAnchorLevel(anchorLevel + "");
        userInfo.setNickname(nickname);
        userInfo.setSex(sex);
        userInfo.setVerified(verified);
        userInfo.setVerified_reason(verified_reason);
        return userInfo;
    }

    public static class AlbumBean {
        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }
    }
}
