/*
 * Holds one read-only activity room ranking row: a nickname, a long value and an int ulevel.
 */
package com.callavo.pigtv.bean.actroom;

/**
 * 活动房间排行的一行
 */
public class ActRoomRank {
    private String nickname;
    private long value;
    private int ulevel;

    public String getNickname() {
        return nickname;
    }

    public long getValue() {
        return value;
    }

    public int getUlevel() {
        return ulevel;
    }
}
