/*
 * Keeps app settings and server-supplied configuration in one preference file named by PREF_NAME,
 * reached through a single PreferenceHelper. One instance is created eagerly and returned by
 * getInstance. Every method reads or writes the shared prefs field directly, so a value written in
 * one place is seen by every other caller. Composite objects (open screen, middle and right
 * activity, room activity, Sina token) are split into one key per field when saved and rebuilt
 * field by field when loaded, with defaults for missing keys. A few keys append UserSession.uid at
 * call time, so those values belong to whichever user is logged in when the call runs.
 */
package com.callavo.pigtv.common.util;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.response.BaseConfResponse;
import com.callavo.pigtv.common.UserSession;

/**
 * 配置的偏好设置
 */
public class ConfigSpHelper {

    /**
     * Built when the class is first loaded, and the constructor calls PigTvApp.getAppContext(), so
     * that context must be usable before anything first touches this class.
     */
    private static final ConfigSpHelper INSTANCE = new ConfigSpHelper();
    /**
     * Every key below lives in this one file, which is why clearConfig wipes all of them at once.
     */
    private static final String PREF_NAME = "config";
    private static final String KEY_CID = "cid";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_FIRST_WATCH = "first_watch";
    private static final String KEY_OPEN_LOCATION = "open_location";
    private static final String KEY_OPEN_PRIMSG = "open_primsg";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_IS_INSIDE = "is_inside";
    private static final String KEY_SINA_WB_UID = "sina_wb_uid";
    private static final String KEY_SINA_WB_ACCESS_TOKEN = "sina_wb_access_token";
    private static final String KEY_SINA_WB_EXPIRES_IN = "sina_wb_expires_in";
    private static final String KEY_SINA_WB_REFRESH_TOKEN = "sina_wb_refresh_token";
    private static final String KEY_OPENSCREEN_PICURL = "openscreen_picurl";
    private static final String KEY_OPENSCREEN_JUMPURL = "openscreen_jumpurl";
    private static final String KEY_OPENSCREEN_START = "openscreen_start";
    private static final String KEY_OPENSCREEN_END = "openscreen_end";
    private static final String KEY_ROOM_NOTICE = "room_notice";
    private static final String KEY_ROOM_MIDDLE_URL = "room_middle_url";
    private static final String KEY_ROOM_MIDDLE_EXPIRE = "room_middle_expire";
    private static final String KEY_ROOM_RIGHT_URL = "room_right_url";
    private static final String KEY_ROOM_RIGHT_EXPIRE = "room_right_expire";
    private static final String KEY_XIAOZHU_NOTICE = "xiaozhu_notice";
    private static final String KEY_ROOM_ACTIVITY_ON = "room_activity_on";
    private static final String KEY_ROOM_ACTIVITY_BANNER = "room_activity_banner";
    private static final String KEY_ROOM_ACTIVITY_BTN = "room_activity_btn";
    private static final String KEY_ROOM_ACTIVITY_MAIN = "room_activity_main";
    private static final String KEY_ROOM_ACTIVITY_URL = "room_activity_url";
    private static final String KEY_ROOM_ACTIVITY_ACTNAME = "room_activity_actname";
    private static final String KEY_ROOM_ACTIVITY_EXPIREAT = "room_activity_expireat";
    private static final String KEY_ROOM_ACTIVITY_POSITION = "room_activity_position";
    private static final String KEY_ROOM_ACTIVITY_PICEXT = "room_activity_picext";
    private static final String KEY_GAME_SHOW = "game_show";
    private static final String KEY_ANCHOR_RED_PACKET_SHOW = "anchor_red_packet_show";
    private static final String KEY_LIVE_CONVENTION = "live_convention";
    private static final String KEY_LIVE_CONVENTION_DETAIL_URL = "live_convention_detail_url";
    private static final String KEY_LIVE_CONVENTION_CD = "live_convention_cd";
    private static final String KEY_ADVERTISEMENT_URL = "advertisement_url";
    private static final String KEY_VIP_OLD_NEW = "vip_old_new";
    private static final String KEY_CAR_OLD_NEW = "car_old_new";
    private static final String KEY_DELETE_DYNAMIC_ID = "delete_dynamic_id";
    private static final String KEY_DYNAMIC_BACK = "dynamic_back";
    private static final String KEY_FIRST_WATCH_SHORT_VIDEO = "first_watch_short_video";//首次进入短视频


    /**
     * Assigned once in the constructor; every accessor goes through this helper.
     */
    private PreferenceHelper prefs = null;

    private ConfigSpHelper() {
        this.prefs = new PreferenceHelper(PigTvApp.getAppContext(), PREF_NAME);
    }

