/*
 * Carries one live-room message as a mutable bean: sender and target UserInfo, gift and combo
 * counts, popularity, guard and VIP display info, text and an untyped obj slot. The int constants
 * are message codes that the shown code does not assign anywhere itself. Most state sits behind
 * getters and setters, but type, redEnvelop and obj are public and can be written directly.
 * VipOrGuardInfo is an inner class holding the icon and joinEffects strings that getGuardInfo
 * hands out.
 */
package com.callavo.pigtv.event;

import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.VipInfo;
import com.callavo.pigtv.common.util.StringUtils;

public class LiveMsg {
    /**
     * Codes are neither grouped nor sorted by value, and several repeat LiveEvent values (21, 22,
     * 3000, 3002 and more), so search both classes before choosing a new value.
     */
    public static final int ROOM_CLOSED_BY_MANAGER = 21;
    public static final int PRIVATE_MESSAGE = 22;
    public static final int LABA_MESSAGE = 23;
    public static final int CODE_24 = 24;
    public static final int WINNING = 25;
    public static final int LINK_INVITE = 26;
    /**
     * These extend LINK_INVITE (26) with a trailing 1 or 2.
     */
    public static final int LINK_INVITE_RECEIVED = 261;
    public static final int LINK_INVITE_CANCELLED = 262;
    public static final int CODE_27 = 27;
    public static final int GUARD_ON = 31;
    public static final int WIN_MESSAGE = 32;
    public static final int GAME_RUNWAY = 240;
    public static final int SELF_ASSETS_CHANGE = 30;
    public static final int CODE_40 = 40;
    public static final int DYNAMIC_MESSAGE = 41;
    public static final int CODE_42 = 42;
    /**
     * Several constants share a value: CODE_100A and CODE_100B, CODE_1000 and CODE_1000B,
     * CODE_1001 and CODE_1001B, USER_ENTER and CODE_1B. Only one of each pair can be a case label
     * in a single switch.
     */
    public static final int CODE_100A = 100;
    /**
     * Room connection states run 200 to 203 and IM states 210 to 213; LIVE_ROOM_RECONNECT (202)
     * and LIVE_ROOM_FAIL (203) are declared further down.
     */
    public static final int LIVE_ROOM_CONNECTING = 200;
    public static final int LIVE_ROOM_SUCCESS = 201;
    public static final int IM_CONNECTING = 210;
    public static final int IM_SUCCESS = 211;
    public static final int IM_RECONNECT = 212;
    public static final int REFRESH_WEB_PAGE = 300;
    public static final int IM_FAIL = 213;
    public static final int ACTIVITY_UPDATE = 999;
    public static final int ACTIVITY_START = 9990001;
    public static final int ACTIVITY_END = 9990002;
    public static final int CODE_1000B = 1000;
    public static final int CODE_1001B = 1001;
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int ROULETTE_INFO = 2000;
    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_2003 = 2003;
    public static final int PK_CHANGED = 3000;
    public static final int PK_START = 3001;
    public static final int PK_END = 3002;
    public static final int CODE_3003 = 3003;

    public static final int ACT_ROOM_NOTICE = 888;
    public static final int ACT_ROOM_INFO = 889;
    public static final int CONTRIBUTION_VALUE = 890;
    public static final int TOP_ACTIVITY_COUNTDOWN = 996;
    public static final int CREDIT_TOTAL = 997;
    public static final int PLAY_GIFT = 998;

    public static final int CODE_777 = 777;

    /**
     * Together with GAGGED (8), ROOM_NOTICE (9) and the codes above, every value from 0 to 27 is
     * taken.
     */
    public static final int PUBLIC_CHAT = 0;
    public static final int USER_ENTER = 1;
    public static final int GIFT = 2;
    public static final int LEVEL_UP = 3;
    public static final int FOLLOW = 4;
    public static final int LIVE_NOTICE = 5;
    public static final int DANMAKU = 6;
    public static final int USER_EXIT = 7;
    public static final int SYSTEM_NOTICE = 10;

    public static final int CODE_11 = 11;
    public static final int SHARE = 12;
    public static final int DUPLICATE_LOGIN = 910;
    public static final int LIKE = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int ILLEGAL_WARNING = 16;
    public static final int ANCHOR_LEAVE = 9000030;
    public static final int ANCHOR_BACK = 9000031;
    public static final int CODE_17 = 17;
    public static final int KICKED = 18;
    public static final int CODE_19 = 19;
    public static final int MANAGER_CHANGED = 20;
    public static final int CODE_110 = 110;
    public static final int RED_ENVELOPE_SENT = 111;
    public static final int CODE_1B = 1;
    public static final int CODE_100B = 100;
    public static final int LIVE_ROOM_RECONNECT = 202;
    public static final int LIVE_ROOM_FAIL = 203;

    public static final int ROOM_NOTICE = 9;

