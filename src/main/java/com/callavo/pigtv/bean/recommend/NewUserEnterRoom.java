/*
 * Carries an int uid, a domain string and an image string, and getUserInfo turns them into a new
 * UserInfo. Unlike the cell beans it does not extend Cell, and it stores uid as an int rather than
 * a String.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.UserInfo;

public class NewUserEnterRoom {

    private int uid;
    private String domain;
    private String mobileliveimg;

    @Override
    public String toString() {
        return "NewUserEnterRoom{" +
                "uid=" + uid +
                ", domain='" + domain + '\'' +
                ", mobileliveimg='" + mobileliveimg + '\'' +
                '}';
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }

    /**
     * Converts uid with String.valueOf, so 1024 becomes "1024" and the default 0 becomes "0".
     * mobileliveimg is copied into headimage, and no other UserInfo field is set here besides uid,
     * headimage and domain.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();

        userInfo.setUid(String.valueOf(uid));
        userInfo.setHeadimage(mobileliveimg);
        userInfo.setDomain(domain);

        return userInfo;
    }
}