    public static ConfigSpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no cid was stored, unlike most string getters here, which default to "".
     */
    public String getCid() {
        return prefs.getString(KEY_CID, null);
    }

    public void setCid(String cid) {
        prefs.putString(KEY_CID, cid);
    }

    /**
     * Defaults to true, so a fresh install reads as a first launch until setFirstLaunch(false) is
     * written.
     */
    public boolean isFirstLaunch() {
        return prefs.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        prefs.putBoolean(KEY_FIRST_LAUNCH, isFirstLaunch);
    }

    /**
     * Location and private messages both default to enabled when never set.
     */
    public boolean isOpenLocation() {
        return prefs.getBoolean(KEY_OPEN_LOCATION, true);
    }

    public void setOpenLocation(boolean isOpenLocation) {
        prefs.putBoolean(KEY_OPEN_LOCATION, isOpenLocation);
    }

    public boolean isOpenPrivateMsg() {
        return prefs.getBoolean(KEY_OPEN_PRIMSG, true);
    }

    public void setOpenPrivateMsg(boolean isOpenPrivateMsg) {
        prefs.putBoolean(KEY_OPEN_PRIMSG, isOpenPrivateMsg);
    }


    /**
     * Defaults to false, so a missing key reads as logged out.
     */
    public boolean isLogin() {
        return prefs.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        prefs.putBoolean(KEY_IS_LOGIN, isLogin);
    }


    //  是否打开通知栏
    public void setNotificationStatus(boolean isSuccess) {
        // The key is an inline literal rather than a constant; isNotificationEnabled reads the
        // same literal, so the two must change together.
        prefs.putBoolean("SP_Notification_Status", isSuccess);
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("SP_Notification_Status", false);
    }

    //  隐身状态
    public int getStealthState() {
        // Returns 0 when no stealth state was ever stored.
        return prefs.getInt("SP_Stealth_State", 0);
    }

    public void setStealthState(int isSuccess) {
        prefs.putInt("SP_Stealth_State", isSuccess);
    }

    /**
     * Returns 0 when no due time was stored; the unit is whatever the caller wrote.
     */
    public long getStealthDueTime() {
        return prefs.getLong("SP_Stealth_Due_Time", 0);
    }

    public void setStealthDueTime(long time) {
        prefs.putLong("SP_Stealth_Due_Time", time);
    }

    /**
     * Stored under the plain key "isSuccess", shared with the getter below.
     */
    public void setSuccess(boolean isSuccess) {
        prefs.putBoolean("isSuccess", isSuccess);
    }

    public boolean isSuccess() {
        return prefs.getBoolean("isSuccess", false);
    }



    /**
     * Removes every key in this file, including the login flag, the Sina token and the per-user
     * task counts; afterwards first-launch and first-watch read true again because of their
     * defaults.
     */
    public void clearConfig() {
        prefs.clearAll();
    }

    /**
     * Defaults to true until the caller marks the first watch as done.
     */
    public boolean isFirstWatch() {
        return prefs.getBoolean(KEY_FIRST_WATCH, true);
    }

    public void setFirstWatch(boolean isFirstWatch) {
        prefs.putBoolean(KEY_FIRST_WATCH, isFirstWatch);
    }

    public boolean isFirstWatchShortVideo() {
        return prefs.getBoolean(KEY_FIRST_WATCH_SHORT_VIDEO, true);
    }

    public void setFirstWatchShortVideo(boolean isFirstWatch) {
        prefs.putBoolean(KEY_FIRST_WATCH_SHORT_VIDEO, isFirstWatch);
    }

    /**
     * Writes the four token fields as separate entries, with the expiry time stored as a long;
     * token must not be null because its getters are called directly.
     */
    public void saveSinaToken(Oauth2AccessToken token) {
        prefs.putString(KEY_SINA_WB_UID, token.getUid());
        prefs.putString(KEY_SINA_WB_ACCESS_TOKEN, token.getToken());
        prefs.putString(KEY_SINA_WB_REFRESH_TOKEN, token.getRefreshToken());
        prefs.putLong(KEY_SINA_WB_EXPIRES_IN, token.getExpiresTime());
    }

    /**
     * Always returns a new token object, even when nothing was saved; in that case the strings are
     * "" and the expiry is 0, so callers must check the contents, not null.
     */
    public Oauth2AccessToken getSinaToken() {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();

        accessToken.setExpiresTime(prefs.getLong(KEY_SINA_WB_EXPIRES_IN, 0));
        accessToken.setRefreshToken(prefs.getString(KEY_SINA_WB_REFRESH_TOKEN, ""));
        accessToken.setToken(prefs.getString(KEY_SINA_WB_ACCESS_TOKEN, ""));
        accessToken.setUid(prefs.getString(KEY_SINA_WB_UID, ""));
        return accessToken;
    }

