/*
 * One invited user: id, nickname, head image, a long creation time and an int status, each with a
 * getter only.
 */
package com.callavo.pigtv.bean;

/**
 * 邀请到的用户; status 1 奖励已领
 */
public class InvitedPeopleBean {
    private String uid;
    private String nickname;
    private String headimage;
    private long createAt;
    private int status;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getStatus() {
        return status;
    }
}
