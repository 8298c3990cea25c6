/*
 * Carries five values (icon, iconmobile, topEx, type, toptitle) and implements Parcelable so they
 * can be passed between Android components. writeToParcel and the Parcel constructor must use the
 * same field order, and CREATOR rebuilds instances through that constructor.
 */
package com.callavo.pigtv.bean.live;

import android.os.Parcel;
import android.os.Parcelable;

public class TopEx implements Parcelable {

    /**
     * These defaults apply only with the no-arg constructor; the Parcel constructor overwrites all
     * five fields.
     */
    String icon="http://static.media-host.example/public/webImg/live/topExIcon1.png";
    String iconmobile="";
    long topEx;
    int type=1;
    String toptitle="";

    public TopEx() {
    }

    public TopEx(Parcel in) {
        // read in the same order as writeToParcel writes
        icon = in.readString();
        topEx = in.readLong();
        type = in.readInt();

        iconmobile = in.readString();
        toptitle = in.readString();

    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getTopEx() {
        return topEx;
    }

    public void setTopEx(long topEx) {
        this.topEx = topEx;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconmobile() {
        return iconmobile;
    }

    public void setIconmobile(String iconmobile) {
        this.iconmobile = iconmobile;
    }

    public String getToptitle() {
        return toptitle;
    }

    public void setToptitle(String toptitle) {
        this.toptitle = toptitle;
    }


    @Override
    public int describeContents() {
        // Zero marks that no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is icon, topEx, type, iconmobile, toptitle. A field added here needs a read at
        // the same position in the Parcel constructor, or every later value is read from the wrong
        // slot.
        dest.writeString(icon);
        dest.writeLong(topEx);
        dest.writeInt(type);
        dest.writeString(iconmobile);
        dest.writeString(toptitle);

    }

    /**
     * Android calls createFromParcel to rebuild an instance. newArray returns an array of the
     * given size whose slots are all null.
     */
    public static final Creator<TopEx> CREATOR = new Creator<TopEx>() {
        @Override
        public TopEx createFromParcel(Parcel in) {
            return new TopEx(in);
        }

        @Override
        public TopEx[] newArray(int size) {
            return new TopEx[size];
        }
    };
}
