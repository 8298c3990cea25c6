package com.callavo.pigtv.common;

/**
 * 直播间用到的常量
 */
public class LiveConstants {
    /** 还没有进入任何直播间时的房间号 */
    public static final String DEFAULT_ROOM_ID = "0";
}
