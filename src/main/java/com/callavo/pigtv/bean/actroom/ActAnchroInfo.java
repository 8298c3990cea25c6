/*
 * Describes one anchor queued in an activity room: a numeric uid, nickname, avatar, and whether
 * the viewer follows them.
 */
package com.callavo.pigtv.bean.actroom;

/**
 * 活动房间排队的主播
 */
public class ActAnchroInfo {
    private int uid;
    private String nickname;
    private String headimg;
    /**
     * follow has a setter, so an entry's follow state can be changed in place on the same object.
     */
    private boolean follow;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
