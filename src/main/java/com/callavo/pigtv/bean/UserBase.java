/*
 * Holds one user's account data as a mutable, serializable bean: identifiers, login credentials,
 * profile text, balances, levels, VIP, car and stealth settings. Nearly every member is a plain
 * getter or setter over one private field with no validation, so any value, including null, is
 * stored as given. The only derived read is the nickname, which falls back to the username when
 * the nickname is empty. A helper builds a new instance from a chosen subset of another instance's
 * fields, and a string form joins most fields together for display or logging.
 */
package com.callavo.pigtv.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the Java runtime derives one
 * from the class structure; adding, removing or retyping fields changes that value, and instances
 * serialized before such a change then fail to deserialize.
 */
public class UserBase implements Serializable{

    private long uid;
    /**
     * Starts as an empty string rather than null, so getUsername and the nickname fallback return
     * "" on a fresh instance until a setter stores something else.
     */
    private String username = "";
    private String accountid;
    /**
     * Also starts empty, so on a new instance getNickname falls through to username and returns
     * its empty default.
     */
    private String nickname = "";

    private String imei;
    private String mLoginCoinKey;
    private String sex;
    private String avatarUrl120;

    private String token;

    /**
     * Both balances start at zero and are plain longs with no range check, so negative values are
     * stored as given.
     */
    private long money = 0;
    private long tokencoin = 0;

    private int vipId;
    private int viplevel;
    private int stealthCard;

    private int carId;
    private String carName;
    
    private String credit;
    private String phone = "";

    private String province;
    private String city;

    private int wealthlevel;
    private long wealth;

    private int managerLevel;

    private int weight;
    private long totalprice;
    
    private int star;
    private int os;
    private String password;
    private String openId;
    private String third;

    private int is_anchor;
    /**
     * Like username, nickname, phone and headimage120, this defaults to an empty string, while the
     * other String fields default to null; callers reading those other fields must handle null.
     */
    private String rid = "";
    private long nextlevelvalues;

    private int stealthState;

    private long stealthDueTime = 0;

    private String headimage120 = "";

    private String signature;

    private boolean isAudienceVisiable;

    /**
     * Leaves every field at its declared default; copyUserBase relies on this before it fills in
     * the copied subset.
     */
    public UserBase() {
    }

    /**
     * Sets only uid and nickname; a null or empty nickname here still makes getNickname return the
     * username, which is empty unless set later.
     */
    public UserBase(long uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isAudienceVisiable() {
        return isAudienceVisiable;
    }

    public void setAudienceVisiable(boolean audienceVisiable) {
        isAudienceVisiable = audienceVisiable;
    }

    public long getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(long totalprice) {
        this.totalprice = totalprice;
    }

    public String getmLoginCoinKey() {
        return mLoginCoinKey;
    }

    public void setmLoginCoinKey(String mLoginCoinKey) {
        this.mLoginCoinKey = mLoginCoinKey;
    }

    public int getStealthState() {
        return stealthState;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStealthState(int stealthState) {
        this.stealthState = stealthState;
    }

    public long getStealthDueTime() {
        return stealthDueTime;
    }

    public void setStealthDueTime(long stealthDueTime) {
        this.stealthDueTime = stealthDueTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getAvatarUrl120() {
        return avatarUrl120;
    }

    public void setAvatarUrl120(String avatarUrl120) {
        this.avatarUrl120 = avatarUrl120;
    }

    public long getNextlevelvalues() {
        return nextlevelvalues;
    }

    public void setNextlevelvalues(long nextlevelvalues) {
        this.nextlevelvalues = nextlevelvalues;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }
    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }
    
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    /**
     * TextUtils.isEmpty treats both null and a zero-length string as empty, so the stored nickname
     * is bypassed in either case. For example, nickname "" with username "tom" returns "tom",
     * while nickname "Tom" returns "Tom". If both are empty, the username value itself is
     * returned, which is null after setUsername(null).
     */
    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getManagerLevel() {
        return managerLevel;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }
    
    public int getWeight() {
    	return this.weight;
    }
    
    public void setWeight(int weight) {
    	this.weight = weight;
    }
    
    public String getCredit() {
    	return this.credit;
    }
    
    public void setCredit(String credit) {
    	this.credit = credit;
    }
    
    /**
     * Reads only from the argument and ignores the receiving instance, so any UserBase can call
     * it; a null argument throws NullPointerException at the first getter. It copies fourteen
     * fields, and all others, including username, token, phone and the stealth data, keep the new
     * instance's defaults. Because nickname is read through getNickname, an empty nickname with
     * username "tom" yields a copy whose nickname is "tom" but whose username is "". String fields
     * are shared by reference, which does not matter because Java strings are immutable.
     */
    public UserBase copyUserBase(UserBase userBase) {
    	UserBase user = new UserBase();
    	user.setUid(userBase.getUid());
    	user.setAccountid(userBase.getAccountid());
    	user.setNickname(userBase.getNickname());
    	user.setAvatarUrl120(userBase.getAvatarUrl120());
    	user.setMoney(userBase.getMoney());
    	user.setTokencoin(userBase.getTokencoin());
    	user.setVipId(userBase.getVipId());
    	user.setViplevel(userBase.getViplevel());
    	user.setCarId(userBase.getCarId());
    	user.setWealth(userBase.getWealth());
    	user.setOs(userBase.getOs());
    	user.setManagerLevel(userBase.getManagerLevel());
    	user.setWeight(userBase.getWeight());
    	user.setCredit(userBase.getCredit());
    	return user;
    }

	/**
	 * Reads the fields directly, so nickname appears as stored, without the username fallback;
	 * signature and phone are not included. The output is built by string concatenation, so null
	 * fields print as "null".
	 */
	@Override
	public String toString() {
		return "UserBase [uid=" + uid + ", username=" + username
				+ ", accountid=" + accountid + ", nickname=" + nickname
				+ ", imei=" + imei + ", mLoginCoinKey=" + mLoginCoinKey
				+ ", sex=" + sex + ", avatarUrl120=" + avatarUrl120
				+ ", token=" + token + ", money=" + money + ", tokencoin="
				+ tokencoin + ", vipId=" + vipId + ", viplevel=" + viplevel
				+ ", stealthCard=" + stealthCard + ", carId=" + carId
				+ ", carName=" + carName + ", province=" + province + ", city="
				+ city + ", wealthlevel=" + wealthlevel + ", wealth=" + wealth
				+ ", managerLevel=" + managerLevel + ", weight=" + weight
				+ ", credit=" + credit + ", totalprice=" + totalprice
				+ ", star=" + star + ", os=" + os + ", password=" + password
				+ ", openId=" + openId + ", third=" + third + ", is_anchor="
				+ is_anchor + ", rid=" + rid + ", nextlevelvalues="
				+ nextlevelvalues + ", stealthState=" + stealthState
				+ ", stealthDueTime=" + stealthDueTime + ", headimage120="
				+ headimage120 + ", isAudienceVisiable=" + isAudienceVisiable
				+ "]";
	}
}
