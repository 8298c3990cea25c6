/*
 * Holds one activity-center entry as plain data: a cover image, a jump target, a room reference, a
 * sort value and a start/end display window. Each field has a matching getter and setter with no
 * checks, so any value, including null strings and zero numbers, is stored as given. Lists of
 * these entries sit inside ActivityCenterResponse.Data, and toString renders every field for
 * logging.
 */
package com.callavo.pigtv.bean;

public class ActivityCenterBean {
    private int id;
    private int appId;
    /**
     * Ordering value carried as received; nothing in this class compares or sorts by it.
     */
    private int sort;
    private String picUrl;//封面图片地址
    private String serverAddress;
    private String jumpUrl;//跳转地址
    /**
     * Display window bounds are stored as raw longs; this class neither checks that startShow
     * precedes endShow nor compares them with the current time.
     */
    private long endShow;//结束展示
    private long startShow;//开始展示
    private int roomType;//房间类型
    private String roomId;//房间ID
    private String webPicUrl;
    /**
     * Upper-case field name kept as is; its accessors are getNAME and setNAME, and toString prints
     * it under the label name.
     */
    private String NAME;//活动标题

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getEndShow() {
        return endShow;
    }

    public void setEndShow(long endShow) {
        this.endShow = endShow;
    }

    public long getStartShow() {
        return startShow;
    }

    public void setStartShow(long startShow) {
        this.startShow = startShow;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getWebPicUrl() {
        return webPicUrl;
    }

    public void setWebPicUrl(String webPicUrl) {
        this.webPicUrl = webPicUrl;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    @Override
    public String toString() {
        return "ActivityCenterBean{" +
                "id=" + id +
                ", appId=" + appId +
                ", sort=" + sort +
                ", picUrl='" + picUrl + '\'' +
                ", serverAddress='" + serverAddress + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", endShow=" + endShow +
                ", startShow=" + startShow +
                ", roomType=" + roomType +
                ", roomId=" + roomId +
                ", webPicUrl='" + webPicUrl + '\'' +
                ", name='" + NAME + '\'' +
                '}';
    }
}
