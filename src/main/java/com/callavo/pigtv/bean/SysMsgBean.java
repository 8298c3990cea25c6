/*
 * Carries a system message popup: the text content, a url and a status flag. It implements
 * Parcelable so it can be placed in Android Intents or Bundles.
 */
package com.callavo.pigtv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息弹窗
 */
public class SysMsgBean implements Parcelable {
    private String content;
    private String url;
    private boolean status;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public SysMsgBean() {
    }

    protected SysMsgBean(Parcel in) {
        content = in.readString();
        url = in.readString();
        // The Parcel is read back strictly in write order, so content, url and status here must
        // match writeToParcel exactly. The boolean travels as one byte: true is written as 1, and
        // any nonzero byte reads back as true.
        status = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances. newArray only allocates
     * an array of the given size with null slots.
     */
    public static final Creator<SysMsgBean> CREATOR = new Creator<SysMsgBean>() {
        @Override
        public SysMsgBean createFromParcel(Parcel in) {
            return new SysMsgBean(in);
        }

        @Override
        public SysMsgBean[] newArray(int size) {
            return new SysMsgBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(url);
        dest.writeByte((byte) (status ? 1 : 0));
    }
}
