/*
 * Holds the current user's profile and session as process-wide static fields, which code reads and
 * writes either directly or through the static accessors. Most setters only assign. The setters
 * for head image, signature, hobby, constellation, sex, push flag, live image, nickname and push
 * id also pass the value to LocalDataStore. reset returns the fields to their starting values,
 * toJson flattens most of them into a JSON-style string, and LoginGuard reads a null token as
 * logged out.
 */
package com.callavo.pigtv.common;

import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.bean.UserAuths;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.VipInfo;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.ArrayList;

public class UserSession {
    /**
     * Starts as the string "0" rather than null, and reset puts it back to "0". getUid therefore
     * gives "0" rather than null until setUid or a direct write changes it.
     */
    public static String uid = "0";
    public static String headImage = null;
    /**
     * Default text used when the user has set none; reset restores this same text.
     */
    public static String signature = "TA很懒，什么都没有留下";
    /**
     * Defaults to 1, and reset restores 1. setSex stores it as an int, and toJson writes it bare.
     */
    public static int sex = 1;
    public static String anchorLevel = null;
    public static String anchorNext = null;
    public static String userLevel = null;
    public static String userNext = null;
    public static String nickname = null;
    /**
     * Kept as text even though it holds an amount; getMoneyValue parses it to a long when a number
     * is needed.
     */
    public static String money = null;
    public static String fans = null;
    public static String likes = null;
    /**
     * isFan, status and verified are booleans that toJson writes bare, while newUser and isUse
     * come out quoted.
     */
    public static boolean isFan = false;
    public static String creditTotal = null;
    public static String wealth = null;
    public static String creditToDay = null;
    public static String credit = null;
    public static boolean status = false;
    public static String accountName = null;
    public static String province = null;
    public static String city = null;
    public static String password = null;
    public static String authKey = null;
    public static String identity = null;
    /**
     * Null means logged out. Every LoginGuard check compares getToken with null, so setToken, a
     * direct write to this field, or reset is what changes login state.
     */
    public static String token = null;
    public static String imgUrl = null;
    public static String cometToken = null;
    public static String cometCid = null;
    public static String livImage = null;
    public static String exp = null;

    public static VipInfo vipInfo = null;

    /**
     * 0 by default and after reset, and written bare by toJson under "familyId".
     */
    public static int familyId = 0;

    //是否接收推送的标识
    public static int canPush = 1;

    public static String pushId = null;
    public static boolean isUse = false;
    /**
     * phone and mobile are separate fields set independently; toJson emits neither of them.
     */
    public static String phone= null;
    public static String mobile = null;//手机号

    public static UserAuths userAuths = null;//认证
    public static ArrayList<Integer> badges = null;//角标

    public static boolean newUser = false;
    public static String hobby = null;
    public static String constellation = null;
    /**
     * A string flag, "0" by default and after reset. toJson emits it quoted and escaped under
     * "isshow".
     */
    public static String isShow = "0";

    public static boolean verified = false;
    /**
     * Starts with the unverified text, but reset sets it to null, so after reset getVerifiedReason
     * returns null until a new value is set.
     */
    public static String verifiedReason = "未认证，平民一枚";
    public static int follows = 0;
    public static int userCount = 0;

    /**
     * Private and reached only through getUserInfoList and setUserInfoList, which hand the list
     * reference over without copying it.
     */
    private static ArrayList<UserInfo> userInfoList;

    public static ArrayList<PhotoAlbum> photoAlbums = null;

    /**
     * unreadCount and starLevel live only in memory: toJson leaves them out, and reset sets both
     * back to 0.
     */
    public static int unreadCount = 0;

    public static int starLevel = 0;

    /**
     * Has no accessor here, so code reads and writes the field directly. reset sets it back to
     * null.
     */
    public static String currentRoomId = null;


