/*
 * Every field is public and static with no accessors or synchronization, so any class may read or
 * overwrite it, and values last only as long as the process. The two storage paths are computed
 * once, when the class loads.
 */
package com.callavo.pigtv.common;

import android.os.Environment;

import com.callavo.pigtv.bean.AnchorTag;
import com.callavo.pigtv.bean.recommend.NewUserEnterRoom;

import java.util.List;

/**
 * Process-wide switches and runtime values shared by every screen, kept in static fields.
 */
public class AppConfig {

    /** 调试开关，关闭时不打日志 */
    public static boolean DEBUG = false;
    /** 测试环境 */
    public static boolean testMode = false;

    /** 礼物等资源的本地目录，与 GiftDownloadTask 的下载目录一致 */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/.nomedia/apiglive/";
    /**
     * Sits under the same external storage root as BASE_PATH, but without the .nomedia directory.
     */
    public static final String FILE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/apiglive/";

    /** 免费小猪礼物的初始状态，-1 表示今天不能再送 */
    public static final long DEFAULT_GIFT_FREE_STATE = 1;

    // 功能开关
    public static boolean taskEnabled = true;
    /**
     * Every feature switch starts as true; nothing here turns any of them off.
     */
    public static boolean guideEnabled = true;
    public static boolean guardEnabled = true;
    public static boolean guardListEnabled = true;
    public static boolean audienceListEnabled = true;
    public static boolean giftNewEnabled = true;
    public static boolean actRoomEnabled = true;
    public static boolean showGiftMessages = true;
    public static boolean showGiftEffects = true;
    public static boolean micEnabled = true;
    public static boolean newUserEnterEnabled = true;
    public static boolean prefabricatedHouseEnabled = true;
    public static boolean thirdPartyLoginEnabled = true;

    // 运行时的值
    public static List<AnchorTag> anchorTags;
    /**
     * The object and string runtime values start as null until some caller assigns them, so
     * readers must handle null.
     */
    public static NewUserEnterRoom newUserEnterRoom;
    public static String videoIp;
    public static boolean pingStarted = false;
    public static String streamHost;
    public static String streamBaseUrl;
    public static String liveDnsHost;
    public static String liveRouteHost;
    public static String liveDomain;
    public static boolean isInLiveRoom = false;
    /** 上次开播（退出直播间）的时间，一分钟内不能再开播 */
    public static long lastOpenLiveTime = 0;
    public static int settingTime = 300;
}
