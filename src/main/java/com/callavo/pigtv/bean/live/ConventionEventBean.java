/*
 * Plain mutable holder for seven values: five String fields, the living flag, and domain and uid.
 * Every field starts as null or false and changes only through its setter; nothing parses or
 * checks the values.
 */
package com.callavo.pigtv.bean.live;

public class ConventionEventBean {
    private String anickname;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Declared after their accessors, but ordinary instance fields like the rest.
     */
    private String domain;
    private String uid;

    /**
     * Prints anickname, aheadpic, valueAll, living and anchorid only, so domain and uid never show
     * in logged output.
     */
    @Override
    public String toString() {
        return "ConventionEventBean{" +
                "anickname='" + anickname + '\'' +
                ", aheadpic='" + aheadpic + '\'' +
                ", valueAll='" + valueAll + '\'' +
                ", living=" + living +
                ", anchorid='" + anchorid + '\'' +
                '}';
    }

    public String getAnickname() {
        return anickname;
    }

    public void setAnickname(String anickname) {
        this.anickname = anickname;
    }

    public String getAheadpic() {
        return aheadpic;
    }

    public void setAheadpic(String aheadpic) {
        this.aheadpic = aheadpic;
    }

    public String getValueAll() {
        return valueAll;
    }

    public void setValueAll(String valueAll) {
        this.valueAll = valueAll;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public String getAnchorid() {
        return anchorid;
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    private String aheadpic;
    private String valueAll;
    private boolean living;
    private String anchorid;
}
