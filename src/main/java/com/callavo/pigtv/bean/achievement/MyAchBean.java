/*
 * Holds one achievement's values as plain mutable fields, read and written through getters and
 * setters. An instance can be filled by the no-arg constructor plus setters, or all at once by the
 * nine-argument constructor. toString prints all nine values on one line. Nothing here checks how
 * count, allcount, status and remaindays relate to each other, so callers must keep them
 * consistent.
 */
package com.callavo.pigtv.bean.achievement;

public class MyAchBean {

    private String des;
    private int allcount;
    private int count;
    private int status;
    private String name;
    private String picurl;
    /**
     * remaindays is set to 0 explicitly, matching the int default, so a bean built by the no-arg
     * constructor reports 0 until setRemaindays runs.
     */
    private int remaindays=0;
    private String donedes;
    private String award;

    public String getDonedes() {
        return donedes;
    }

    public void setDonedes(String donedes) {
        this.donedes = donedes;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public MyAchBean() {

    }

    /**
     * Parameters follow the field declaration order. Several ints and several Strings sit side by
     * side, so swapping count and allcount, or name and picurl, still compiles; callers must match
     * positions with care.
     */
    public MyAchBean(String des, int allcount, int count, int status, String name, String picurl, int remaindays, String donedes, String award) {
        this.des = des;
        this.allcount = allcount;
        this.count = count;
        this.status = status;
        this.name = name;
        this.picurl = picurl;
        this.remaindays = remaindays;
        this.donedes = donedes;
        this.award = award;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public int getRemaindays() {
        return remaindays;
    }

    public void setRemaindays(int remaindays) {
        this.remaindays = remaindays;
    }

    /**
     * String fields are printed inside quotes, so a null shows as 'null' and an empty value as ''.
     */
    @Override
    public String toString() {
        return "MyAchBean{" +
                "des='" + des + '\'' +
                ", allcount=" + allcount +
                ", count=" + count +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", picurl='" + picurl + '\'' +
                ", remaindays=" + remaindays +
                ", donedes='" + donedes + '\'' +
                ", award='" + award + '\'' +
                '}';
    }
}
