/*
 * Holds a Weibo verification flag and its reason text, exposed through getters only.
 */
package com.callavo.pigtv.bean;

/**
 * 微博认证信息
 */
public class WeiboVerified {
    private boolean verified;
    private String verified_reason;

    public boolean isVerified() {
        return verified;
    }

    public String getVerified_reason() {
        return verified_reason;
    }
}
