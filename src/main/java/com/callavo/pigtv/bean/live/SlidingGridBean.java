/*
 * Describes one recommended anchor in the side-swipe grid: uid, nickname, avatar, domain and
 * mobileliveimg, all strings with getters and setters.
 */
package com.callavo.pigtv.bean.live;

/**
 * 侧滑推荐主播
 */
public class SlidingGridBean {
    private String uid;
    private String nickname;
    private String headimage;
    private String domain;
    /**
     * Each field is mutable and unchecked, so an empty or null value passes straight to whatever
     * reads it.
     */
    private String mobileliveimg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }
}
