/*
 * Describes one anchor cell in the today-recommend list by extending Cell with profile, live-state
 * and counter fields. Accessors pass values through unchanged. getUserInfo alone combines data: it
 * copies a fixed subset into a new UserInfo, turns the int anchor level into text and takes the
 * verified reason from the shared UserSession. Unlike the hot-recommend cell, it has thirdstream
 * but no kinglevel field and no toString override.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;

import pig.core.Cell;

/**
 * 今日推荐Cell bean
 */
public class TodayRecommendCellBean extends Cell{

    /**
     * Read by isIsAttention and written by setIsAttention; false until set.
     */
    private boolean isAttention;
    private String uid;
    private boolean sex;
    private String nickname;
    private int enters;
    private boolean living;
    /**
     * Held separately from headimage, and only headimage reaches UserInfo.
     */
    private String avatar;
    private String city;
    private String headimage;
    private String slogan;
    private String title;
    private int anchorLevel;
    private String pcimg2;
    private boolean verified;
    private String pcimg1;
    private String domain;
    /**
     * Stored here but not passed into UserInfo, where only anchorLevel is copied.
     */
    private int userLevel;
    private int opentime;
    private String mobileliveimg;
    /**
     * status and living are separate flags, and this class enforces no link between them.
     */
    private boolean status;
    /**
     * thirdstream, roulette, pking and winstreak are plain ints with no range checks, and each
     * stays zero until set.
     */
    private int thirdstream;
    private int roulette;
    private int pking;
    private int winstreak;

    public int getWinstreak() {
        return winstreak;
    }

    public void setWinstreak(int winstreak) {
        this.winstreak = winstreak;
    }

    public int getRoulette() {
        return roulette;
    }

    public void setRoulette(int roulette) {
        this.roulette = roulette;
    }

    public int getPking() {
        return pking;
    }

    public void setPking(int pking) {
        this.pking = pking;
    }

    public boolean isIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getEnters() {
        return enters;
    }

    public void setEnters(int enters) {
        this.enters = enters;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getPcimg2() {
        return pcimg2;
    }

    public void setPcimg2(String pcimg2) {
        this.pcimg2 = pcimg2;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getPcimg1() {
        return pcimg1;
    }

    public void setPcimg1(String pcimg1) {
        this.pcimg1 = pcimg1;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getOpentime() {
        return opentime;
    }

    public void setOpentime(int opentime) {
        this.opentime = opentime;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getThirdstream() {
        return thirdstream;
    }

    public void setThirdstream(int thirdstream) {
        this.thirdstream = thirdstream;
    }

    /**
     * Creates a fresh UserInfo on every call, so repeated calls return distinct objects. uid,
     * headimage, nickname, sex and verified are copied directly, while userLevel, avatar,
     * thirdstream, the counters and the live-state fields are not passed on.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();

        userInfo.setUid(uid);
        userInfo.setHeadimage(headimage);
        // The int becomes text through empty-string concatenation; for example, 3 gives "3", and
        // an unset level gives "0".
        userInfo.setAnchorLevel("" + anchorLevel);
        userInfo.setNickname(nickname);
        userInfo.setSex(sex);
        // Taken from the static UserSession.verifiedReason at call time, so it reflects the
        // session rather than the anchor this cell describes.
        userInfo.setVerified_reason(UserSession.verifiedReason);
        userInfo.setVerified(verified);

        return userInfo;
    }
}
