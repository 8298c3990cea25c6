/*
 * Describes one live entry with user, room and display fields, each read and written through plain
 * accessors. getUserInfo copies a subset of those fields into a fresh UserInfo. Setting slogan
 * text also raises the isSlogan flag, so the two slogan fields change together.
 */
package com.callavo.pigtv.bean.follow;

import com.callavo.pigtv.bean.UserInfo;

import pig.core.Cell;

public class LivingCellBean extends Cell {
    private String uid;
    private String headimage;
    private String city;
    private int enters;
    private boolean sex;
    private String domain;
    private String nickname;
    private String mobileliveimg;
    private int anchorLevel;
    /**
     * userLevel starts at -1 rather than the int default 0, so a level that was never set stays
     * distinguishable from level 0.
     */
    private int userLevel = -1;
    private boolean verified;
    private String verified_reason;
    private String title;
    private int pking;
    private int roulette;
    private int winstreak;
    private boolean isSlogan;
    private String slogan;
    /**
     * status is a boolean in this class and is read through isStatus.
     */
    private boolean status;
    private boolean isAttention;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPking() {
        return pking;
    }

    public void setPking(int pking) {
        this.pking = pking;
    }

    public int getRoulette() {
        return roulette;
    }

    public void setRoulette(int roulette) {
        this.roulette = roulette;
    }

    public int getWinstreak() {
        return winstreak;
    }

    public void setWinstreak(int winstreak) {
        this.winstreak = winstreak;
    }

    /**
     * Reports the flag that either setSlogan overload writes, not whether the slogan text is
     * non-empty.
     */
    public boolean isSlogan() {
        return isSlogan;
    }

    public void setSlogan(boolean slogan) {
        isSlogan = slogan;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getEnters() {
        return enters;
    }

    public void setEnters(int enters) {
        this.enters = enters;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    /**
     * Builds a new UserInfo on every call, copying seven fields: uid, headimage, anchorLevel,
     * nickname, sex, verified and verified_reason. anchorLevel is turned into text by string
     * concatenation, so 12 becomes "12". city, userLevel, title and the remaining fields are not
     * copied. Later changes to this bean do not reach a UserInfo that was already returned.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setHeadimage(headimage);
        userInfo.setAnchorLevel(anchorLevel + "");
        userInfo.setNickname(nickname);
        userInfo.setSex(sex);
        userInfo.setVerified(verified);
        userInfo.setVerified_reason(verified_reason);
        return userInfo;
    }

    public String getSlogan() {
        return slogan;
    }

    /**
     * Storing any text, null included, also calls the boolean overload with true, so isSlogan
     * becomes true; only an explicit setSlogan(false) clears it again. A null argument still picks
     * this overload, because a primitive boolean cannot hold null.
     */
    public void setSlogan(String slogan) {
        this.slogan = slogan;
        setSlogan(true);
    }

    public boolean isAttention() {
        return isAttention;
    }

    /**
     * Writes the flag read back by isAttention, which starts false.
     */
    public void setIsAttention(boolean b) {
        isAttention = b;
    }
}