    /**
     * Removes only the four Sina keys and leaves every other setting in place.
     */
    public void clearSinaToken() {
        prefs.remove(KEY_SINA_WB_EXPIRES_IN);
        prefs.remove(KEY_SINA_WB_REFRESH_TOKEN);
        prefs.remove(KEY_SINA_WB_ACCESS_TOKEN);
        prefs.remove(KEY_SINA_WB_UID);
    }

    /**
     * Image and jump URLs go in as strings, and the start and end show times go in as longs.
     */
    public void saveOpenScreen(BaseConfResponse.OpenScreen openScreen) {
        prefs.putString(KEY_OPENSCREEN_PICURL, openScreen.getPicUrl());
        prefs.putString(KEY_OPENSCREEN_JUMPURL, openScreen.getJumpUrl());
        prefs.putLong(KEY_OPENSCREEN_START, openScreen.getStartShow());
        prefs.putLong(KEY_OPENSCREEN_END, openScreen.getEndShow());
    }

    public BaseConfResponse.OpenScreen getOpenScreen() {
        BaseConfResponse baseConfResponse = new BaseConfResponse();
        // OpenScreen is an inner class, so an outer BaseConfResponse is built only to construct
        // it; the outer object is not used otherwise.
        BaseConfResponse.OpenScreen openScreen = baseConfResponse.new OpenScreen();

        // Missing keys come back as 0 for the times and "" for the URLs.
        openScreen.setStartShow(prefs.getLong(KEY_OPENSCREEN_START, 0));
        openScreen.setEndShow(prefs.getLong(KEY_OPENSCREEN_END, 0));
        openScreen.setJumpUrl(prefs.getString(KEY_OPENSCREEN_JUMPURL, ""));
        openScreen.setPicUrl(prefs.getString(KEY_OPENSCREEN_PICURL, ""));

        return openScreen;
    }

    /**
     * Calls toString on middleAct for the log before saving, so middleAct must not be null.
     */
    public void saveMiddleAct(BaseConfResponse.MiddleAct middleAct) {
        LogUtils.logInfo("LiveInFragment", "middleAct middleAct :  " + middleAct.toString());
        prefs.putString(KEY_ROOM_MIDDLE_URL, middleAct.getUrl());
        prefs.putLong(KEY_ROOM_MIDDLE_EXPIRE, middleAct.getExpire());
    }

    public BaseConfResponse.MiddleAct getMiddleAct() {
        BaseConfResponse baseConfResponse = new BaseConfResponse();
        // Same inner-class construction as getOpenScreen; missing keys give an empty URL and an
        // expiry of 0.
        BaseConfResponse.MiddleAct middleAct = baseConfResponse.new MiddleAct();

        middleAct.setUrl(prefs.getString(KEY_ROOM_MIDDLE_URL, ""));
        middleAct.setExpire(prefs.getLong(KEY_ROOM_MIDDLE_EXPIRE, 0));
        LogUtils.logInfo("LiveInFragment", "middleAct middleAct :  " + middleAct.toString());
        return middleAct;
    }

    /**
     * Reuses the MiddleAct type but writes to the right-side keys, which getRightInfo reads back.
     */
    public void saveRightInfo(BaseConfResponse.MiddleAct rightInfo) {
        LogUtils.logInfo("LiveInFragment", "middleAct setRightInfo :  " + rightInfo.toString());
        prefs.putString(KEY_ROOM_RIGHT_URL, rightInfo.getUrl());
        prefs.putLong(KEY_ROOM_RIGHT_EXPIRE, rightInfo.getExpire());
    }

    public void setGameShow(boolean gameShow) {
        LogUtils.logInfo("ConfigSpHelper", "setgameShow :  " + gameShow);
        prefs.putBoolean(KEY_GAME_SHOW, gameShow);
    }

    public boolean isGameShow() {
        // Defaults to true, so the game entry shows until it is turned off.
        return prefs.getBoolean(KEY_GAME_SHOW, true);
    }

    public void setLiveConvention(String liveConvention){
        LogUtils.logInfo("ConfigSpHelper", "setLiveConvention :  " + liveConvention);
        prefs.putString(KEY_LIVE_CONVENTION, liveConvention);
    }

    public String getLiveConvention(){
        return prefs.getString(KEY_LIVE_CONVENTION, "");
    }

