/*
 * Models one feed post with author details, content, image and video references, and counters. It
 * implements Parcelable so instances can travel inside Android Parcels. writeToParcel and the
 * Parcel constructor handle the same eighteen fields in the same order, and CREATOR lets the
 * platform rebuild an instance through that constructor. getCity substitutes a fixed fallback when
 * the stored city is empty, while toString prints the raw field.
 */
package com.callavo.pigtv.bean.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.callavo.pigtv.common.util.StringUtils;

import pig.core.Cell;

public class DynamicSquare extends Cell implements Parcelable {
    private String id;
    private String uid;
    private String headimage;
    private String nickname;
    private boolean sex;
    private String city;
    private boolean verified;//是否认证
    private String content;
    private long createAt;
    private String imgs;
    private int status;
    private int laudCount;
    private int replyCount;
    private int rewardCount;
    private boolean isLaud = false;//是否点赞了

    private String videoCover;
    private String video;

    /**
     * TYPE_NORMAL and TYPE_VIDEO are the two named values for type. A fresh instance starts as
     * TYPE_NORMAL, but setType accepts any int.
     */
    public static final int TYPE_NORMAL=0;
    public static final int TYPE_VIDEO=1;
    private int type=TYPE_NORMAL;

    public DynamicSquare() {
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them, and any nonzero byte becomes
     * true for the booleans. Adding or reordering a field here without the same change in
     * writeToParcel shifts every later read and yields wrong values.
     */
    protected DynamicSquare(Parcel in) {
        id = in.readString();
        uid = in.readString();
        headimage = in.readString();
        nickname = in.readString();
        sex = in.readByte() != 0;
        city = in.readString();
        verified = in.readByte() != 0;
        content = in.readString();
        createAt = in.readLong();
        imgs = in.readString();
        status = in.readInt();
        laudCount = in.readInt();
        replyCount = in.readInt();
        rewardCount = in.readInt();
        isLaud = in.readByte() != 0;
        videoCover = in.readString();
        video = in.readString();
        type = in.readInt();
    }

    /**
     * Android's Parcel machinery finds this public static CREATOR field by name to rebuild
     * instances. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<DynamicSquare> CREATOR = new Creator<DynamicSquare>() {
        @Override
        public DynamicSquare createFromParcel(Parcel in) {
            return new DynamicSquare(in);
        }

        @Override
        public DynamicSquare[] newArray(int size) {
            return new DynamicSquare[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    /**
     * isSex returns the same field as getSex, so the two accessors always agree.
     */
    public boolean isSex() {
        return sex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCity() {
        // When StringUtils.isEmpty reports the stored city empty, this returns the fixed text "猪圈"
        // instead. setCity and toString still see the raw value.
        return StringUtils.isEmpty(city) ? "猪圈" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLaudCount() {
        return laudCount;
    }

    public void setLaudCount(int laudCount) {
        this.laudCount = laudCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public boolean isLaud() {
        return isLaud;
    }

    public void setLaud(boolean laud) {
        isLaud = laud;
    }

    /**
     * Covers the fields up to isLaud but not videoCover, video or type. It prints the raw city
     * rather than the getCity fallback.
     */
    @Override
    public String toString() {
        return "DynamicSquare{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", headimage='" + headimage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", city='" + city + '\'' +
                ", verified=" + verified +
                ", content='" + content + '\'' +
                ", createAt=" + createAt +
                ", imgs='" + imgs + '\'' +
                ", status=" + status +
                ", laudCount=" + laudCount +
                ", replyCount=" + replyCount +
                ", rewardCount=" + rewardCount +
                ", isLaud=" + isLaud +
                '}';
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo( String video) {
        this.video = video;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns 0, which tells the platform the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(headimage);
        dest.writeString(nickname);
        dest.writeByte((byte) (sex ? 1 : 0));
        dest.writeString(city);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(content);
        dest.writeLong(createAt);
        dest.writeString(imgs);
        dest.writeInt(status);
        dest.writeInt(laudCount);
        dest.writeInt(replyCount);
        dest.writeInt(rewardCount);
        dest.writeByte((byte) (isLaud ? 1 : 0));
        dest.writeString(videoCover);
        dest.writeString(video);
        dest.writeInt(type);
    }
}
