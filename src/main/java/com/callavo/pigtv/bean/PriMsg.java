/*
 * One private message as sent by the server: ids, sender info, text, send time, feed id and
 * several int flags, each read-only.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.UserInfo;

/**
 * 服务器下发的一条私信
 */
public class PriMsg {
    private long msgId;
    private long uid;
    /**
     * Nested sender details, null when the data leaves them out.
     */
    private UserInfo userInfo;
    private String msg;
    private long sendtime;
    private int relation;
    /**
     * An int rather than a boolean; it stays 0 when the data leaves it out.
     */
    private int isRead;
    private String feedId;
    private int messageType;

    public long getMsgId() {
        return msgId;
    }

    public long getUid() {
        return uid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getMsg() {
        return msg;
    }

    public long getSendtime() {
        return sendtime;
    }

    public int getRelation() {
        return relation;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getMessageType() {
        return messageType;
    }
}
