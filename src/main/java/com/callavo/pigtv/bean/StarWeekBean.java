/*
 * Holds one gift's weekly standing: gid and rank as strings plus an int count, all read and
 * written through plain accessors.
 */
package com.callavo.pigtv.bean;

/**
 * 周星礼物排名
 */
public class StarWeekBean {
    private String gid;
    /**
     * Because rank is text, any numeric comparison needs parsing first.
     */
    private String rank;
    private int count;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
