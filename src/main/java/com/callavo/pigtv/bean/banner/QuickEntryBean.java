/*
 * Describes one quick-entry shortcut as read-only data: a display name, an icon url and an int
 * type. The type picks the kind of target, using the codes in the class comment. The other fields
 * carry target data, and callers decide which of them each kind reads.
 */
package com.callavo.pigtv.bean.banner;

/**
 * 快捷入口; type 0 游戏房间, 1 基金, 2 网页, 3 直播间, 4 砸金蛋
 */
public class QuickEntryBean {
    private String name;
    private String iconUrl;
    /**
     * type is a bare int, so a value outside the listed codes passes through unchecked.
     */
    private int type;
    private int roomId;
    private String serverAddress;
    private int appId;
    private String jumpUrl;
    private int gameid;
    private String arjs;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getType() {
        return type;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public int getAppId() {
        return appId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getGameid() {
        return gameid;
    }

    public String getArjs() {
        return arjs;
    }
}
