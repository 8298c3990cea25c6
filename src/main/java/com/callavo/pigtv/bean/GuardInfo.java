/*
 * Carries a single guard icon string and implements Parcelable: writeToParcel writes guardIcon,
 * and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.callavo.pigtv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GuardInfo implements Parcelable {
    String guardIcon;

    public GuardInfo() {
    }

    public String getGuardIcon() {
        return guardIcon;
    }

    public void setGuardIcon(String guardIcon) {
        this.guardIcon = guardIcon;
    }

    /**
     * Reads must follow the order writeToParcel writes; with one string that is trivial, but any
     * added field must be written and read in the same position.
     */
    public GuardInfo(Parcel in) {
        guardIcon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guardIcon);
    }

    public static final Creator<GuardInfo> CREATOR = new Creator<GuardInfo>() {
        @Override
        public GuardInfo createFromParcel(Parcel in) {
            return new GuardInfo(in);
        }

        @Override
        public GuardInfo[] newArray(int size) {
            return new GuardInfo[size];
        }
    };

    @Override
    public String toString() {
        return "guardInfo{" +
                "guardIcon='" + guardIcon + '\'' +
                '}';
    }
}