    /**
     * Returns every field to its declared starting value, with verifiedReason the one exception:
     * it becomes null instead of its initial text. reset makes no LocalDataStore call, so anything
     * the persisting setters saved is not cleared by it.
     */
    public static void reset() {
        uid = "0";
        headImage = null;
        signature = "TA很懒，什么都没有留下";
        hobby = null;
        constellation = null;
        sex = 1;
        anchorLevel = null;
        anchorNext = null;
        userLevel = null;
        userNext = null;
        nickname = null;
        money = null;
        fans = null;
        likes = null;
        isFan = false;
        creditTotal = null;
        wealth = null;
        creditToDay = null;
        credit = null;
        status = false;
        accountName = null;
        province = null;
        city = null;
        password = null;
        authKey = null;
        identity = null;
        token = null;
        imgUrl = null;
        cometCid = null;
        cometToken = null;
        pushId = null;
        livImage = null;
        isUse = false;
        canPush = 1;
        verified = false;
        verifiedReason = null;
        familyId = 0;
        follows = 0;

        mobile = null;
        userAuths = null;
        badges = null;
        exp = null;
        vipInfo = null;
        photoAlbums = null;

        userInfoList = null;

        unreadCount = 0;

        phone = null;
        starLevel = 0;
        currentRoomId = null;

        userCount = 0;

        newUser = false;
        isShow = "0";
    }

    public static ArrayList<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    /**
     * Stores the given reference as is; later changes to that list are seen through
     * getUserInfoList.
     */
    public static void setUserInfoList(ArrayList<UserInfo> userInfoList) {
        UserSession.userInfoList = userInfoList;
    }

    public static VipInfo getVipInfo() {
        return vipInfo;
    }

    public static void setVipInfo(VipInfo vipInfo) {
        UserSession.vipInfo = vipInfo;
    }

    public static String getExp() {
        return exp;
    }

    public static void setExp(String exp) {
        UserSession.exp = exp;
    }

    public static UserAuths getUserAuths() {
        return userAuths;
    }

    public static void setUserAuths(UserAuths userAuths) {
        UserSession.userAuths = userAuths;
    }

    public static ArrayList<Integer> getBadges() {
        return badges;
    }

    public static void setBadges(ArrayList<Integer> badges) {
        UserSession.badges = badges;
    }


    public static String getMobile() {
        return mobile;
    }

    public static void setMobile(String mobile) {
        UserSession.mobile = mobile;
    }

    public static void setIsUse(boolean isUse) {
        UserSession.isUse = isUse;
    }

    public static void setUid(String uid) {
        UserSession.uid = uid;
    }

    /**
     * Assigns the field, then passes the value to LocalDataStore under "headimage", the same key
     * toJson uses.
     */
    public static void setHeadImage(String headImage) {
        UserSession.headImage = headImage;
        LocalDataStore.getInstance().saveStringIfNotEmpty("headimage", headImage);
    }

    /**
     * Same order as setHeadImage: the field is assigned before the save call, under the key
     * "signature".
     */
    public static void setSignature(String signature) {
        UserSession.signature = signature;
        LocalDataStore.getInstance().saveStringIfNotEmpty("signature",signature);

    }

    /**
     * hobby and constellation follow the same pattern: assign, then save under a lowercase key
     * matching the field.
     */
    public static void setHobby(String hobby) {
        UserSession.hobby = hobby;
        LocalDataStore.getInstance().saveStringIfNotEmpty("hobby", hobby );

    }

    public static void setConstellation(String constellation) {
        UserSession.constellation = constellation;
        LocalDataStore.getInstance().saveStringIfNotEmpty("constellation", constellation);
    }

    /**
     * Saved with saveInt under "sex" rather than through the string save used by the text setters.
     */
    public static void setSex(int sex) {
        UserSession.sex = sex;
        LocalDataStore.getInstance().saveInt("sex", sex);
    }

    /**
     * getCanPush and getCanPushFlag read the same field and always return the same value.
     */
    public static int getCanPush() {
        return canPush;
    }

