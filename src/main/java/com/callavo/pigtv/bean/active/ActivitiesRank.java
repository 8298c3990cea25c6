/*
 * Carries one ranking entry with a user id, head picture, nickname, level and two long values, tm
 * and valueDur. Every value is exposed only through a getter and setter, and with no constructor
 * declared, all fields start as zero or null.
 */
package com.callavo.pigtv.bean.active;

public class ActivitiesRank {

    private int uid;
    private String uheadpic;
    private String unickname;
    private int ulevel;
    /**
     * tm and valueDur are long while uid and ulevel are int; nothing here converts between them or
     * checks ranges.
     */
    private long tm;
    private long valueDur;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUheadpic() {
        return uheadpic;
    }

    public void setUheadpic(String uheadpic) {
        this.uheadpic = uheadpic;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public int getUlevel() {
        return ulevel;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public long getValueDur() {
        return valueDur;
    }

    public void setValueDur(long valueDur) {
        this.valueDur = valueDur;
    }
}
