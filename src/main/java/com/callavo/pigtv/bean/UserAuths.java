/*
 * Carries four integer authorization flags for phone, weibo, xiaozhu and realname, and implements
 * Parcelable so instances can travel between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.callavo.pigtv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Auth认证授权相关
 */
public class UserAuths implements Parcelable {

    private int phoneAuth;
    private int weiboAuth;
    private int xiaozhuAuth;
    private int realnameAuth;

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; a new field has to
        // be added at the same position in both.
        dest.writeInt(this.phoneAuth);
        dest.writeInt(this.weiboAuth);
        dest.writeInt(this.xiaozhuAuth);
        dest.writeInt(this.realnameAuth);
    }

    public UserAuths() {
    }

    /**
     * Reads the four ints back in the order writeToParcel wrote them; CREATOR calls this.
     */
    protected UserAuths(Parcel in) {
        this.phoneAuth = in.readInt();
        this.weiboAuth = in.readInt();
        this.xiaozhuAuth = in.readInt();
        this.realnameAuth = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances; newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<UserAuths> CREATOR = new Creator<UserAuths>() {
        @Override
        public UserAuths createFromParcel(Parcel source) {
            return new UserAuths(source);
        }

        @Override
        public UserAuths[] newArray(int size) {
            return new UserAuths[size];
        }
    };

    public int getPhoneAuth() {
        return phoneAuth;
    }

    public void setPhoneAuth(int phoneAuth) {
        this.phoneAuth = phoneAuth;
    }

    public int getWeiboAuth() {
        return weiboAuth;
    }

    public void setWeiboAuth(int weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    public int getXiaozhuAuth() {
        return xiaozhuAuth;
    }

    public void setXiaozhuAuth(int xiaozhuAuth) {
        this.xiaozhuAuth = xiaozhuAuth;
    }

    public int getRealnameAuth() {
        return realnameAuth;
    }

    public void setRealnameAuth(int realnameAuth) {
        this.realnameAuth = realnameAuth;
    }
}
