/*
 * Persists the signed-in user's profile, app settings and assorted flags in Android
 * SharedPreferences and mirrors the profile into the static UserSession fields. A single instance
 * is built by initialize with the application context, and every later call goes through
 * getInstance. The profile moves along three paths: saveUserInfo writes a server UserInfo to disk
 * and then reloads it, loadUserSession copies disk values into UserSession, and saveSession or
 * saveUserSession write UserSession back. Most entries live in one private preferences file; badge
 * JSON alone goes to a second file. Each writer commits synchronously before returning.
 */
package com.callavo.pigtv.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserAuths;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.VipInfo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserInfoManager;

import java.util.ArrayList;

/**
 * 本地存储, 单例模式
 */
public class LocalDataStore {

    /**
     * prefsFileName:存放本地信息的名称
     * staticPkgNameKey:静态信息中包名
     * staticApiLevelKey:静态信息中api level
     */
    private static final String prefsFileName = "APigTvFile";
    /**
     * Names a second preferences file that only saveBadges and getBadges open, so the badge JSON
     * is kept apart from the main profile file.
     */
    private static final String badgesFileName = "badges";
    private static final String staticPkgNameKey = "static_pkg_name";
    private static final String staticApiLevelKey = "static_api_level";
    private static final String staticVerCodeKey = "static_ver_code";
    private static final String staticVerNameKey = "static_ver_name";
    private static final String staticChannelKey = "static_channel";
    private static final String staticDeviceIdKey = "static_deviceid";
    /**
     * soundEnabled:是否允许响铃
     * vibrateEnabled:是否允许振动
     */
    private static final String soundKey = "sound";
    private static final String vibrateKey = "vibrate";
    /**
     * The public keys can be handed by callers to the generic saveString, saveInt, saveBoolean and
     * getString helpers, which all work on the main preferences file.
     */
    public static final String tokenKey = "token";
    public static final String headimageKey = "headimage";
    public static final String imgurlKey = "imgurl";
    public static final String signatureKey = "signature";
    public static final String hobbyKey = "hobby";
    public static final String constellationKey = "constellation";
    public static final String sexKey = "sex";
    public static final String anchorLevelKey = "anchorLevel";
    public static final String anchorNextKey = "anchorNext";
    public static final String userLevelKey = "userLevel";
    public static final String userNextKey = "userNext";
    public static final String nicknameKey = "nickname";
    public static final String expKey = "exp";
    public static final String moneyKey = "money";
    public static final String fansKey = "fans";
    public static final String likesKey = "likes ";
    public static final String isfanKey = "isfan";
    public static final String creditTotalKey = "creditTotal";
    public static final String wealthKey = "wealth";
    public static final String creditToDayKey = "creditToDay";
    public static final String creditKey = "credit";
    public static final String statusKey = "status";
    public static final String accountnameKey = "accountname";
    public static final String provinceKey = "province";
    public static final String cityKey = "city";
    public static final String passwordKey = "password";
    public static final String authkeyKey = "authkey";
    public static final String identityKey = "identity";
    /**
     * Serves two roles in this class: it is the default value returned by getString, getBadges,
     * getSourceInfo and getStaticInfo, and it is also the key under which the push id is saved and
     * loaded.
     */
    public static final String emptyStringKey = "";
    public static final String cometTokenKey = "cometToken";
    public static final String cometCidKey = "cometCid";
    public static final String livimageKey = "livimage";
    public static final String isuseKey = "isuse";
    public static final String canPushKey = "canPush";
    public static final String weiboVerifiedKey = "weiboVerified";
    public static final String weiboVerifiedReasonKey = "weiboVerifiedReason";
    public static final String familyIdKey = "familyId";
    public static final String followsKey = "follows";
    public static final String popularityKey = "popularity";
    public static final String newUserKey = "newUser";
    public static final String authsKey = "auths";
    /**
     * Holds a comma-terminated list of badge numbers in the main file, while badgesJsonKey holds a
     * different badge payload in the separate badges file.
     */
    public static final String badgesKey = "badges";
    public static final String badgesJsonKey = "badges_json";
    public static final String weiboAuthKey = "weibo_auth";
    public static final String phoneAuthKey = "phone_auth";
    public static final String realNameAuthKey = "real_name_auth";
    public static final String xzAuthKey = "xz_auth";
    public static final String vipInfoKey = "vipInfo";
    public static final String albumsKey = "albums";
    public static final String isshowKey =  "isshow";

    /** 头像地址 */
    public static final String avatarUriKey = "avatar_uri";

    /** uid */
    public static final String uidKey = "uid";
    
    /**
     * Read with a default of true by consumeFirstEnter and isFirstLogin, so a fresh install counts
     * as a first enter and a first login until something stores false.
     */
    public static final String firstEnterKey = "first_enter";
    public static final String firstLoginKey = "first_login";
    
    public static final String newGetKey = "new_get";
    public static final String whoseHomeKey= "whose_home";
    public static final String giftVersionKey = "gift_version";
    /**
     * Used only as a prefix: the gift count and time methods append a caller-supplied suffix, so
     * each suffix gets its own entry.
     */
    public static final String giftHotCountKey = "gift_hot_count";
    public static final String giftLastTimeKey = "gift_last_time";
    public static final String shareAnchorIdKey = "share_anchor_id";
    public static final String shareAnchorNameKey = "share_anchor_name";

