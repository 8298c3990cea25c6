/*
 * Holds verification details (nickname, union name, owner id and an int type) with plain getters
 * and setters and no validation; toString prints all four fields.
 */
package com.callavo.pigtv.bean;

public class AttestationBean {//认证信息

    @Override
    public String toString() {
        return "AttestationBean{" +
                "nickname='" + nickname + '\'' +
                ", unionname='" + unionname + '\'' +
                ", ownerid='" + ownerid + '\'' +
                ", type=" + type +
                '}';
    }

    private String nickname;
    private String unionname;
    private String ownerid;
    /**
     * Numeric type code stored as given; this class defines no meanings for its values and it
     * starts at 0.
     */
    private int type;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUnionname() {
        return unionname;
    }

    public void setUnionname(String unionname) {
        this.unionname = unionname;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
