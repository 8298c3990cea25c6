/*
 * Models one reply under a feed post: its id, the feed id, the sender's uid, nickname, avatar and
 * sex, the addressee's uid and nickname, the text, and a long creation time, each with plain
 * accessors. fromUserLevel is the one derived field. It is stored as an int but set from a string,
 * so the setter parses the text before storing it.
 */
package com.callavo.pigtv.bean.dynamic;

import android.text.TextUtils;

/**
 * 动态的一条评论回复
 */
public class DynamicReply {
    private String id;
    private String feedid;
    private String fromUid;
    private String fromNickName;
    private String fromHeadImage;
    private boolean fromSex;
    /**
     * toUid and toNickName name the user being answered and are kept apart from the sender fields.
     * They stay null unless set.
     */
    private String toUid;
    private String toNickName;
    private String content;
    /**
     * createAt is a long timestamp whose unit is not fixed here.
     */
    private long createAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromHeadImage() {
        return fromHeadImage;
    }

    public void setFromHeadImage(String fromHeadImage) {
        this.fromHeadImage = fromHeadImage;
    }

    public boolean isFromSex() {
        return fromSex;
    }

    public void setFromSex(boolean fromSex) {
        this.fromSex = fromSex;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    /**
     * fromUserLevel starts at 0 until its setter runs.
     */
    private int fromUserLevel;

    public int getFromUserLevel() {
        return fromUserLevel;
    }

    /**
     * 等级以文字给出, 空为 0
     */
    public void setFromUserLevel(String fromUserLevel) {
        // Null or empty text gives 0, so "" gives 0 and "12" gives 12. Any other non-numeric text,
        // such as "abc", makes Integer.parseInt throw NumberFormatException to the caller, leaving
        // the old value in place.
        this.fromUserLevel = TextUtils.isEmpty(fromUserLevel) ? 0 : Integer.parseInt(fromUserLevel);
    }
}
