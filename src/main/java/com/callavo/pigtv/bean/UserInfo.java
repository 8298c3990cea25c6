/*
 * Holds one user's profile, account, level, social and decoration data as a mutable bean that
 * Android can pass between components through a Parcel. The Parcel constructor and writeToParcel
 * form a pair: they must read and write the same fields in the same order and with matching types,
 * and CREATOR hands each incoming parcel to that constructor. Several getters substitute a default
 * for an empty value, and getGuardIcon copies its value from the nested guard record and caches
 * it. Fields outside the parcel sequence are not carried across a parcel round trip and come back
 * at their declared initial values: supports, albums, weixin, familyId, alipay, the two wx ids,
 * plate, inRoom, giftNum, sort and starLevel.
 */
package com.callavo.pigtv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.callavo.pigtv.bean.live.TopEx;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.ArrayList;

/**
 * 用户信息实体类
 */
public class UserInfo implements Parcelable {

    /**
     * 用户身份：主播
     */
    public static final String USER_IDENTITY_ANCHOR = "1";
    /**
     * 用户身份：普通看客
     */
    public static final String USER_IDENTITY_VIEWER = "2";
    /**
     * 用户身份：超级管理员
     */
    public static final String USER_IDENTITY_SUPER_MANAGER = "3";
    /**
     * 用户身份：特殊身份
     */
    public static final String USER_IDENTITY_SPECIAL = "4";
    /**
     * newUser is declared first but written near the end of the parcel, after guardInfo. Its place
     * in the read and write order follows writeToParcel, not the order of these declarations.
     */
    private String newUser = null;
    private String uid = null;
    private String headimage = null;
    private String signature = null;        //个性签名
    /**
     * Field initializers run before the Parcel constructor body. These defaults therefore last
     * only for objects built with the empty constructor; unparceling overwrites them with whatever
     * was written, including null.
     */
    public String hobby = "凑合活着，没点爱好";
    public String constellation = "水瓶座";
    private boolean sex = false;
    private String anchorLevel = null;
    private String anchorNext = null;
    private String userLevel = null;
    private String userNext = null;
    /**
     * nickname and nickName are two separate fields with their own setters, getters and parcel
     * slots. Setting one leaves the other unchanged.
     */
    private String nickname = null;
    private String nickName = null;
    private String money = null;
    private String fans = null;
    private String likes = null;
    private boolean isfan = false;
    private String creditTotal = null;
    private String wealth = null;
    private String creditToDay = null;
    private String credit = null;
    private boolean status = false;
    private String accountname = null;
    private String province = null; // 省份
    private String city = null; // 城市
    private String password = null;
    private String authkey = null;
    /**
     * getIdentity returns an empty identity as "", and the USER_IDENTITY_ constants above are
     * string values of the same type.
     */
    private String identity = null;
    private String phone = null;
    private String cometCid = null;
    private String domain = null;
    private String cometToken = null;
    private boolean isFollow = false;     // 关注状态
    private boolean isblack = false;     // 拉黑状态
    private String livimage = null;   // 最新直播封面
    /**
     * isuse is a string flag, not a boolean, and both getIsuse and isIsuse return this same field.
     */
    private String isuse = "0";   // 防骚扰使用状态0不使用1使用
    /**
     * timeslong and follows are both parceled as ints, but follows is written after blockstatus
     * rather than next to timeslong.
     */
    private int timeslong = 0;
    private int follows = 0;
    /**
     * setRq replaces null or empty input with "0". Together with this initializer, the setter
     * never leaves rq empty.
     */
    private String rq = "0";        //连续登入天数
    /**
     * auths travels as a nested Parcelable and badges as a list, while albums is not written to
     * the parcel at all.
     */
    private UserAuths auths;    //用户各种认证
    private ArrayList<Integer> badges;  //用户徽章（勋章）
    private ArrayList<PhotoAlbum> albums;  //用户相册
    // 是否为认证主播
    public boolean verified = false;
    // 认证主播类型
    public String verified_reason = null;
    // 是否被封禁
    private int banned = 0;
    // 是否室管
    private boolean kick = false;
    // 管理权限
    private int manage = 0;
    // 1在线可见0隐身
    private int blockstatus = 1;
    // 板块
    private int plate = 2;
    // 0-小飞机1-群聊
    private int inRoom = 1;
    //    微信号
    private String weixin;
    //    家族id
    private int familyId;
    //    支付宝号
    private String alipay;
    //    微信unionid
    private String wx_unionid;
    //    微信openid
    private String wx_openid;
    /**
     * giftNum is not parceled and returns to 0 after a round trip.
     */
    private int giftNum;
    /**
     * exp is a string here and is parceled as one, so numeric use needs parsing by the caller.
     */
    private String exp;
    /**
     * sort is not parceled; it is the one field that toStringSort prints besides the id, name and
     * level fields.
     */
    private int sort;

