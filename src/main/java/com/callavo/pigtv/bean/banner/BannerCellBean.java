/*
 * Describes one banner slide as a Cell: a picture url, a jump url, and the room fields roomId,
 * roomType, serverAddress and appId. Only getters are declared, and callers decide which of these
 * a tap uses.
 */
package com.callavo.pigtv.bean.banner;

import pig.core.Cell;

/**
 * 一张轮播图
 */
public class BannerCellBean extends Cell {
    private String picUrl;
    private String jumpUrl;
    private String roomId;
    private int roomType;
    private String serverAddress;
    private int appId;

    public String getPicUrl() {
        return picUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public int getAppId() {
        return appId;
    }
}