    private static final String localDataTag = "LocalData";

    /**
     *  信息存放的context
      */
    private Context context = null;
    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static LocalDataStore instance = null;
    /**
     * Held in memory: loadSettings fills both fields from disk, defaulting to sound on and vibrate
     * off, and only saveSettings writes them back.
     */
    public boolean soundEnabled = true;
    public boolean vibrateEnabled = false;
    /**
     * <静态信息类>
     */
    public final class StaticInfo {
        /**
         * 包名
         */
        public String pkgName;
        /**
         * APILEVEL
         */
        public String apiLevel;
        /**
         * 版本号
         */
        public String verCode;
        /**
         * 版本名
         */
        public String verName;
        /**
         * 渠道
         */
        public String channel;
        /**
         * 设备ID
         */
        public String deviceId;    
    }
    
    /**
     * 来源信息
     */
    public final class SourceInfo {
        /**
         * 来源
         */
        public String source;  
    }
    
    /**
     * An instance field, unlike the other keys, but it is used only by getSourceInfo and
     * saveSource.
     */
    private final String sourceKey = "source";
    /**
     * 私有构造函数
     * 
     * @param context 上下文环境
     */
    private LocalDataStore(Context context) {
        // Every preferences access except the badge methods goes through this context, which
        // initialize always sets to the application context.
        this.context = context;
    }

    /**
     * 初始化本地数据信息存储
     * 
     * @param context  上下文环境
     */
    public static void initialize(Context context) {
        // Creates the instance only on the first call; later calls keep the existing instance and
        // its context and only reload settings.
        if (instance == null) {
            // The application context is kept instead of the caller's context so the singleton
            // does not hold on to a short-lived activity.
            Context appContext = context.getApplicationContext();
            instance = new LocalDataStore(appContext);
        }
        // Runs on every call, so calling initialize again re-reads the stored profile into
        // UserSession and resets the sound and vibrate fields from disk.
        instance.loadSettings();
    }

    /**
     * 获取本地数据的实例
     * 
     * @return 本地数据信息的实例
     */
    public static LocalDataStore getInstance() {
        return instance;
    }

    /**
     * 加载所有设置信息
     */
    public void loadSettings() {
        // Only the sound and vibrate flags are read from this handle; the profile is read by
        // loadUserSession, which opens the same file itself.
        SharedPreferences settings = context.getSharedPreferences(
                prefsFileName,
                Activity.MODE_PRIVATE);
        // Copies the stored profile into UserSession before the sound and vibrate flags are read.
        loadUserSession();
        soundEnabled = settings.getBoolean(soundKey, true);
        vibrateEnabled = settings.getBoolean(vibrateKey, false);
    }

    /**
     * 保存所有设置信息
     */   
    public void saveSettings() {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                prefsFileName,
                Activity.MODE_PRIVATE).edit();
        // saveSession commits its own editor, so the profile and the two flags below are written
        // in two separate commits, not one.
        saveSession();
        editor.putBoolean(soundKey, soundEnabled);
        editor.putBoolean(vibrateKey, vibrateEnabled);
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    /**
     * 存储用户信息
     * @param userInfo 用户信息
     */    
    public void saveUserInfo(final UserInfo userInfo) {
        // Calls toString on userInfo, so a null userInfo fails here, before anything is stored.
        LogUtils.logInfo("saveUserInfo", "saveUserInfo userInfo : " + userInfo.toString());
        // The in-memory manager is updated before the disk write, so it already holds the new user
        // even if a later step throws.
        UserInfoManager.getInstance().setUserInfo(userInfo);

        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        // Most string fields are written only when non-empty, so an empty or null value from the
        // server leaves the previously stored value in place instead of clearing it.
        if (!TextUtils.isEmpty(userInfo.getCometCid())) {
            editor.putString(cometCidKey, userInfo.getCometCid());
        }
        if (!TextUtils.isEmpty(userInfo.getCometToken())) {
            editor.putString(cometTokenKey, userInfo.getCometToken());
        }

        if (!TextUtils.isEmpty(userInfo.getUid())) {
            editor.putString(uidKey, userInfo.getUid());
        }
        if (!TextUtils.isEmpty(userInfo.getHeadimage())) {
            editor.putString(headimageKey, userInfo.getHeadimage());
        }
        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            editor.putString(signatureKey, userInfo.getSignature());
        }

