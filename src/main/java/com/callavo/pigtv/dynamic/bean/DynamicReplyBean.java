/*
 * Holds the fields of one reply to a feed item in a single process-wide instance that callers fill
 * through setters, read back and reset with clear(). The instance is created lazily by the holder
 * idiom, on the first call to getInstance, with the JVM's class initialisation guaranteeing one
 * creation.
 */
package com.callavo.pigtv.dynamic.bean;

public class DynamicReplyBean {

    private String feedId;

    /**
     * Starts as an empty string rather than null, like toUid, and clear() restores that, so
     * readers of these two fields get "" when unset while the other fields read null.
     */
    private String frId = "";

    private String content;

    private String toUid = "";

    private String nickname;

    /**
     * The nested class is initialised only when getInstance first touches INSTANCE, which gives
     * lazy creation without explicit locking.
     */
    private static class SingletonHolder {
        private static final DynamicReplyBean INSTANCE = new DynamicReplyBean();
    }

    public static DynamicReplyBean getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Resets to the same state a new instance has, so values from a finished reply do not leak
     * into the next one sharing this singleton.
     */
    public void clear() {
        feedId = null;
        content = null;
        frId = "";
        toUid = "";
        nickname = null;
    }


    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFrId() {
        return frId;
    }

    public void setFrId(String frId) {
        this.frId = frId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "DynamicReplyBean{" +
                "feedId='" + feedId + '\'' +
                ", content='" + content + '\'' +
                ", frId='" + frId + '\'' +
                ", toUid='" + toUid + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
