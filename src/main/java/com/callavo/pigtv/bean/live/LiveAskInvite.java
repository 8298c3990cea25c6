/*
 * Carries the reply to a co-host invitation: the first user's uid, nickname, sex, level and
 * avatar, the same five for a second user, an isJoin int, and the second video stream typed from
 * LiveRequest.EnterRoomRsp. Instances are filled through setters, and uid2nd and isJoin are the
 * two values with getters.
 */
package com.callavo.pigtv.bean.live;

import com.callavo.pigtv.net.LiveRequest;

/**
 * 连麦邀请的回应
 */
public class LiveAskInvite {
    private int uid;
    private String nickname;
    private boolean sex;
    private int level;
    private String avatar;
    private int uid2nd;
    private String nickname2nd;
    private boolean sex2nd;
    private int level2nd;
    private String avatar2nd;
    /**
     * isJoin is an int, not a boolean, so its meaning comes from the codes callers compare it
     * with.
     */
    private int isJoin;
    /**
     * videoStream holds the second party's stream as the nested VideoStream2nd type and stays null
     * until set.
     */
    private LiveRequest.EnterRoomRsp.VideoStream2nd videoStream;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUid2nd() {
        return uid2nd;
    }

    public void setUid2nd(int uid2nd) {
        this.uid2nd = uid2nd;
    }

    public void setNickname2nd(String nickname2nd) {
        this.nickname2nd = nickname2nd;
    }

    public void setSex2nd(boolean sex2nd) {
        this.sex2nd = sex2nd;
    }

    public void setLevel2nd(int level2nd) {
        this.level2nd = level2nd;
    }

    public void setAvatar2nd(String avatar2nd) {
        this.avatar2nd = avatar2nd;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public void setVideoStream(LiveRequest.EnterRoomRsp.VideoStream2nd videoStream) {
        this.videoStream = videoStream;
    }
}