    /**
     * Stored next to the convention text; both getters return "" when nothing was set.
     */
    public void setLiveConventionDetailUrl(String liveConventionDetailUrl){
        LogUtils.logInfo("ConfigSpHelper", "setLiveConventionDetailUrl :  " + liveConventionDetailUrl);
        prefs.putString(KEY_LIVE_CONVENTION_DETAIL_URL, liveConventionDetailUrl);
    }

    public String getLiveConventionDetailUrl(){
        return prefs.getString(KEY_LIVE_CONVENTION_DETAIL_URL, "");
    }

    public void setLiveConventionCd(int cd){
        LogUtils.logInfo("ConfigSpHelper", "setLiveConventionCD :  " + cd);
        prefs.putInt(KEY_LIVE_CONVENTION_CD, cd);
    }

    public int getLiveConventionCd(){
        // Falls back to 3 when no cooldown was stored.
        return prefs.getInt(KEY_LIVE_CONVENTION_CD, 3);
    }

    public void setAnchorRedPacketShow(boolean show){
        LogUtils.logInfo("", "");
        prefs.putBoolean(KEY_ANCHOR_RED_PACKET_SHOW, show);
    }

    public boolean isAnchorRedPacketShow(){
        // Defaults to false, so the anchor red packet stays hidden until enabled.
        return prefs.getBoolean(KEY_ANCHOR_RED_PACKET_SHOW, false);
    }

    public BaseConfResponse.MiddleAct getRightInfo() {
        BaseConfResponse baseConfResponse = new BaseConfResponse();
        BaseConfResponse.MiddleAct rightInfo = baseConfResponse.new MiddleAct();

        rightInfo.setUrl(prefs.getString(KEY_ROOM_RIGHT_URL, ""));
        rightInfo.setExpire(prefs.getLong(KEY_ROOM_RIGHT_EXPIRE, 0));
        LogUtils.logInfo("LiveInFragment", "middleAct setRightInfo :  " + rightInfo.toString());
        return rightInfo;
    }


    /**
     * Writes both notices in one call, the same as calling setRoomNotice and setXiaozhuNotice.
     */
    public void saveNotices(String roomNotice, String xiaozhuNotice) {
        prefs.putString(KEY_ROOM_NOTICE, roomNotice);
        prefs.putString(KEY_XIAOZHU_NOTICE, xiaozhuNotice);
    }

    public void setRoomNotice(String roomNotice) {
        prefs.putString(KEY_ROOM_NOTICE, roomNotice);
    }

    public void setXiaozhuNotice(String xiaozhuNotice) {
        prefs.putString(KEY_XIAOZHU_NOTICE, xiaozhuNotice);
    }

    public String getRoomNotice() {
        // When the key is absent, falls back to the live_prompt string resource, looked up from
        // the app context on every call.
        return prefs.getString(KEY_ROOM_NOTICE, PigTvApp.getAppContext().getString(R.string.live_prompt));
    }

    public void setDeleteDynamicId(String id) {
        prefs.putString(KEY_DELETE_DYNAMIC_ID, id);
    }

    public String getDeleteDynamicId() {
        // Both dynamic values default to "" when never stored.
        return prefs.getString(KEY_DELETE_DYNAMIC_ID, "");
    }

    public void setDynamicBack(String dynamicBack) {
        prefs.putString(KEY_DYNAMIC_BACK, dynamicBack);
    }

    public String getDynamicBack() {
        return prefs.getString(KEY_DYNAMIC_BACK, "");
    }

    public String getXiaozhuNotice() {
        // When the key is absent, falls back to the live_notice string resource, looked up on
        // every call.
        return prefs.getString(KEY_XIAOZHU_NOTICE, PigTvApp.getAppContext().getString(R.string.live_notice));
    }

    /**
     * All nine fields are stored as strings, including expireat and position, so getActivity
     * returns them as strings with "" for any missing key.
     */
    public void saveActivity(BaseConfResponse.Activity activity) {
        prefs.putString(KEY_ROOM_ACTIVITY_ON, activity.getOn());
        prefs.putString(KEY_ROOM_ACTIVITY_BANNER, activity.getPic_bannner());
        prefs.putString(KEY_ROOM_ACTIVITY_BTN, activity.getPic_btn());
        prefs.putString(KEY_ROOM_ACTIVITY_MAIN, activity.getPic_main());
        prefs.putString(KEY_ROOM_ACTIVITY_URL, activity.getAct_url());
        prefs.putString(KEY_ROOM_ACTIVITY_ACTNAME, activity.getActName());
        prefs.putString(KEY_ROOM_ACTIVITY_EXPIREAT, activity.getExpireat());
        prefs.putString(KEY_ROOM_ACTIVITY_POSITION, activity.getPosition());
        prefs.putString(KEY_ROOM_ACTIVITY_PICEXT, activity.getPic_ext());
    }

