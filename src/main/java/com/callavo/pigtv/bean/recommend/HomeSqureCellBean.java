/*
 * Describes one anchor cell in a home list by extending Cell with anchor profile, live-state and
 * counter fields. Getters and setters pass values through unchanged. Only getUserInfo combines
 * fields: it copies a fixed subset into a new UserInfo, turns the numeric level into text and
 * takes the verified reason from UserSession instead of from this object.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;

import pig.core.Cell;

public class HomeSqureCellBean extends Cell {
    private String uid; //主播id
    private boolean sex; //主播性别，true＝男，false＝女
    private boolean status; //主播开播状态，true＝直播中,false＝未直播
    private String nickname; //主播昵称
    private int enters; //主播房间人数
    private String city;  //城市
    private String headimage; //主播头像
    private String slogan; //主播个性签名
    private String title;  //主播直播间名称
    private int anchorLevel; //主播等级
    private String pcimg2; //pc头像
    private boolean verified; //是否认证主播
    /**
     * Plain int with no range check; zero until set.
     */
    private int thirdstream;
    private String pcimg1; //直播列表主播头像
    private boolean living; //是否是正在直播的主播
    private String domain; //直播流的canshu
    private int opentime; //主播开播时间
    private String mobileliveimg; //主播直播间的小头像
    /**
     * roulette, pking and winstreak are plain ints with no range checks, and each stays zero until
     * its setter is called.
     */
    private int roulette;
    private int pking;
    private int winstreak;

    /**
     * Stored as a String, unlike the int anchorLevel, so this class never converts it and
     * getUserInfo does not copy it.
     */
    private String kinglevel;

    public String getKinglevel() {
        return kinglevel;
    }

    public void setKinglevel(String kinglevel) {
        this.kinglevel = kinglevel;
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

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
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

    public int getThirdstream() {
        return thirdstream;
    }

    public void setThirdstream(int thirdstream) {
        this.thirdstream = thirdstream;
    }

    public String getPcimg1() {
        return pcimg1;
    }

    public void setPcimg1(String pcimg1) {
        this.pcimg1 = pcimg1;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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

    /**
     * Builds a new UserInfo on every call, so changes to the returned object never reach this
     * cell. Only uid, headimage, anchorLevel, nickname, sex and verified are copied from here, so
     * city, title, domain, status and living do not carry over.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();

        userInfo.setUid(uid);
        userInfo.setHeadimage(headimage);
        // Concatenation with an empty string turns the int into text; for example, anchorLevel 12
        // becomes "12", and the default 0 becomes "0" rather than an empty value.
        userInfo.setAnchorLevel("" + anchorLevel);
        userInfo.setNickname(nickname);
        userInfo.setSex(sex);
        // Reads the static UserSession.verifiedReason at call time, so every cell converted at the
        // same moment gets the same reason no matter which anchor it describes.
        userInfo.setVerified_reason(UserSession.verifiedReason);
        userInfo.setVerified(verified);

        return userInfo;
    }
}
