/*
 * Holds one nearby anchor found by location for the shake feature: location, avatar, cover,
 * nickname, signature, uid, a count and a playing flag. It implements Serializable, so the whole
 * object can be written with Java serialization, and toString prints all nine fields.
 */
package com.callavo.pigtv.bean;

import java.io.Serializable;

/**
 *   摇一摇根据地理位置查询 实体类
 */
public class PhoneLiveAnchor implements Serializable {
	/**
	 * Fixed version id; keeping it at 1L lets serialized data of this class be read back as long
	 * as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String city;            //城市
	private int count;
	private String headimage;       //头像
	/**
	 * Stored as given; the class does not check for the 1 and 2 values, and a fresh bean holds 0,
	 * which is neither.
	 */
	private int isplay;             //1在播 2未播
	private String mobileliveimg;   //封面
	private String nickname;        //昵称
	private String province;        //省份
	private String slogan;          //个性签名
	/**
	 * Unlike MyFollows, uid here is a long, not a String.
	 */
	private long uid;               //uid

	public int getIsplay() {
		return isplay;
	}

	public void setIsplay(int isplay) {
		this.isplay = isplay;
	}

	public long getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getProvince() {
		return province;
	}

	public int getCount() {
		return count;
	}

	public String getCity() {
		return city;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getMobileliveimg() {
		return mobileliveimg;
	}

	public void setMobileliveimg(String mobileliveimg) {
		this.mobileliveimg = mobileliveimg;
	}

	@Override
	public String toString() {
		return "PhoneLiveAnchor{" +
				"uid=" + uid +
				", nickname='" + nickname + '\'' +
				", headimage='" + headimage + '\'' +
				", province='" + province + '\'' +
				", count=" + count +
				", city='" + city + '\'' +
				", slogan='" + slogan + '\'' +
				", mobileliveimg='" + mobileliveimg + '\'' +
				", isplay=" + isplay +
				'}';
	}
}