        if (!TextUtils.isEmpty(userInfo.getHobby())) {
            editor.putString(hobbyKey, userInfo.getHobby());
        }
        if (!TextUtils.isEmpty(userInfo.getConstellation())) {
            editor.putString(constellationKey, userInfo.getConstellation());
        }
        // Booleans are stored as int 1 or 0 and are always written; loadUserSession turns 1 back
        // into true and any other value into false.
        if(userInfo.isSex()){
            editor.putInt(sexKey, 1);
        }else{
            editor.putInt(sexKey, 0);
        }
        if (!TextUtils.isEmpty(userInfo.getAnchorLevel())) {
            editor.putString(anchorLevelKey, userInfo.getAnchorLevel());
        }
        if (!TextUtils.isEmpty(userInfo.getExp())) {
            editor.putString(expKey, userInfo.getExp());
        }
        if (!TextUtils.isEmpty(userInfo.getAnchorNext())) {
            editor.putString(anchorNextKey, userInfo.getAnchorNext());
        }
        if (!TextUtils.isEmpty(userInfo.getUserLevel())) {
            editor.putString(userLevelKey, userInfo.getUserLevel());
        }
        if (!TextUtils.isEmpty(userInfo.getUserNext())) {
            editor.putString(userNextKey, userInfo.getUserNext());
        }      
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            editor.putString(nicknameKey, userInfo.getNickname());
        }
        if (!TextUtils.isEmpty(userInfo.getMoney())) {
            editor.putString(moneyKey, userInfo.getMoney());
        }
        if (!TextUtils.isEmpty(userInfo.getFans())) {
            editor.putString(fansKey, userInfo.getFans());
        }
        if (!TextUtils.isEmpty(userInfo.getLikes())) {
            editor.putString(likesKey, userInfo.getLikes());
        }
        if(userInfo.isfan()){
            editor.putInt(isfanKey, 1);
        }else{
            editor.putInt(isfanKey, 0);
        }
        if (!TextUtils.isEmpty(userInfo.getCreditTotal())) {
            editor.putString(creditTotalKey, userInfo.getCreditTotal());
        }
        if (!TextUtils.isEmpty(userInfo.getWealth())) {
            editor.putString(wealthKey, userInfo.getWealth());
        }
        if (!TextUtils.isEmpty(userInfo.getCreditToDay())) {
            editor.putString(creditToDayKey, userInfo.getCreditToDay());
        }
        if (!TextUtils.isEmpty(userInfo.getCredit())) {
            editor.putString(creditKey, userInfo.getCredit());
        }
        if(userInfo.isStatus()){
            editor.putInt(statusKey, 1);
        }else{
            editor.putInt(statusKey, 0);
        }
        if (!TextUtils.isEmpty(userInfo.getAccountname())) {
            editor.putString(accountnameKey, userInfo.getAccountname());
        }
        if (!TextUtils.isEmpty(userInfo.getProvince())) {
            editor.putString(provinceKey, userInfo.getProvince());
        }
        if (!TextUtils.isEmpty(userInfo.getCity())) {
            editor.putString(cityKey, userInfo.getCity());
        }
        if (!TextUtils.isEmpty(userInfo.getPassword())) {
            editor.putString(passwordKey, userInfo.getPassword());
        }
        if (!TextUtils.isEmpty(userInfo.getAuthkey())) {
            editor.putString(authkeyKey, userInfo.getAuthkey());
        }
        if (!TextUtils.isEmpty(userInfo.getIdentity())) {
            editor.putString(identityKey, userInfo.getIdentity());
        }
        if (!TextUtils.isEmpty(userInfo.getToken())) {
            editor.putString(tokenKey, userInfo.getToken());
        }
        if (!TextUtils.isEmpty(userInfo.getImgurl())) {
            editor.putString(imgurlKey, userInfo.getImgurl());
        }
        if (!TextUtils.isEmpty(userInfo.getAuthenticationPhone())) {
            // The phone-authentication value is stored under emptyStringKey, the same key that
            // loadUserSession reads into UserSession.pushId.
            editor.putString(emptyStringKey, userInfo.getAuthenticationPhone());
        }
        if (!TextUtils.isEmpty(userInfo.getLivimage())) {
            editor.putString(livimageKey, userInfo.getLivimage());
        }
        if (!TextUtils.isEmpty(userInfo.isIsuse())) {
            editor.putString(isuseKey, userInfo.isIsuse());
        }
        // saveVipIcon commits through its own editor immediately, separately from the commit at
        // the end of this method.
        if(userInfo.getVipInfo() != null){
            saveVipIcon(userInfo.getVipInfo().getVipIcon());
        }
        // newUser becomes true whenever the server value is non-empty, whatever its content; for
        // example both "0" and "1" give true.
        if (StringUtils.isEmpty(userInfo.getNewUser())) {
            editor.putBoolean(newUserKey, false);
        }else {
        	 editor.putBoolean(newUserKey, true);
		}
        if(!TextUtils.isEmpty(userInfo.getIsshow())){
            editor.putString(isshowKey, userInfo.getIsshow());
        }
        // Badges are always written: a list such as [3, 7] becomes "3,7," and a null or empty list
        // stores the empty value, replacing any old list.
        if(userInfo.getBadges() != null && !userInfo.getBadges().isEmpty()){
        	//保存为逗号分隔的字符串
            StringBuilder sb = new StringBuilder();
            for(Integer i : userInfo.getBadges()){
            	sb.append(i).append(",");
            }
        	editor.putString(badgesKey, sb.toString());
        }else{
            editor.putString(badgesKey, emptyStringKey);
        }
        // Auth levels are written only when the auths object is present; otherwise the four stored
        // values are left unchanged.
        if(userInfo.getAuths() != null){
            UserAuths userAuths = userInfo.getAuths();
            editor.putInt(phoneAuthKey, userAuths.getPhoneAuth());
            editor.putInt(realNameAuthKey, userAuths.getRealnameAuth());
            editor.putInt(weiboAuthKey, userAuths.getWeiboAuth());
            editor.putInt(xzAuthKey, userAuths.getXiaozhuAuth());
        }

        if (userInfo.getVipInfo() != null) {
            saveVipIcon(userInfo.getVipInfo().getVipIcon());
        }

        // familyId, the avatar, verification flag, follows and popularity are written
        // unconditionally, unlike the guarded fields above.
        editor.putInt(familyIdKey, userInfo.getFamilyId());

        // Putting null removes the entry in SharedPreferences, so every save of user info clears
        // any stored avatar uri.
        editor.putString(avatarUriKey, null);

        editor.putBoolean(weiboVerifiedKey, userInfo.isVerified());

        if (!TextUtils.isEmpty(userInfo.getVerified_reason())) {
            editor.putString(weiboVerifiedReasonKey, userInfo.getVerified_reason());
        }

        editor.putInt(followsKey, userInfo.getFollows());

        // The popularity string is written as is; if it is null the stored entry is removed.
        editor.putString(popularityKey, userInfo.getRq());

        // The commit must finish before the reload below, because loadUserSession reads its values
        // back from the file, not from userInfo.
        editor.commit();
        // Rebuilds UserSession from the freshly committed values; if the uid changed, UserSession
        // is reset first inside that call.
        loadUserSession();
        // Albums, supports and star level are set on UserSession after the reload and are not
        // written to disk here, so a later loadUserSession does not restore them from this file.
        UserSession.setPhotoAlbums(userInfo.getAlbums());
        UserSession.setUserInfoList(userInfo.getSupports());
        UserSession.setStarLevel(userInfo.getStarLevel());
    }

    /**
     * 加载Session设置信息
     */
    public void loadUserSession() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);

        // "-9999999" is the default when no uid is stored, the same default getUid uses.
        String uid = settings.getString(uidKey, "-9999999");
        // When the stored uid differs from the uid already in memory, the session is reset so
        // fields of a previous user do not survive into the new one.
        if (!uid.equals(UserSession.uid)) {
            UserSession.reset();
        }

        // Every field below is overwritten from disk, and absent keys give null, 0 or false rather
        // than the in-memory value.
        UserSession.cometToken = settings.getString(cometTokenKey, null);
        UserSession.cometCid = settings.getString(cometCidKey, null);
        UserSession.uid = settings.getString(uidKey, "-9999999");
        UserSession.isShow = settings.getString(isshowKey, null);
        UserSession.headImage = settings.getString(headimageKey, null);
        UserSession.signature = settings.getString(signatureKey, null);
        UserSession.sex = settings.getInt(sexKey, 0);
        UserSession.anchorLevel = settings.getString(anchorLevelKey, null);
        UserSession.anchorNext = settings.getString(anchorNextKey, null);
        UserSession.userLevel = settings.getString(userLevelKey, null);
        UserSession.userNext = settings.getString(userNextKey, null);
        UserSession.nickname = settings.getString(nicknameKey, null);
        UserSession.money = settings.getString(moneyKey, null);
        UserSession.fans = settings.getString(fansKey, null);
        UserSession.likes = settings.getString(likesKey, null);
        // Ints equal to 1 map to true and anything else, including a missing key read as 0, maps
        // to false.
        UserSession.isFan = settings.getInt(isfanKey, 0) == 1 ? true : false;
        UserSession.creditTotal = settings.getString(creditTotalKey, null);
        UserSession.wealth = settings.getString(wealthKey, null);
        UserSession.creditToDay = settings.getString(creditToDayKey, null);
        UserSession.credit = settings.getString(creditKey, null);
        UserSession.status = settings.getInt(statusKey, 0) == 1 ? true : false;
        UserSession.accountName = settings.getString(accountnameKey, null);
        UserSession.province = settings.getString(provinceKey, null);
        UserSession.city = settings.getString(cityKey, null);
        UserSession.password = settings.getString(passwordKey, null);
        UserSession.authKey = settings.getString(authkeyKey, null);
        UserSession.identity = settings.getString(identityKey, null);
        UserSession.token = settings.getString(tokenKey, null);
        UserSession.imgUrl = settings.getString(imgurlKey, null);     
        // Reads the value stored under emptyStringKey; saveUserInfo puts the phone-authentication
        // value there and saveSession writes pushId there.
        UserSession.pushId = settings.getString(emptyStringKey, null);
        UserSession.livImage = settings.getString(livimageKey, null);
        // The flag is stored as a string, "1" or "0" as saveSession writes it, and is parsed back
        // to a number before the comparison with 1.
        UserSession.isUse =
                Integer.valueOf(settings.getString(isuseKey, "0")) == 1 ? true : false;
        UserSession.verified = settings.getBoolean(weiboVerifiedKey, false);
        UserSession.verifiedReason = settings.getString(weiboVerifiedReasonKey, null);
        UserSession.familyId = settings.getInt(familyIdKey, 0);
        UserSession.follows = settings.getInt(followsKey, 0);
        UserSession.mobile = settings.getString(popularityKey, null);// 人气值
        UserSession.exp = settings.getString(expKey, null);        
        UserSession.hobby = settings.getString(hobbyKey, null);
        UserSession.constellation = settings.getString(constellationKey, null);
        // getVipInfo always returns an object, so vipInfo is never null after this load, even when
        // no icon was stored.
        UserSession.vipInfo = getVipInfo();
        UserSession.newUser = settings.getBoolean(newUserKey, false);

        // A new UserAuths is built on every load, with each level defaulting to 0 when it was
        // never saved.
        UserAuths userAuths = new UserAuths();
        userAuths.setPhoneAuth(settings.getInt(phoneAuthKey, 0));
        userAuths.setRealnameAuth(
                settings.getInt(realNameAuthKey, 0));
        userAuths.setWeiboAuth(
                settings.getInt(weiboAuthKey, 0));
        userAuths.setXiaozhuAuth(
                settings.getInt(xzAuthKey, 0));
        UserSession.userAuths = userAuths;
        
        //获取守护勋章
        String keys = settings.getString(badgesKey, "");
        // A missing or empty badge list gives an empty list rather than null, so callers can
        // iterate UserSession.badges without a null check.
        if(!StringUtils.isEmpty(keys)){
        	ArrayList<Integer> badges = new ArrayList<Integer>();
        	// split drops trailing empty strings, so "3,7," yields ["3", "7"]; any empty pieces
        	// still left inside the list are skipped by the check below.
        	String[] vals = keys.split(",");
        	// A non-numeric piece ends the loop, but the numbers parsed before it are kept; for
        	// example "3,x,7," gives [3].
        	try{
            	for(String val : vals){
        			if(!StringUtils.isEmpty(val)){
        				badges.add(Integer.valueOf(val));
        			}
        		}
            }catch (Exception e) {
				// 解析失败时保留已解析的勋章
			}
        	UserSession.badges = badges;
        }else{
        	UserSession.badges = new ArrayList<Integer>();
        }
    }

    /**
     * 重置Session并保存
     */
    public void saveUserSession() {

        // Writes the UserSession values as they are after reset, which overwrites the stored
        // profile for the keys listed below.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();

        // The reset runs before anything is read from UserSession, so every value written below is
        // a post-reset value, not the current user's.
        UserSession.reset();

        editor.putString(uidKey, UserSession.uid);
        editor.putString(headimageKey, UserSession.headImage);
        editor.putString(signatureKey, UserSession.signature);
        editor.putInt(sexKey, UserSession.sex);
        editor.putString(anchorLevelKey, UserSession.anchorLevel);
        editor.putString(anchorNextKey, UserSession.anchorNext);
        editor.putString(userLevelKey, UserSession.userLevel);
        editor.putString(userNextKey, UserSession.userNext);
        editor.putString(nicknameKey, UserSession.nickname);
        editor.putString(moneyKey, UserSession.money);
        editor.putString(fansKey, UserSession.fans);
        editor.putString(likesKey, UserSession.likes);
        // isfan and status are written as 0 regardless of the session, and isuse below as "0".
        editor.putInt(isfanKey, 0);
        editor.putString(creditTotalKey, UserSession.creditTotal);
        editor.putString(wealthKey, UserSession.wealth);
        editor.putString(creditToDayKey, UserSession.creditToDay);
        editor.putString(creditKey, UserSession.credit);
        editor.putInt(statusKey, 0);
        editor.putString(accountnameKey, UserSession.accountName);
        editor.putString(provinceKey, UserSession.province);
        editor.putString(cityKey, UserSession.city);
        editor.putString(passwordKey, UserSession.password);
        editor.putString(authkeyKey, UserSession.authKey);
        editor.putString(identityKey, UserSession.identity);
        editor.putString(tokenKey, UserSession.token);
        // The remove on the same key overrides the put just above within this editor, so after the
        // commit the token entry is deleted.
        editor.remove(tokenKey);
        editor.putString(imgurlKey, UserSession.imgUrl);       
        editor.putString(emptyStringKey, UserSession.pushId);
        editor.putString(livimageKey, UserSession.livImage);
        editor.putString(isuseKey, "0");

        // These puts of null delete the avatar uri and the vip icon from the file.
        editor.putString(avatarUriKey, null);
        editor.putInt(familyIdKey, UserSession.getFamilyId());
        editor.putInt(followsKey, UserSession.follows);
        editor.putString(popularityKey, UserSession.mobile);

        // Cometa token and cid, badges, auth levels and newUser are not touched here, so their
        // stored values remain.
        editor.putString(vipInfoKey, null);
        editor.putBoolean(weiboVerifiedKey, UserSession.verified);
        editor.putString(weiboVerifiedReasonKey, UserSession.verifiedReason);
        editor.putString(constellationKey, UserSession.constellation);
        editor.putString(hobbyKey, UserSession.hobby);

        editor.putString(isshowKey, UserSession.isShow);

        LogUtils.logInfo(localDataTag, "LocalData \u4fe1\u606f\u91cd\u7f6e");
        editor.commit();
    }

    /**
     * 存储Session
     */
    public void saveSession() {

        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();

        // As in saveUserInfo, empty or null strings are skipped so older stored values stay; the
        // boolean-like fields are always written.
        if (!TextUtils.isEmpty(UserSession.uid)) {
            editor.putString(uidKey, UserSession.uid);
        }
        if (!TextUtils.isEmpty(UserSession.headImage)) {
            editor.putString(headimageKey, UserSession.headImage);
        }
        if (!TextUtils.isEmpty(UserSession.signature)) {
            editor.putString(signatureKey, UserSession.signature);
        }
        // Any sex value other than 1 is stored as 0.
        if(UserSession.sex == 1){
            editor.putInt(sexKey, 1);
        }else{
            editor.putInt(sexKey, 0);
        }
        if (!TextUtils.isEmpty(UserSession.anchorLevel)) {
            editor.putString(anchorLevelKey, UserSession.anchorLevel);
        }
        if (!TextUtils.isEmpty(UserSession.anchorNext)) {
            editor.putString(anchorNextKey, UserSession.anchorNext);
        }
        if (!TextUtils.isEmpty(UserSession.userLevel)) {
            editor.putString(userLevelKey, UserSession.userLevel);
        }
        if (!TextUtils.isEmpty(UserSession.userNext)) {
            editor.putString(userNextKey, UserSession.userNext);
        }
        if (!TextUtils.isEmpty(UserSession.nickname)) {
            editor.putString(nicknameKey, UserSession.nickname);
        }
        if (!TextUtils.isEmpty(UserSession.money)) {
            editor.putString(moneyKey, UserSession.money);
        }
        if (!TextUtils.isEmpty(UserSession.fans)) {
            editor.putString(fansKey, UserSession.fans);
        }
        if (!TextUtils.isEmpty(UserSession.likes)) {
            editor.putString(likesKey, UserSession.likes);
        }
        if(UserSession.isFan){
            editor.putInt(isfanKey, 1);
        }else{
            editor.putInt(isfanKey, 0);
        }
        if (!TextUtils.isEmpty(UserSession.creditTotal)) {
            editor.putString(creditTotalKey, UserSession.creditTotal);
        }
        if (!TextUtils.isEmpty(UserSession.wealth)) {
            editor.putString(wealthKey, UserSession.wealth);
        }
        if (!TextUtils.isEmpty(UserSession.creditToDay)) {
            editor.putString(creditToDayKey, UserSession.creditToDay);
        }
        if (!TextUtils.isEmpty(UserSession.credit)) {
            editor.putString(creditKey, UserSession.credit);
        }
        if(UserSession.status){
            editor.putInt(statusKey, 1);
        }else{
            editor.putInt(statusKey, 0);
        }
        if (!TextUtils.isEmpty(UserSession.accountName)) {
            editor.putString(accountnameKey, UserSession.accountName);
        }
        if (!TextUtils.isEmpty(UserSession.province)) {
            editor.putString(provinceKey, UserSession.province);
        }
        if (!TextUtils.isEmpty(UserSession.city)) {
            editor.putString(cityKey, UserSession.city);
        }
        if (!TextUtils.isEmpty(UserSession.password)) {
            editor.putString(passwordKey, UserSession.password);
        }
        if (!TextUtils.isEmpty(UserSession.authKey)) {
            editor.putString(authkeyKey, UserSession.authKey);
        }
        if (!TextUtils.isEmpty(UserSession.identity)) {
            editor.putString(identityKey, UserSession.identity);
        }
        if (!TextUtils.isEmpty(UserSession.token)) {
            editor.putString(tokenKey, UserSession.token);
        }
        if (!TextUtils.isEmpty(UserSession.imgUrl)) {          
            editor.putString(imgurlKey, UserSession.imgUrl);
        }
        if (!TextUtils.isEmpty(UserSession.pushId)) {
            editor.putString(emptyStringKey, UserSession.pushId);
        }
        if (!TextUtils.isEmpty(UserSession.livImage)) {
            editor.putString(livimageKey, UserSession.livImage);
        }
        // isUse is stored as the string "1" or "0", the form loadUserSession parses.
        if(UserSession.isUse){
            editor.putString(isuseKey, "1");
        }else{
            editor.putString(isuseKey, "0");
        }
        // The icon is committed immediately through saveString, apart from this editor; when
        // vipInfo is null the stored icon is left as it was.
        if (UserSession.vipInfo != null) {
            saveString(vipInfoKey, UserSession.vipInfo.getVipIcon());
        }

        if (!TextUtils.isEmpty(UserSession.isShow)) {
            editor.putString(isshowKey, UserSession.isShow);
        }

        // From here on the values are written unconditionally, so a null reason is skipped but a
        // null popularity, constellation or hobby removes its entry.
        editor.putBoolean(weiboVerifiedKey, UserSession.verified);
        if (!TextUtils.isEmpty(UserSession.verifiedReason)) {
            editor.putString(weiboVerifiedReasonKey, UserSession.verifiedReason);
        }

        editor.putInt(familyIdKey, UserSession.getFamilyId());
        editor.putInt(followsKey, UserSession.follows);
        editor.putString(popularityKey, UserSession.mobile);

        editor.putString(constellationKey, UserSession.constellation);
        editor.putString(hobbyKey, UserSession.hobby);

        editor.commit();
    }

    /**
     * 获取UID
     */
    public String getUid() {

        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        // Reads straight from disk, so it reflects the last commit even if UserSession.uid has
        // changed in memory since.
        return settings.getString(uidKey, "-9999999");
    }

    /**
     * String Value存储 if It is Not Empty
     *
     * @param key 键
     * @param value 值
     */
    public void saveStringIfNotEmpty(String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        // The commit below runs even when the value is empty and nothing was put, which then
        // writes no change.
        if (!TextUtils.isEmpty(value)) {
            editor.putString(key, value);
        }
        editor.commit();
    }

    /**
     * 保存守护勋章数据
     * @param badges
     */
    public void saveBadges(String badges){
    	// An empty or null payload is ignored, so it never overwrites stored badge data.
    	if(!StringUtils.isEmpty(badges)){
	    	// Uses the application context from PigTvApp rather than the stored context, and the
	    	// separate badges file.
	    	SharedPreferences.Editor editor = PigTvApp.getAppContext().getSharedPreferences(badgesFileName,
	                Activity.MODE_PRIVATE).edit();
	        editor.putString(badgesJsonKey, badges);
	        editor.commit();
	        // The log line reads the value back through getBadges after the commit.
	        LogUtils.logInfo("BadgesManager", "BadgesManager localData saveBadges badges : " + getBadges());
    	}
    }

    /**
     * 获取守护勋章数据
     * @return
     */
    public String getBadges(){
    	SharedPreferences settings = PigTvApp.getAppContext().getSharedPreferences(badgesFileName,
                Activity.MODE_PRIVATE);
    	// Returns the value of emptyStringKey when nothing has been saved.
    	return settings.getString(badgesJsonKey, emptyStringKey);
    }

    /**
     * int Value存储
     *
     * @param key 键
     * @param value 值
     */
    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * Builds a fresh VipInfo holding only the stored icon; the icon is the value of emptyStringKey
     * when none is saved.
     */
    public VipInfo getVipInfo() {

        VipInfo vipInfo = new VipInfo();
        vipInfo.setVipIcon(getString(vipInfoKey));
        LogUtils.logInfo(localDataTag,  "LocalData getVipInfo  : " + vipInfo);
        return vipInfo;
    }

    /**
     * Commits at once; saveUserInfo and saveSession call this outside their own editors.
     */
    public void saveVipIcon(String vipIcon) {
        saveString(vipInfoKey, vipIcon);

    }

    /**
     * 保存头像地址
     * 
     * @param avatarUri
     */
    public void saveAvatarUri(String avatarUri) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        editor.putString(avatarUriKey, avatarUri);
        editor.commit();
    }

    /**
     * 获取头像地址
     * 
     * @return 头像地址
     */
    public String getAvatarUri() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        // Returns null when no avatar is stored, including after saveUserInfo or saveUserSession
        // removed it.
        return settings.getString(avatarUriKey, null);
    }

    /**
    * 保存礼物版本
    * @param version
    */
    public void saveGiftVersion(String version) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(prefsFileName, Activity.MODE_PRIVATE).edit();
        editor.putString(giftVersionKey, version);
        editor.commit();
    }
    
    /**
     * 获取礼物版本
     * @return
     */
    public String getGiftVersion() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        // Defaults to "0" when no gift version has been saved.
        return settings.getString(giftVersionKey, "0");
    }
    
    /**
     *  获取静态信息
     *
     * @return  静态信息（包名，版本名，采集api，版本号，channel，deviceId）
     */
    public StaticInfo getStaticInfo() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        // StaticInfo is an inner class, so it can only be created through an instance such as this
        // one; each field is the value of emptyStringKey when unset.
        StaticInfo staticInfo = new StaticInfo();
        staticInfo.pkgName = settings.getString(staticPkgNameKey,
                        emptyStringKey);
        staticInfo.apiLevel = settings.getString(staticApiLevelKey,
                emptyStringKey);
        staticInfo.verCode = settings.getString(staticVerCodeKey,
                emptyStringKey);
        staticInfo.verName = settings.getString(staticVerNameKey,
                emptyStringKey);
        staticInfo.channel = settings.getString(staticChannelKey,
                emptyStringKey);
        staticInfo.deviceId = settings.getString(staticDeviceIdKey,
                emptyStringKey);
        return staticInfo;
    }
    
    /**
     *  保存静态信息
     *
     * @param pkgName 包名
     * @param apiLevel 接口支持
     * @param verCode 版本号
     * @param verName 版本名
     * @param channel 渠道 
     * @param deviceId 设备id
     */
    public void saveStaticInfo(String pkgName,
            String apiLevel,
            String verCode,
            String verName,
            String channel,
            String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        // All six values go into one editor and one commit, so they are written together; a null
        // argument removes its entry.
        editor.putString(staticPkgNameKey, pkgName);
        editor.putString(staticApiLevelKey, apiLevel);
        editor.putString(staticVerCodeKey, verCode);
        editor.putString(staticVerNameKey, verName);
        editor.putString(staticChannelKey, channel);
        editor.putString(staticDeviceIdKey, deviceId);
        editor.commit();
    }
    
    /**
     *  获取来源信息
     *
     * @return  来源信息
     */
    public SourceInfo getSourceInfo() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        SourceInfo sourceInfo = new SourceInfo();
        // Returns a new SourceInfo on each call, holding the value of emptyStringKey when no
        // source was saved.
        sourceInfo.source = settings.getString(sourceKey, emptyStringKey);
        return sourceInfo;
    }
    
    
    /**
     * 保存来源
     *
     * @param source 来源
     */
    public void saveSource(String source) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();

        editor.putString(sourceKey, source);
        editor.commit();
    }
    
    /**
     * 是否第一次进入, 读取后置为false
     *
     * @return 是否第一次进入
     */   
    public boolean consumeFirstEnter() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        // Defaults to true, so the first call on a fresh install returns true.
        boolean visited = settings.getBoolean(firstEnterKey, true);
        SharedPreferences.Editor editor = settings.edit();
        // Storing false after the read makes this a one-shot flag: the second call returns false
        // unless saveFirstEnter(true) runs in between.
        editor.putBoolean(firstEnterKey, false);
        editor.commit();
        return visited;
    }
    
    /**
     * 获取是否第一次登陆信息
     * 
     * @return First Login boolean
     */   
    public boolean isFirstLogin() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        // Unlike consumeFirstEnter, reading does not change the flag; only saveFirstLogin does.
        return settings.getBoolean(firstLoginKey, true);
    }
    
    /**
     * 保存是否第一次登陆
     * 
     * @param firstLogin boolean
     */
    public void saveFirstLogin(boolean firstLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();

        editor.putBoolean(firstLoginKey, firstLogin);
        editor.commit();
    }

    /**
     * 获取热门礼物数量值
     * @param suffix 键后缀
     * @return 热门礼物数量, 默认5
     */
    public int getGiftHotCount(String suffix) {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        // The key is the prefix plus the suffix, for example suffix "_12" reads
        // "gift_hot_count_12", and 5 is returned when that entry does not exist.
        return settings.getInt(giftHotCountKey+suffix, 5);
    }
    
    /**
     * 保存热门礼物数量值
     * @param hotCount
     */
    public void saveGiftHotCount(int hotCount,String suffix) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        // Must be given the same suffix as getGiftHotCount for the value to be read back.
        editor.putInt(giftHotCountKey+suffix, hotCount);
        editor.commit();
    }

    
    /**
     * 获取礼物最后时间
     * @param suffix 键后缀
     * @return 最后时间, 默认0
     */
    public long getGiftLastTime(String suffix){
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        // Stored as a long under the prefix plus suffix, returning 0 when nothing was saved for
        // that suffix.
        return settings.getLong(giftLastTimeKey+suffix, 0);
    }

    
    /**
     * 保存礼物最后时间
     * @param saveGiftLastTime 时间
     * @param suffix 键后缀
     */
    public void saveGiftLastTime(long saveGiftLastTime,String suffix){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        editor.putLong(giftLastTimeKey+suffix, saveGiftLastTime);
        editor.commit();
    }

    /**
     * 保存是否第一次进入
     */
    public void saveFirstEnter(boolean firstEnter) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        editor.putBoolean(firstEnterKey, firstEnter);
        editor.commit();
    }

    /**
     * Stores a flag that isNewGet reads back, defaulting to false when never saved.
     */
    public void saveNewGet(boolean newGet) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        editor.putBoolean(newGetKey, newGet);
        editor.commit();
    }

    public boolean isNewGet() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE);
        return settings.getBoolean(newGetKey, false);
    }

    /**
     * A null uid removes the entry, so getWhoseHome then falls back to its default.
     */
    public void saveWhoseHome(String uid) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        editor.putString(whoseHomeKey, uid);
        editor.commit();
    }

    public String getWhoseHome() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName, Activity.MODE_PRIVATE);
        // The default is UserSession.uid at the time of the call, so with nothing stored this
        // returns the current user's uid.
        return settings.getString(whoseHomeKey, UserSession.uid);
    }

    /**
     * 设置分享主播id
     */
    public void saveShareAnchorId(String shareAnchorId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        editor.putString(shareAnchorIdKey, shareAnchorId);
        editor.commit();
    }

    /**
     * 获取分享主播id
     * @return
     */
    public String getShareAnchorId() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName, Activity.MODE_PRIVATE);
        // Falls back to the current UserSession.uid when no anchor id has been saved.
        return settings.getString(shareAnchorIdKey, UserSession.uid);// 默认为自己
    }

    /**
     * 设置分享主播name
     * @param shareAnchorName
     */
    public void saveShareAnchorName(String shareAnchorName) {
        LogUtils.logInfo(localDataTag, "LocalData   setShareAnchorName   :  " + shareAnchorName);
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        editor.putString(shareAnchorNameKey, shareAnchorName);
        editor.commit();
    }

    /**
     * 获取分享主播name
     * @return
     */
    public String getShareAnchorName() {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName, Activity.MODE_PRIVATE);
        // Returns an empty string, not null, when no name has been saved.
        return settings.getString(shareAnchorNameKey, "");
    }

    /**
     * String value 保存
     * 存放在prefsFileName这个界面
     *
     * @param key 键
     * @param value 值
     */
    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        // A null value removes the key instead of storing null.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取 String  value
     * @param key 键
     * @return value String 值
     */
    public String getString(String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsFileName, Activity.MODE_PRIVATE);

        // A missing key gives the value of emptyStringKey, not null, so callers cannot tell an
        // unset key from an empty stored one.
        return settings.getString(key, emptyStringKey);
    }

    /**
     * 存放boolean数据
     * @param key 键
     * @param value boolean 值
     */
    public void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName,
                Activity.MODE_PRIVATE).edit();
        // The Boolean is unboxed here, so passing null throws NullPointerException before anything
        // is written.
        editor.putBoolean(key, value);
        editor.commit();
    }

}
