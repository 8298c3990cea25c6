/*
 * Wraps an app-level message type, fixed by the constructor, and an IM message type that stays -1
 * until set. The constants name some type codes, and the static obj is shared by every instance.
 */
package com.callavo.pigtv.game.model;

public class GameMsg {

    public final static int MSG_TYPE_APP_IM_CONNECTED = 1;
    public final static int MSG_TYPE_APP_IN_ROOM = 2;

    public static final int MSG_TYPE_IM_SEND_JOIN_ROOM = 110;
    public static Object obj;
    private int appMsgType = -1;
    private int imMsgType = -1;

    public GameMsg(int msgType) {
        this.appMsgType = msgType;
    }

    public int getAppMsgType() {
        return appMsgType;
    }

    public void setAppMsgType(int appMsgType) {
        this.appMsgType = appMsgType;
    }

    public int getImMsgType() {
        return imMsgType;
    }

    public void setImMsgType(int imMsgType) {
        this.imMsgType = imMsgType;
    }
}
