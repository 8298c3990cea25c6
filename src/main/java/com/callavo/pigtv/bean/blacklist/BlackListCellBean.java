/*
 * Describes one blocked user row as a Cell: uid, nickname, avatar, sex as a boolean, and the
 * anchor level and user level as ints. This class adds no setters.
 */
package com.callavo.pigtv.bean.blacklist;

import pig.core.Cell;

/**
 * 黑名单中的一个用户
 */
public class BlackListCellBean extends Cell {
    private String uid;
    private String nickname;
    private String headimage;
    private boolean sex;
    private int anchorLevel;
    private int userLevel;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public boolean isSex() {
        return sex;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }
}
