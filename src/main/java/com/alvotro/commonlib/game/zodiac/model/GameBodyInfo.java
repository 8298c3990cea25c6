/*
 * Plain data holder for one game message body: ints, strings, two longs and a list of
 * GameUserInfo, each read and written through a matching getter and setter with no checks.
 * toString joins every field into one line for logging.
 */
package com.alvotro.commonlib.game.zodiac.model;

import java.util.List;

public class GameBodyInfo {
    
    private int result;
	private int status;
	private int outerWinId;
	private int innerWinId;
	private int lessTime;
	/**
	 * The snake_case field names are the same in their getters and setters, so renaming a field
	 * means renaming its accessors to match.
	 */
	private int inner_id;
	private String inner_name;
	private String outer_name;
    private String time;
    
	private int outer_id;
	private int nid;
    /**
     * money is a long while curMoney below is an int, so a value above Integer.MAX_VALUE fits here
     * but would overflow curMoney.
     */
    private long money;
    
    /**
     * Holds whatever list reference setUsers was given, with no copy, so later changes made by the
     * caller show up here. It is null until set.
     */
    private List<GameUserInfo> users;
    
    private int curMoney;
    /**
     * Stored as a long with no conversion; getTs returns exactly what setTs was given, or 0 if it
     * was never set.
     */
    private long ts;
    
    public String getInner_name() {
        return inner_name;
    }

    public void setInner_name(String inner_name) {
        this.inner_name = inner_name;
    }

    public String getOuter_name() {
        return outer_name;
    }

    public void setOuter_name(String outer_name) {
        this.outer_name = outer_name;
    }

    public List<GameUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<GameUserInfo> users) {
        this.users = users;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getInner_id() {
        return inner_id;
    }

    public void setInner_id(int inner_id) {
        this.inner_id = inner_id;
    }

    public int getOuter_id() {
        return outer_id;
    }

    public void setOuter_id(int outer_id) {
        this.outer_id = outer_id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOuterWinId() {
        return outerWinId;
    }

    public void setOuterWinId(int outerWinId) {
        this.outerWinId = outerWinId;
    }

    public int getInnerWinId() {
        return innerWinId;
    }

    public void setInnerWinId(int innerWinId) {
        this.innerWinId = innerWinId;
    }

    public int getLessTime() {
        return lessTime;
    }

    public void setLessTime(int lessTime) {
        this.lessTime = lessTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCurMoney() {
        return curMoney;
    }

    public void setCurMoney(int curMoney) {
        this.curMoney = curMoney;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        // A null string or null users list prints as "null". The users list prints through its own
        // toString, which calls toString on each GameUserInfo in it.
        return "GameBodyInfo{" +
                "result=" + result +
                ", status=" + status +
                ", outerWinId=" + outerWinId +
                ", innerWinId=" + innerWinId +
                ", lessTime=" + lessTime +
                ", inner_id=" + inner_id +
                ", inner_name='" + inner_name + '\'' +
                ", outer_name='" + outer_name + '\'' +
                ", time='" + time + '\'' +
                ", outer_id=" + outer_id +
                ", nid=" + nid +
                ", money=" + money +
                ", users=" + users +
                ", curMoney=" + curMoney +
                ", ts=" + ts +
                '}';
    }
}
