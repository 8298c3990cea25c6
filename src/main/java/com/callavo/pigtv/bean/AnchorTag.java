/*
 * Pairs a tag's numeric id with its name. The id has no setter while the name can be changed, and
 * toString prints both.
 */
package com.callavo.pigtv.bean;

/**
 * 主播标签
 */
public class AnchorTag {
    private int tid;
    private String tname;

    public int getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    @Override
    public String toString() {
        return "AnchorTag{tid=" + tid + ", tname='" + tname + "'}";
    }
}