    // 守护的主播头像，可null
    private String guardIcon;

    // 用户爵位信息，可null
    private VipInfo vipInfo;

    // 用户守护信息，可null
    private GuardInfo guardInfo;
    /**
     * 星光等级
     */
    private int starLevel = 0;

    /**
     * token is written between identity and imgurl, out of declaration order. getToken returns ""
     * in place of an empty value.
     */
    private String token = null;
    /**
     * imgurl is a separate field from headimage, with its own getter, setter and parcel slot.
     */
    private String imgurl = null; // 头像

    /**
     * supports holds nested UserInfo objects but is neither parceled nor printed by toString.
     */
    private ArrayList<UserInfo> supports;   //助力数据
    /**
     * 顶部附加动图
     */
    private TopEx topEx;

    /**
     * 头像是否显示
     */
    public String isshow;

    /**
     * Leaves every field at its initializer; instances made this way are filled through the
     * setters.
     */
    public UserInfo() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a read here without the same change there shifts
     * every later value into the wrong field or fails on a type mismatch.
     */
    protected UserInfo(Parcel in) {
        uid = in.readString();
        headimage = in.readString();
        signature = in.readString();
        hobby = in.readString();
        constellation = in.readString();
        // Booleans travel as one byte. writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        sex = in.readByte() != 0;
        anchorLevel = in.readString();
        anchorNext = in.readString();
        userLevel = in.readString();
        userNext = in.readString();
        nickname = in.readString();
        nickName = in.readString();
        money = in.readString();
        fans = in.readString();
        likes = in.readString();
        isfan = in.readByte() != 0;
        creditTotal = in.readString();
        wealth = in.readString();
        creditToDay = in.readString();
        credit = in.readString();
        status = in.readByte() != 0;
        accountname = in.readString();
        province = in.readString();
        city = in.readString();
        password = in.readString();
        authkey = in.readString();
        identity = in.readString();
        token = in.readString();
        imgurl = in.readString();
        phone = in.readString();
        cometCid = in.readString();
        domain = in.readString();
        cometToken = in.readString();
        isFollow = in.readByte() != 0;
        isblack = in.readByte() != 0;
        livimage = in.readString();
        isuse = in.readString();
        timeslong = in.readInt();
        verified = in.readByte() != 0;
        verified_reason = in.readString();
        banned = in.readInt();
        kick = in.readByte() != 0;
        manage = in.readInt();
        blockstatus = in.readInt();
        follows = in.readInt();
        rq = in.readString();
        exp = in.readString();
        guardIcon = in.readString();
        // Each nested Parcelable is read with its own class's loader so the platform can find its
        // CREATOR. A null written by writeParcelable reads back as null.
        vipInfo = in.readParcelable(VipInfo.class.getClassLoader());
        guardInfo = in.readParcelable(GuardInfo.class.getClassLoader());
        newUser = in.readString();
        auths = in.readParcelable(UserAuths.class.getClassLoader());
        // badges comes back as an ArrayList of the Integers written by writeList, or as null if
        // the list was null when written.
        badges = in.readArrayList(UserInfo.class.getClassLoader());
        topEx = in.readParcelable(TopEx.class.getClassLoader());
        isshow = in.readString();
    }

    /**
     * The platform calls createFromParcel to rebuild a UserInfo from a parcel and newArray when it
     * needs a typed array. Parcelable classes must expose this static field under the name
     * CREATOR.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * inRoom starts at 1 and is not parceled, so an unparceled copy always reports 1 until set.
     */
    public int getInRoom() {
        return inRoom;
    }