    public BaseConfResponse.Activity getActivity() {
        BaseConfResponse baseConfResponse = new BaseConfResponse();
        BaseConfResponse.Activity activity = baseConfResponse.new Activity();

        activity.setOn(prefs.getString(KEY_ROOM_ACTIVITY_ON, ""));
        activity.setPic_bannner(prefs.getString(KEY_ROOM_ACTIVITY_BANNER, ""));
        activity.setPic_btn(prefs.getString(KEY_ROOM_ACTIVITY_BTN, ""));
        activity.setPic_main(prefs.getString(KEY_ROOM_ACTIVITY_MAIN, ""));
        activity.setAct_url(prefs.getString(KEY_ROOM_ACTIVITY_URL, ""));
        activity.setActName(prefs.getString(KEY_ROOM_ACTIVITY_ACTNAME, ""));
        activity.setExpireat(prefs.getString(KEY_ROOM_ACTIVITY_EXPIREAT, ""));
        activity.setPosition(prefs.getString(KEY_ROOM_ACTIVITY_POSITION, ""));
        activity.setPic_ext(prefs.getString(KEY_ROOM_ACTIVITY_PICEXT, ""));

        return activity;
    }
    /**
     * The key is the task number followed by UserSession.uid, so with uid 42 the task-one key is
     * "142" and each user keeps a separate count.
     */
    public void setTaskOneCount(int count) {
        prefs.putInt(String.valueOf(1) + UserSession.uid, count);
    }

    public void setTaskTwentyThreeCount(int count) {
        prefs.putInt(String.valueOf(23) + UserSession.uid, count);
    }

    /**
     * Reads the count for the uid current at call time, and returns 0 if that user has none
     * stored.
     */
    public int getTaskOneCount() {
        return prefs.getInt(String.valueOf(1) + UserSession.uid, 0);
    }

    public int getTaskTwentyThreeCount() {
        return prefs.getInt(String.valueOf(23) + UserSession.uid, 0);
    }

    //  是否进入过主播引导页
    public void setStartGuideState(boolean isEnter) {
        // Stored under the literal "setStartGuideState"; the getter uses the same string and
        // defaults to false.
        prefs.putBoolean("setStartGuideState", isEnter);
    }

    public boolean isStartGuideState() {
        return prefs.getBoolean("setStartGuideState", false);
    }
    //  是否进入过观看引导页
    public void setStartWatchGuideState(boolean isEnter) {
        prefs.putBoolean("setStartWatchGuideState", isEnter);
    }

    public boolean isStartWatchGuideState() {
        return prefs.getBoolean("setStartWatchGuideState", false);
    }

    /**
     * One global flag for all users, separate from the per-user variant below.
     */
    public void setTaskOneState(boolean isEnter) {
        prefs.putBoolean("setTaskOneState", isEnter);
    }

    public boolean isTaskOneState() {
        return prefs.getBoolean("setTaskOneState", false);
    }

    //  按当前用户区分的任务一状态
    public void setTaskOneStateWithSuffix(boolean isEnter) {
        // Appends UserSession.uid to the same base key, so each user gets an independent flag that
        // does not collide with the global one.
        prefs.putBoolean("setTaskOneState" + UserSession.uid, isEnter);
    }

    public boolean isTaskOneStateWithSuffix() {
        return prefs.getBoolean("setTaskOneState" + UserSession.uid, false);
    }

    //  是否显示过对话框
    public void setDialogState(boolean isShow) {
        // The getter reads the literal "setDialogDtate" with exactly this spelling, so both must
        // stay identical.
        prefs.putBoolean("setDialogDtate", isShow);
    }

    public boolean isDialogState() {
        return prefs.getBoolean("setDialogDtate", false);
    }

    /**
     * Both the vip and car values default to 0 when never stored.
     */
    public void setVipOldNew(int vip_old_new) {
        prefs.putInt(KEY_VIP_OLD_NEW, vip_old_new);
    }

    public int getVipOldNew() {
        return prefs.getInt(KEY_VIP_OLD_NEW, 0);
    }


    public void setCarOldNew(int car_old_new) {
        prefs.putInt(KEY_CAR_OLD_NEW, car_old_new);
    }

    public int getCarOldNew() {
        return prefs.getInt(KEY_CAR_OLD_NEW, 0);
    }

}
