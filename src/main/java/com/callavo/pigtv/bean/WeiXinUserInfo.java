/*
 * Holds a read-only profile from a WeChat login: nickname, sex as an int, avatar url and unionid,
 * exposed only through getters.
 */
package com.callavo.pigtv.bean;

/**
 * 微信用户信息
 */
public class WeiXinUserInfo {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
