/*
 * Holds one followed user's summary: identifiers, avatar, levels, nickname, flags for sex, push
 * and live status, and a room link. It implements Parcelable: writeToParcel writes the nine fields
 * in a fixed order, and the Parcel constructor reads them back in that same order, with CREATOR
 * calling that constructor. The no-argument constructor keeps the field defaults, while the Parcel
 * constructor overwrites every field.
 */
package com.callavo.pigtv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFollows implements Parcelable {/*实现数据交换*/
	private String uid = null;
	private String headimage = null;
	private String anchorLevel = null;
	private String nickname = null;
	private boolean sex = false;
	/**
	 * Defaults are push on, live status off, user level 1 and all strings null, as seen by any
	 * bean built without a Parcel.
	 */
	private boolean isPush = true;
	private boolean status = false;//直播状态
	private int userLevel = 1;//用户等级
	private String domain = null;//直播间链接

	public MyFollows() {
	}

	/**
	 * Reads must mirror writeToParcel exactly: four strings, three boolean bytes, one int, then
	 * domain; a mismatch would shift every later value. Each boolean byte maps to true when
	 * non-zero.
	 */
	protected MyFollows(Parcel in) {
		uid = in.readString();
		headimage = in.readString();
		anchorLevel = in.readString();
		nickname = in.readString();
		sex = in.readByte() != 0;
		isPush = in.readByte() != 0;
		status = in.readByte() != 0;
		userLevel = in.readInt();
		domain = in.readString();
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setAnchorLevel(String anchorLevel) {
		this.anchorLevel = anchorLevel;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public void setPush(boolean push) {
		isPush = push;
	}

	public String getUid() {
		return uid;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getAnchorLevel() {
		return anchorLevel;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean isSex() {
		return sex;
	}

	public boolean isPush() {
		return isPush;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public String toString() {
		return "MyFollows{" +
				"uid='" + uid + '\'' +
				", headimage='" + headimage + '\'' +
				", anchorLevel='" + anchorLevel + '\'' +
				", nickname='" + nickname + '\'' +
				", sex=" + sex +
				", isPush=" + isPush +
				", status=" + status +
				", userLevel=" + userLevel +
				", domain=" + domain +
				'}';
	}

	/**
	 * Booleans go through writeByte as 1 or 0; for example sex true, isPush false, status true
	 * writes 1, 0, 1 before userLevel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(headimage);
		dest.writeString(anchorLevel);
		dest.writeString(nickname);
		dest.writeByte((byte) (sex ? 1 : 0));
		dest.writeByte((byte) (isPush ? 1 : 0));
		dest.writeByte((byte) (status ? 1 : 0));
		dest.writeInt(userLevel);
		dest.writeString(domain);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MyFollows> CREATOR = new Creator<MyFollows>() {
		@Override
		public MyFollows createFromParcel(Parcel in) {
			return new MyFollows(in);
		}

		@Override
		public MyFollows[] newArray(int size) {
			return new MyFollows[size];
		}
	};
}