    /**
     * Assigns, then saves with saveInt under "canPush". reset restores the starting value 1 in
     * memory only.
     */
    public static void setCanPush(int value) {
        UserSession.canPush = value;
        LocalDataStore.getInstance().saveInt("canPush", value);
    }


    /**
     * Saved under "livimage", the same key toJson writes.
     */
    public static void setLivImage(String livImage) {
        UserSession.livImage = livImage;
        LocalDataStore.getInstance().saveStringIfNotEmpty("livimage", livImage);

    }

    public static void setAnchorLevel(String anchorLevel) {
        UserSession.anchorLevel = anchorLevel;
    }

    public static void setAnchorNext(String anchorNext) {
        UserSession.anchorNext = anchorNext;
    }

    public static void setUserLevel(String userLevel) {
        UserSession.userLevel = userLevel;
    }

    public static void setUserNext(String userNext) {
        UserSession.userNext = userNext;
    }

    /**
     * Saved under "nickname" after the field is assigned.
     */
    public static void setNickname(String nickname) {
        UserSession.nickname = nickname;
        LocalDataStore.getInstance().saveStringIfNotEmpty("nickname", nickname);

    }

    /**
     * Only assigns. The text must be a plain integer for getMoneyValue to parse it, and toJson
     * writes it as a quoted string.
     */
    public static void setMoney(String money) {
        UserSession.money = money;
    }

    public static void setFans(String fans) {
        UserSession.fans = fans;
    }

    public static void setLikes(String likes) {
        UserSession.likes = likes;
    }

    public static void setIsFan(boolean isFan) {
        UserSession.isFan = isFan;
    }

    public static void setCreditTotal(String creditTotal) {
        UserSession.creditTotal = creditTotal;
    }

    public static void setWealth(String wealth) {
        UserSession.wealth = wealth;
    }

    public static void setCreditToDay(String creditToDay) {
        UserSession.creditToDay = creditToDay;
    }

    public static void setCredit(String credit) {
        UserSession.credit = credit;
    }

    public static void setStatus(boolean status) {
        UserSession.status = status;
    }

    public static void setAccountName(String accountName) {
        UserSession.accountName = accountName;
    }

    public static void setProvince(String province) {
        UserSession.province = province;
    }

    public static void setCity(String city) {
        UserSession.city = city;
    }

    /**
     * Held in memory only, with no LocalDataStore call. toJson includes it under "password".
     */
    public static void setPassword(String password) {
        UserSession.password = password;
    }

    public static void setAuthKey(String authKey) {
        UserSession.authKey = authKey;
    }

    public static void setStarLevel(int starLevel) {
        UserSession.starLevel = starLevel;
    }

    public static void setIdentity(String identity) {
        UserSession.identity = identity;
    }

    /**
     * Not saved here. Passing null makes LoginGuard treat the session as logged out from then on.
     */
    public static void setToken(String token) {
        UserSession.token = token;
    }

    public static void setImgUrl(String imgUrl) {
        UserSession.imgUrl = imgUrl;
    }

    public static void setPushId(String pushId) {
        UserSession.pushId = pushId;
        LocalDataStore.getInstance().saveStringIfNotEmpty("", pushId);
    }


    /**
     * Any value set here is written by toJson under "verified_reason", quoted and escaped.
     */
    public static void setVerifiedReason(String verifiedReason) {
        UserSession.verifiedReason = verifiedReason;
    }

    public static void setCometToken(String cometToken) {
        UserSession.cometToken = cometToken;
    }

    public static void setCometCid(String cometCid) {
        UserSession.cometCid = cometCid;
    }

    public static void setPhone(String phone) {
        UserSession.phone = phone;
    }

    public static String getHobby() {
        return hobby;
    }

    public static String getConstellation() {
        return constellation;
    }

    /**
     * Plain accessor; setVerified and reset are the only methods here that change this flag.
     */
    public static boolean isVerified() {
        return verified;
    }

    public static void setVerified(boolean verified) {
        UserSession.verified = verified;
    }

    public static String getVerifiedReason() {
        return verifiedReason;
    }

