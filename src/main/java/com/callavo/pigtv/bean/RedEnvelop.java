/*
 * Models a red packet in a live room: its id, owner, two int type fields, the sender's nick and
 * avatar, blessing text, total as text, a remaining count and the LiveMsg it arrived with. All
 * fields are plain mutable state set one at a time through setters. getOwnerId gives the numeric
 * owner in string form.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.event.LiveMsg;

/**
 * 直播间红包
 */
public class RedEnvelop {
    private int redEnvelopId;
    private int owner;
    /**
     * type and envelopType are separate ints with their own setters, and nothing here ties them
     * together.
     */
    private int type;
    private String nick;
    private String avatar;
    private String bless;
    /**
     * total is held as a String rather than a number.
     */
    private String total;
    private int envelopType;
    private int restCount;
    /**
     * liveMsg stays null until setLiveMsg is called.
     */
    private LiveMsg liveMsg;

    public int getRedEnvelopId() {
        return redEnvelopId;
    }

    public void setRedEnvelopId(int redEnvelopId) {
        this.redEnvelopId = redEnvelopId;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBless() {
        return bless;
    }

    public void setBless(String bless) {
        this.bless = bless;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getEnvelopType() {
        return envelopType;
    }

    public void setEnvelopType(int envelopType) {
        this.envelopType = envelopType;
    }

    public void setRestCount(int restCount) {
        this.restCount = restCount;
    }

    public LiveMsg getLiveMsg() {
        return liveMsg;
    }

    public void setLiveMsg(LiveMsg liveMsg) {
        this.liveMsg = liveMsg;
    }

    /**
     * 红包所属房间 (主播 uid)
     */
    public String getOwnerId() {
        // String.valueOf gives the decimal form, for example owner 10086 yields "10086", and an
        // unset owner yields "0" rather than null.
        return String.valueOf(owner);
    }
}