    public static final int GAGGED = 8;

    /**
     * Untyped extra payload; a reader must know its class to cast it, and toString prints it
     * through its own toString.
     */
    public Object obj;


    public LiveMsg.VipOrGuardInfo getGuardInfo() {
        // When guardInfo is null, this builds a fresh VipOrGuardInfo on each call without storing
        // it, so setters called on that result are lost and the field stays null; use setGuardInfo
        // to keep one.
        return guardInfo == null ? new LiveMsg.VipOrGuardInfo() : guardInfo;
    }

    public void setGuardInfo(LiveMsg.VipOrGuardInfo guardInfo) {
        this.guardInfo = guardInfo;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    private LiveMsg.VipOrGuardInfo guardInfo;

    /**
     * Unlike guardInfo, getVipInfo returns this field as is, so it can be null.
     */
    private VipInfo vipInfo;

    public int getJoinPlace() {
        return joinPlace;
    }

    public void setJoinPlace(int joinPlace) {
        this.joinPlace = joinPlace;
    }

    /**
     * Starts at 1, not 0, so a message that never calls setJoinPlace reports 1.
     */
    private int joinPlace = 1;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    private int carId;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private UserInfo userInfo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    /**
     * Starts as an empty string rather than null, so getContent returns non-null until
     * setContent(null) is called.
     */
    private String content = "";

    private GiftBean gift;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getLevelUpType() {
        return levelUpType;
    }

    public void setLevelUpType(int levelUpType) {
        this.levelUpType = levelUpType;
    }

    private int combo;

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public int getGets() {
        return gets;
    }

    public long getPopularity() {
        return popularity;
    }

    public void setPopularity(long popularity) {
        this.popularity = popularity;
    }

    public void setGets(int gets) {
        this.gets = gets;
    }

    /**
     * Separate from type; both are plain ints, and neither setter checks the value against the
     * constants.
     */
    private int msgType;

    private int gets;

    private long popularity;

    private int levelUpType;

    private int giftNum;

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    private int manage;

    public int getManage() {
        return manage;
    }

    public void setManage(int manage) {
        this.manage = manage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Public as well as wrapped by getType and setType, so direct writes skip the setter.
     */
    public int type;

    public RedEnvelop getRedEnvelop() {
        return redEnvelop;
    }

    public void setRedEnvelop(RedEnvelop redEnvelop) {
        this.redEnvelop = redEnvelop;
    }

    public RedEnvelop redEnvelop;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;

    public UserInfo getDstUser() {
        return dstUser;
    }

    public void setDstUser(UserInfo dstUser) {
        this.dstUser = dstUser;
    }

    private UserInfo dstUser;

    public String getLuckyMsg() {
        return luckyMsg;
    }

    public void setLuckyMsg(String luckyMsg) {
        this.luckyMsg = luckyMsg;
    }

    /**
     * Same empty-string default as content.
     */
    private String luckyMsg = "";

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Explicitly false, which matches Java's default for a boolean field; the getter is named
     * getEnabled rather than isEnabled.
     */
    private boolean enabled = false;

    /**
     * Non-static inner class: each instance holds its enclosing LiveMsg, so code outside LiveMsg
     * must create one with outerMsg.new VipOrGuardInfo().
     */
    public class VipOrGuardInfo {

        private String icon;

        private String joinEffects ;

        // Unset values fall back to defaults
        public String getIcon() {
            return StringUtils.isEmpty(icon) ? "0" : icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getJoinEffects() {
            return StringUtils.isEmpty(joinEffects) ? "#ffffff" : joinEffects;
        }

        public void setJoinEffects(String joinEffects) {
            this.joinEffects = joinEffects;
        }


        @Override
        public String toString() {
            // Prints the raw fields, so an unset icon appears as null here even though getIcon
            // returns "0".
            return "VipOrGuardInfo{" +
                    "icon='" + icon + '\'' +
                    ", joinEffects='" + joinEffects + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Also prints raw fields: an unset guardInfo shows as null rather than the default object
        // getGuardInfo builds, and nested objects print through their own toString.
        return "LiveMsg{" +
                "userInfo=" + userInfo +
                ", dstUser=" + dstUser +
                ", joinPlace=" + joinPlace +
                ", carId=" + carId +
                ", guardInfo=" + guardInfo +
                ", vipInfo=" + vipInfo +
                ", content='" + content + '\'' +
                ", gift=" + gift +
                ", combo=" + combo +
                ", msgType=" + msgType +
                ", gets=" + gets +
                ", popularity=" + popularity +
                ", levelUpType=" + levelUpType +
                ", giftNum=" + giftNum +
                ", manage=" + manage +
                ", status=" + status +
                ", luckyMsg='" + luckyMsg + '\'' +
                ", obj=" + obj +
                ", type=" + type +
                ", redEnvelop=" + redEnvelop +
                '}';
    }
}