    public void setInRoom(int inRoom) {
        this.inRoom = inRoom;
    }

    public ArrayList<UserInfo> getSupports() {
        return supports;
    }

    public void setSupports(ArrayList<UserInfo> supports) {
        this.supports = supports;
    }

    /*                *************** set get方法 *****************               */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getGuardIcon() {

        // When the own icon is empty, the guard record's icon is copied into the field. The value
        // is then cached and is also written by a later writeToParcel. If both are empty, "0" is
        // returned without being stored. For example, with guardIcon null and a guard record icon
        // "a", the field becomes "a" and "a" is returned; with no guard record, "0" is returned
        // and the field stays null.
        if (StringUtils.isEmpty(guardIcon)) {
            if (guardInfo != null)
                guardIcon = guardInfo.getGuardIcon();
            if (StringUtils.isEmpty(guardIcon))
                return "0";
        }


        return guardIcon;
    }

    public void setGuardIcon(String guardIcon) {
        this.guardIcon = guardIcon;
    }

    public VipInfo getVipInfo() {
        // Returns a new empty VipInfo when none is set, so callers need no null check. The
        // placeholder is not stored: values set on it are lost, and vipInfo stays null for
        // parceling; use setVipInfo to attach one.
        return vipInfo == null ? new VipInfo() : vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public GuardInfo getGuardInfo() {
        // Same placeholder rule as getVipInfo: a new GuardInfo is returned but not kept, so
        // guardInfo stays null until setGuardInfo is called.
        return guardInfo == null ? new GuardInfo() : guardInfo;
    }

    public void setGuardInfo(GuardInfo guardInfo) {
        // Copies the icon from the new guard record first, so guardIcon matches it. Passing null
        // clears the record but keeps the old guardIcon, which getGuardIcon then still returns.
        if (guardInfo != null)
            setGuardIcon(guardInfo.getGuardIcon());
        this.guardInfo = guardInfo;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the parcel layout that the Parcel constructor reads back. Any
        // change here must be mirrored there line for line, with the same write and read types.
        dest.writeString(uid);
        dest.writeString(headimage);
        dest.writeString(signature);
        dest.writeString(hobby);
        dest.writeString(constellation);
        // Booleans are packed as 1 or 0 in a byte, because they are read back with readByte.
        dest.writeByte((byte) (sex ? 1 : 0));
        dest.writeString(anchorLevel);
        dest.writeString(anchorNext);
        dest.writeString(userLevel);
        dest.writeString(userNext);
        dest.writeString(nickname);
        dest.writeString(nickName);
        dest.writeString(money);
        dest.writeString(fans);
        dest.writeString(likes);
        dest.writeByte((byte) (isfan ? 1 : 0));
        dest.writeString(creditTotal);
        dest.writeString(wealth);
        dest.writeString(creditToDay);
        dest.writeString(credit);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(accountname);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(password);
        dest.writeString(authkey);
        dest.writeString(identity);
        dest.writeString(token);
        dest.writeString(imgurl);
        dest.writeString(phone);
        dest.writeString(cometCid);
        dest.writeString(domain);
        dest.writeString(cometToken);
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeByte((byte) (isblack ? 1 : 0));
        dest.writeString(livimage);
        dest.writeString(isuse);
        dest.writeInt(timeslong);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(verified_reason);
        dest.writeInt(banned);
        dest.writeByte((byte) (kick ? 1 : 0));
        dest.writeInt(manage);
        dest.writeInt(blockstatus);
        dest.writeInt(follows);
        dest.writeString(rq);
        dest.writeString(exp);
        dest.writeString(guardIcon);
        // writeParcelable records the nested object's class name and then its contents, or a null
        // marker when the field is null. Flags 0 passes no write options down.
        dest.writeParcelable(vipInfo, 0);
        dest.writeParcelable(guardInfo, 0);
        dest.writeString(newUser);
        dest.writeParcelable(auths, 0);
        // writeList tags each Integer with its type so readArrayList can rebuild it; a null list
        // is written as a null marker.
        dest.writeList(badges);
        dest.writeParcelable(topEx, 0);
        dest.writeString(isshow);
    }

    /**
     * isblack(), isBlack(), setIsblack and setBlack all read or write the single isblack field.
     */
    public boolean isblack() {
        return isblack;
    }

    public void setIsblack(boolean isblack) {
        this.isblack = isblack;
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        // TextUtils.isEmpty treats null and "" as empty. So setRq(null) stores "0", while
        // setRq("3") stores "3".
        if (TextUtils.isEmpty(rq)) {
            rq = "0";
        }
        this.rq = rq;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setIsuse(String isuse) {
        this.isuse = isuse;
    }

    /**
     * Despite the is prefix, this returns the string field and gives the same value as getIsuse.
     */
    public String isIsuse() {
        return isuse;
    }

    public String getLivimage() {
        return livimage;
    }

    public void setLivimage(String livimage) {
        this.livimage = livimage;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getFans() {
        return fans;
    }

    public boolean isfan() {
        return isfan;
    }

    public boolean isBlack() {
        return isblack;
    }

    public void setBlack(boolean isBlack) {
        this.isblack = isBlack;
    }

    /**
     * getAuthenticationPhone and getPhone, and their two setters, share the one phone field.
     */
    public String getAuthenticationPhone() {
        return phone;
    }

    public void setUserNext(String userNext) {
        this.userNext = userNext;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public void setAuthenticationPhone(String phone) {
        this.phone = phone;
    }

    public String getAnchorNext() {
        return anchorNext;
    }

    public void setAnchorNext(String anchorNext) {
        this.anchorNext = anchorNext;
    }

    public String getCreditTotal() {
        return creditTotal;
    }

    public String getCreditToDay() {
        return creditToDay;
    }

    public String getCredit() {
        return credit;
    }

    public boolean isStatus() {
        return status;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setIsfan(boolean isfan) {
        this.isfan = isfan;
    }

    public void setCreditTotal(String creditTotal) {
        this.creditTotal = creditTotal;
    }

    public void setCreditToDay(String creditToday) {
        this.creditToDay = creditToday;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The parameter is spelled nickname, but this writes the nickName field, not nickname.
     */
    public void setNickName(String nickname) {
        this.nickName = nickname;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setAuthkey(String authkey) {
        this.authkey = authkey;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getUserNext() {
        return userNext;
    }

    public String getLikes() {
        return likes;
    }

    public String getWealth() {
        // An empty wealth is returned as "0" without changing the field. For example, a null field
        // yields "0" and "120" yields "120".
        return StringUtils.isEmpty(wealth) ? "0" : wealth;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMoney() {
        return money;
    }

    public String getAccountname() {
        return accountname;
    }

    public String getAuthkey() {
        return authkey;
    }

    public String getHeadimage() {
        // An empty headimage, as judged by StringUtils.isEmpty, comes back as the four-letter text
        // "null" rather than an empty string. Callers that test for a missing image must compare
        // against that text.
        return StringUtils.isEmpty(headimage) ? "null" : headimage;
    }

    public String getIdentity() {
        // An empty identity is returned as "", so string comparison with the USER_IDENTITY_
        // constants can be done directly on the result.
        return StringUtils.isEmpty(identity) ? "" : identity;
    }

    public String getToken() {
        // An empty token is returned as "" in the same way as getIdentity; the stored field is
        // left as it is.
        return StringUtils.isEmpty(token) ? "" : token;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCometCid() {
        return cometCid;
    }

    public void setCometCid(String cometCid) {
        this.cometCid = cometCid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCometToken() {
        return cometToken;
    }

    public void setCometToken(String cometToken) {
        this.cometToken = cometToken;
    }

    public int getTimeslong() {
        return timeslong;
    }

    public void setTimeslong(int timeslong) {
        this.timeslong = timeslong;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getBanned() {
        return banned;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public boolean isKick() {
        return kick;
    }

    public void setKick(boolean kick) {
        this.kick = kick;
    }

    public int getManage() {
        return manage;
    }

    public void setManage(int manage) {
        this.manage = manage;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getWx_unionid() {
        return wx_unionid;
    }

    public void setWx_unionid(String wx_unionid) {
        this.wx_unionid = wx_unionid;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    public int getBlockstatus() {
        return blockstatus;
    }

    public void setBlockstatus(int blockstatus) {
        this.blockstatus = blockstatus;
    }

    public int getFollows() {
        return follows;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getPlate() {
        return plate;
    }

    public void setPlate(int plate) {
        this.plate = plate;
    }

    public String getIsuse() {
        return isuse;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getNewUser() {
        return newUser;
    }

    public void setNewUser(String newUser) {
        this.newUser = newUser;
    }

    public UserAuths getAuths() {
        return auths;
    }

    public void setAuths(UserAuths auths) {
        this.auths = auths;
    }

    public ArrayList<Integer> getBadges() {
        return badges;
    }

    public void setBadges(ArrayList<Integer> badges) {
        this.badges = badges;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public ArrayList<PhotoAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<PhotoAlbum> albums) {
        this.albums = albums;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public TopEx getTopEx() {
        return topEx;
    }

    public void setTopEx(TopEx topEx) {
        this.topEx = topEx;
    }

    @Override
    public String toString() {
        // Lists most fields, including some that are not parceled, such as weixin and albums. It
        // leaves out starLevel, inRoom and supports.
        return "UserInfo{" +
                "newUser='" + newUser + '\'' +
                ", uid='" + uid + '\'' +
                ", headimage='" + headimage + '\'' +
                ", signature='" + signature + '\'' +
                ", hobby='" + hobby + '\'' +
                ", constellation='" + constellation + '\'' +
                ", sex=" + sex +
                ", anchorLevel='" + anchorLevel + '\'' +
                ", anchorNext='" + anchorNext + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", userNext='" + userNext + '\'' +
                ", nickname='" + nickname + '\'' +
                ", nickName='" + nickName + '\'' +
                ", money='" + money + '\'' +
                ", fans='" + fans + '\'' +
                ", likes='" + likes + '\'' +
                ", isfan=" + isfan +
                ", creditTotal='" + creditTotal + '\'' +
                ", wealth='" + wealth + '\'' +
                ", creditToDay='" + creditToDay + '\'' +
                ", credit='" + credit + '\'' +
                ", status=" + status +
                ", accountname='" + accountname + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", password='" + password + '\'' +
                ", authkey='" + authkey + '\'' +
                ", identity='" + identity + '\'' +
                ", phone='" + phone + '\'' +
                ", cometCid='" + cometCid + '\'' +
                ", domain='" + domain + '\'' +
                ", cometToken='" + cometToken + '\'' +
                ", isFollow=" + isFollow +
                ", isblack=" + isblack +
                ", livimage='" + livimage + '\'' +
                ", isuse='" + isuse + '\'' +
                ", timeslong=" + timeslong +
                ", follows=" + follows +
                ", rq='" + rq + '\'' +
                ", auths=" + auths +
                ", badges=" + badges +
                ", verified=" + verified +
                ", verified_reason='" + verified_reason + '\'' +
                ", banned=" + banned +
                ", kick=" + kick +
                ", manage=" + manage +
                ", blockstatus=" + blockstatus +
                ", weixin='" + weixin + '\'' +
                ", familyId=" + familyId +
                ", alipay='" + alipay + '\'' +
                ", wx_unionid='" + wx_unionid + '\'' +
                ", wx_openid='" + wx_openid + '\'' +
                ", plate=" + plate +
                ", giftNum=" + giftNum +
                ", exp=" + exp +
                ", sort=" + sort +
                ", guardIcon=" + guardIcon +
                ", vipInfo=" + vipInfo +
                ", guardInfo=" + guardInfo +
                ", token='" + token + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", albums='" + albums + '\'' +
                ", topEx='" + topEx + '\'' +
                ", isshow='" + isshow + '\'' +
                '}';
    }

    public String toStringSort() {
        // Prints only newUser, uid, the two level fields, both name fields and sort, giving a
        // one-line summary much shorter than toString.
        return "UserInfo{" +
                "newUser='" + newUser + '\'' +
                ", uid='" + uid + '\'' +
                ", anchorLevel='" + anchorLevel + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", nickname='" + nickname + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sort=" + sort +
                '}';
    }
}
