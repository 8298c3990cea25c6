/*
 * Holds one welfare-center task entry as plain fields with getters and setters and no logic of its
 * own. Nothing here parses, checks or parcels the values, so each getter returns exactly what was
 * last set.
 */
package com.callavo.pigtv.bean;

public class WelafareCenterBean {
    /**
     * taskid : 1
     * taskname : 关注XXX主播
     * des : 标签-渠道等可获取新人标识
     * award : 金豆喵喵 2点/1金币礼物
     * picture :
     * status : 0
     * jump : UPUID
     * taskaction : XXXX
     * giftpic :
     */

    private int taskid;
    /**
     * String fields start as null and int fields as 0 until set, so a fresh bean reports taskid 0
     * and status 0.
     */
    private String taskname;
    private String des;
    private String award;
    private String picture;
    /**
     * status is an int, and the class puts no limit on which values it may hold.
     */
    private int status;
    private String jump;
    private String taskaction;
    private String giftpic;

    public String getTaskaction() {
        return taskaction;
    }

    public void setTaskaction(String taskaction) {
        this.taskaction = taskaction;
    }

    public String getGiftpic() {
        return giftpic;
    }

    public void setGiftpic(String giftpic) {
        this.giftpic = giftpic;
    }

    /**
     * Prints all nine fields in the same order as the key list above, with the string values
     * quoted.
     */
    @Override
    public String toString() {
        return "WelafareCenterBean{" +
                "taskid=" + taskid +
                ", taskname='" + taskname + '\'' +
                ", des='" + des + '\'' +
                ", award='" + award + '\'' +
                ", picture='" + picture + '\'' +
                ", status=" + status +
                ", jump='" + jump + '\'' +
                ", taskaction='" + taskaction + '\'' +
                ", giftpic='" + giftpic + '\'' +
                '}';
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }
}
