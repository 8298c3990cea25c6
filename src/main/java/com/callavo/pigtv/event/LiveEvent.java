/*
 * Carries an int type code plus at most one payload, chosen by the constructor: a String message,
 * a UserInfo, an AuthStatusBean or a Bundle. The public int constants are the type codes, and a
 * receiver has to pick the payload field from type, since the other payload fields stay null.
 * Every instance field is public and mutable, so any holder of an event can change it in place.
 */
package com.callavo.pigtv.event;

import android.os.Bundle;

import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.bean.UserInfo;

public class LiveEvent {

    /**
     * Type codes for type. No two constants in this class share a value, so all of them can be
     * case labels in one switch; LiveMsg codes do overlap with these, so a bare int does not say
     * which class it belongs to.
     */
    public static final int READ_RECEIPT_FAILED = 19;
    public static final int CODE_20 = 20;
    public static final int PRIVATE_MSG_SEND_FAILED = 21;
    public static final int CODE_22 = 22;
    public static final int RELATION_CHANGED = 23;
    public static final int ENTER_ROOM_FAILED = 24;
    public static final int TASKS_CHANGED = 25;
    public static final int REFRESH_USER_INFO = 26;
    public static final int ROOM_SWITCHED = 27;
    public static final int CODE_28 = 28;
    public static final int LINK_INVITE_OK = 29;
    public static final int LINK_INVITE_FAILED = 30;
    public static final int LINK_ANSWER_OK = 31;
    public static final int LINK_ANSWER_FAILED = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int BALANCE_CHANGED = 35;
    public static final int HOBBY_OR_CONSTELLATION_CHANGED = 36;
    public static final int ALBUMS_CHANGED = 37;
    public static final int LIVE_SHARE_STARTED = 38;

    public static final int ANCHOR_TAGS_LOADED = 39;
    public static final int CODE_40 = 40;
    public static final int MAIN_TAB_CHANGED = 41;
    public static final int VIDEO_UPLOADED = 42;
    public static final int VIDEO_UPLOADED_TO_SHARE = 43;
    public static final int MUSIC_STATE_CHANGED = 44;
    public static final int FOLLOW_STATE_CHANGED = 45;
    public static final int VIDEO_DOWNLOAD_PROGRESS = 46;
    public static final int VIDEO_DOWNLOAD_DONE = 47;
    public static final int VIDEO_DOWNLOAD_FAILED = 48;
    public static final int CODE_49 = 49;
    public static final int VIDEO_STARTED = 50;
    public static final int CODE_51 = 51;
    public static final int SV_TAB_CHANGED = 52;
    public static final int CODE_100 = 100;
    public static final int RECHARGE_NEEDED = 101;
    public static final int CODE_2065 = 2065;

    public static final int ROLE_CHANGED = 3019;
    public static final int CODE_3109 = 3109;
    public static final int KICKED_OUT = 3115;
    public static final int BARRAGE_BANNED = 3116;
    public static final int CODE_3111 = 3111;
    public static final int BANNED = 1000;
    public static final int UNBANNED = 1001;
    public static final int IDENTITY_AUTH_REQUIRED = 3125;
    public static final int CODE_3100 = 3100;
    public static final int HEARTBEAT_FAILED = 3103;
    public static final int CODE_3501 = 3501;
    public static final int CODE_3104 = 3104;
    public static final int CODE_5305 = 5305;
    public static final int CODE_6101 = 6101;
    /**
     * With AVATAR_CHANGED (0) and the block above (19 to 52), these codes fill 0 through 52
     * without gaps, so check that range before adding a small code.
     */
    public static final int NICKNAME_CHANGED = 1;
    public static final int SIGNATURE_CHANGED = 2;
    public static final int SEX_CHANGED = 3;
    public static final int MOBILE_BOUND = 4;
    public static final int CODE_5 = 5;
    public static final int LIVE_START_FAILED = 6;
    public static final int CODE_7 = 7;
    public static final int LIVE_INFO_FAILED = 8;
    public static final int LIVE_STOPPED = 9;
    public static final int LIVE_STOP_FAILED = 10;
    public static final int CODE_11 = 11;
    public static final int WEIBO_VERIFIED = 12;
    public static final int CODE_13 = 13;
    public static final int WEIBO_UNBOUND = 14;
    public static final int WEIBO_UNBIND_FAILED = 15;
    public static final int OFFLINE_MSG_LOADED = 16;
    public static final int OFFLINE_MSG_FAILED = 17;
    public static final int READ_RECEIPT_SENT = 18;
    /**
     * No constructor sets this, so it is null unless assigned after construction.
     */
    public String label;
    public static final int CODE_NEG1 = -1;
    public static final int CHAT_REFUSED = 5203;

