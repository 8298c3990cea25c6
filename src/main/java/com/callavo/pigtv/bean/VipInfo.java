/*
 * Carries a user's noble-rank data. Only vipIcon crosses a Parcel: the Parcel constructor and
 * writeToParcel each handle that single string.
 */
package com.callavo.pigtv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.callavo.pigtv.common.util.StringUtils;

/**
 * 用户贵族信息实体类
 */
public class VipInfo implements Parcelable {

    public VipInfo() {
    }

    public VipInfo(Parcel in) {
        vipIcon = in.readString();
    }

    public static final Creator<VipInfo> CREATOR = new Creator<VipInfo>() {
        @Override
        public VipInfo createFromParcel(Parcel in) {
            return new VipInfo(in);
        }

        @Override
        public VipInfo[] newArray(int size) {
            return new VipInfo[size];
        }
    };

    public int getBannum() {
        return bannum;
    }

    public void setBannum(int bannum) {
        this.bannum = bannum;
    }

    /**
     * bannum is not parceled, so an unparceled VipInfo has bannum 0.
     */
    int bannum;
    /**
     * 贵族等级图标
     */
    String vipIcon;

    public String getVipIcon() {
        // An empty vipIcon is returned as "0"; the field itself is left unchanged.
        return StringUtils.isEmpty(vipIcon)?"0":vipIcon;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads back just this one string.
        dest.writeString(vipIcon);
    }

    @Override
    public String toString() {
        return "VipInfo{" +
                "vipIcon='" + vipIcon + '\'' +
                '}';
    }
}