    /**
     * Read as a plain int; reset returns it to 0.
     */
    public static int getFamilyId() {
        return familyId;
    }

    public static void setFamilyId(int familyId) {
        UserSession.familyId = familyId;
    }

    public static int getFollows() {
        return follows;
    }

    public static void setFollows(int follows) {
        UserSession.follows = follows;
    }

    /**
     * Returns "0" after reset, not null.
     */
    public static String getUid() {
        return uid;
    }

    public static String getHeadImage() {
        return headImage;
    }

    public static String getSignature() {
        return signature;
    }

    public static int getSex() {
        return sex;
    }

    public static String getAnchorLevel() {
        return anchorLevel;
    }

    public static String getAnchorNext() {
        return anchorNext;
    }

    public static String getUserLevel() {
        return userLevel;
    }

    public static String getUserNext() {
        return userNext;
    }

    public static String getNickname() {
        return nickname;
    }

    public static String getMoney() {
        return money;
    }

    public static String getFans() {
        return fans;
    }

    public static String getLikes() {
        return likes;
    }

    public static boolean isFan() {
        return isFan;
    }

    public static String getCreditTotal() {
        return creditTotal;
    }

    public static String getWealth() {
        return wealth;
    }

    public static String getCreditToDay() {
        return creditToDay;
    }

    public static String getCredit() {
        return credit;
    }