    public static final int PRIVATE_MSG_BLOCKED = 3002;

    public static final int ILLEGAL_WORDS = 5201;

    public static final int IM_KICKED = -11;

    public static final int AVATAR_CHANGED = 0;


    /**
     * 8193, 8194 and 8195 run in sequence, with PARTICLE_OVER and BOX2D_BACK_PRESSED declared
     * further down; 8199 and 8200 follow after a gap.
     */
    public static final int PARTICLE_BEGIN = 8193;
    public static final int BOX2D_EFFECT_OVER = 8199;
    public static final int SHOW_GIFT_PANEL = 8200;
    public static final int CHAT_BIND_PHONE_REQUIRED = 8900;
    public static final int BIND_PHONE_REQUIRED = 5101;
    public static final int PK_ACTION_DONE = 3000;

    /**
     * 8000 to 8005 form one run, declared in descending order with 8000 below the guide codes.
     */
    public static final int AUTH_NAME_CHECK_FAILED = 8005;
    public static final int AUTH_NAME_USABLE = 8004;
    public static final int OFFICIAL_AUTH_CANCEL_FAILED = 8003;
    public static final int OFFICIAL_AUTH_CANCELLED = 8002;
    public static final int OFFICIAL_AUTH_SUBMIT_FAILED = 8001;
    /**
     * Negative codes sit apart from every positive range; the guide values are spaced irregularly
     * from -100 to -122.
     */
    public static final int GUIDE_PIG = -108;
    public static final int GUIDE_GIFT = -109;
    public static final int GUIDE_FOLLOW = -110;
    public static final int GUIDE_FINISHED = -101;
    public static final int SHOW_GUIDE_DIALOG = -100;
    public static final int DISMISS_GUIDE = -111;
    public static final int GUIDE_WATCH = -122;
    public static final int OFFICIAL_AUTH_SUBMITTED = 8000;

    public static final int PK_BANNED = 30011;
    public static final int STORE_CLOSED = 9005;

    public static final int CODE_4000 = 4000;
    public static final int CODE_4001 = 4001;
    public static final int CODE_4108 = 4108;
    public static final int CODE_5300 = 5300;
    public static final int CODE_5301 = 5301;
    public static final int CODE_5302 = 5302;
    public static final int CODE_5303 = 5303;
    public static final int CODE_5304 = 5304;
    public static final int CODE_5306 = 5306;
    public static final int CODE_7100 = 7100;
    public static final int CODE_7101 = 7101;
    public static final int CODE_7200 = 7200;


    public static final int CODE_7102 = 7102;
    public static final int CODE_7103 = 7103;
    public static final int PARTICLE_OVER = 8194;
    public static final int BOX2D_BACK_PRESSED = 8195;

    public static final int CODE_4008 = 4008;
    public static final int CODE_4009 = 4009;

    /**
     * Sets only type; message, userInfo, authStatus, bundle and label all stay null.
     */
    public LiveEvent(int type) {
        this.type = type;
    }

    /**
     * Public, so it can be reassigned after construction, and a later reader sees the latest
     * value.
     */
    public int type;

    /**
     * Passing a literal null as the second argument does not compile, because the String,
     * UserInfo, AuthStatusBean and Bundle overloads all match; cast the null to pick one.
     */
    public LiveEvent(int type, String strMsg) {
        this.type = type;
        this.message = strMsg;
    }

    public LiveEvent(int type, UserInfo userInfo) {
        this.type = type;
        this.userInfo = userInfo;
    }

    public LiveEvent(int type, AuthStatusBean authStatus) {
        this.type = type;
        this.authStatus = authStatus;
    }

    /**
     * Keeps the Bundle reference itself, so later changes to that Bundle show through this event.
     */
    public LiveEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    /**
     * Payload slots; each constructor fills at most one, and nothing keeps type and the filled
     * slot consistent.
     */
    public AuthStatusBean authStatus;
    public String message;
    public Bundle bundle;
    public UserInfo userInfo;
}