    public static boolean isStatus() {
        return status;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static String getProvince() {
        return province;
    }

    public static String getCity() {
        return city;
    }

    public static String getPassword() {
        return password;
    }

    public static String getAuthKey() {
        return authKey;
    }

    public static String getIdentity() {
        return identity;
    }

    public static String getToken() {
        return token;
    }

    public static String getImgUrl() {
        return imgUrl;
    }

    public static String getCometToken() {
        return cometToken;
    }

    public static String getCometCid() {
        return cometCid;
    }



    public static String getLivImage() {
        return livImage;
    }

    /**
     * Same field as getCanPush; kept alongside it, and both stay in step because they share one
     * variable.
     */
    public static int getCanPushFlag() {
        return canPush;
    }

    public static String getPushId() {
        return pushId;
    }
    public static boolean isUse() {
        return isUse;
    }
    public static String getPhone() {
        return phone;
    }

    public static ArrayList<PhotoAlbum> getPhotoAlbums() {
        return photoAlbums;
    }

    public static void setPhotoAlbums(ArrayList<PhotoAlbum> photoAlbums) {
        UserSession.photoAlbums = photoAlbums;
    }

    /**
     * An instance method, unlike its neighbours, even though it reads the static field, so calling
     * it needs a UserSession object.
     */
    public int getUserCount() {
        return userCount;
    }

    /**
     * Also non-static, but it writes the shared static field, so any instance changes the one
     * process-wide value.
     */
    public void setUserCount(int userCount) {
        UserSession.userCount = userCount;
    }

    /**
     * newUser is false by default and after reset; toJson writes it as the quoted string "true" or
     * "false".
     */
    public static boolean isNewUser() {
        return newUser;
    }

    public static void setNewUser(boolean newUser) {
        UserSession.newUser = newUser;
    }

    /**
     * Returns 0 when StringUtils.isEmpty reports money empty. Otherwise it parses the whole text,
     * so "1500" gives 1500, while text such as "12.5" or "abc" makes Long.parseLong throw
     * NumberFormatException.
     */
    public static long getMoneyValue(){
        long moneyLong = 0;
        if (!StringUtils.isEmpty(money)){
            moneyLong = Long.parseLong(money);
        }
        return moneyLong;
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void setUnreadCount(int unreadCount) {
        UserSession.unreadCount = unreadCount;
    }

    public static String getIsShow() {
        return isShow;
    }

    /**
     * Stores the given text as is; reset brings it back to "0".
     */
    public static void setIsShow(String ShowNotification) {
        UserSession.isShow = ShowNotification;
    }

    /**
     * Builds the text by plain concatenation; quotes and backslashes in string fields are escaped. A null string field
     * comes out as the quoted text "null". sex, isfan, status, follows, verified and familyId are
     * written bare. badges uses ArrayList.toString, so [3, 7] appears as a JSON array, and a null
     * list becomes the bare word null. exp is also unquoted, so its text must itself be a valid
     * JSON value.
     */
    public static String toJson() {
        // Uses lowercase or renamed keys for several fields, for example "headimage",
        // "accountname" and "verified_reason". newUser and isuse are booleans wrapped in quotes,
        // so false comes out as "false". canPush, pushId, phone, mobile, vipInfo, userAuths,
        // photoAlbums, userInfoList, unreadCount, starLevel, userCount and currentRoomId are not
        // written at all.
        return "{" +
                "\"newUser\":" + "\"" + newUser + "\"" + "," +
                "\"uid\":" + "\"" + esc(uid) + "\"" + "," +
                "\"headimage\":" + "\"" + esc(headImage) + "\"" + "," +
                "\"signature\":" + "\"" + esc(signature) + "\"" + "," +
                "\"hobby\":" + "\"" + esc(hobby) + "\"" + "," +
                "\"constellation\":" + "\"" + esc(constellation) + "\"" + "," +
                "\"sex\":" + sex + "," +
                "\"anchorLevel\":" + "\"" + esc(anchorLevel) + "\"" + "," +
                "\"anchorNext\":" + "\"" + esc(anchorNext) + "\"" + "," +
                "\"userLevel\":" + "\"" + esc(userLevel) + "\"" + "," +
                "\"userNext\":" + "\"" + esc(userNext) + "\"" + "," +
                "\"nickname\":" + "\"" + esc(nickname) + "\"" + "," +
                "\"money\":" + "\"" + esc(money) + "\"" + "," +
                "\"fans\":" + "\"" + esc(fans) + "\"" + "," +
                "\"likes\":" + "\"" + esc(likes) + "\"" + "," +
                "\"isfan\":" + isFan + "," +
                "\"creditTotal\":" + "\"" + esc(creditTotal) + "\"" + "," +
                "\"wealth\":" + "\"" + esc(wealth) + "\"" + "," +
                "\"creditToDay\":" + "\"" + esc(creditToDay) + "\"" + "," +
                "\"credit\":" + "\"" + esc(credit) + "\"" + "," +
                "\"status\":" + status + "," +
                "\"accountname\":" + "\"" + esc(accountName) + "\"" + "," +
                "\"province\":" + "\"" + esc(province) + "\"" + "," +
                "\"city\":" + "\"" + esc(city) + "\"" + "," +
                "\"password\":" + "\"" + esc(password) + "\"" + "," +
                "\"authkey\":" + "\"" + esc(authKey) + "\"" + "," +
                "\"identity\":" + "\"" + esc(identity) + "\"" + "," +
                "\"cometCid\":" + "\"" + esc(cometCid) + "\"" + "," +
                "\"cometToken\":" + "\"" + esc(cometToken) + "\"" + "," +
                "\"livimage\":" + "\"" + esc(livImage) + "\"" + "," +
                "\"isuse\":" + "\"" + isUse + "\"" + "," +
                "\"follows\":" + follows + "," +
                "\"badges\":" + badges + "," +
                "\"verified\":" + verified + "," +
                "\"verified_reason\":" + "\"" + esc(verifiedReason) + "\"" + "," +
                "\"familyId\":" + familyId + "," +
                "\"exp\":" + exp + "," +
                "\"token\":" + "\"" + esc(token) + "\"" + "," +
                "\"imgurl\":" + "\"" + esc(imgUrl) + "\"" + "," +
                "\"isshow\":" + "\"" + esc(isShow) + "\"" +


                "}";
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added in front of a
     * quote is not doubled again. For example, a"b\ becomes a\"b\\. A null input is passed through
     * as null.
     */
    private static String esc(String v) {
        if (v == null) {
            return null;
        }
        return v.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
