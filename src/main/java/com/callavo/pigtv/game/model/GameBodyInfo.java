/*
 * Holds the body of one game message for a single round: the result and status, the winning and
 * last-moved positions on the inner and outer rings with their names, the time left before the
 * draw, the round's start time, the total stake, the joined users, the current balance and the
 * server timestamp. It is a plain mutable bean. Numbers read 0 and strings and the list read null
 * until their setters run. GameMessage carries it as the body next to a head object.
 */
package com.callavo.pigtv.game.model;

import com.alvotro.commonlib.game.zodiac.model.GameUserInfo;

import java.util.List;

public class GameBodyInfo {

    /**
     * 当期投币停注结果
     */
    private int result;
    /**
     * Stored and returned unchanged; this class gives no meaning to any of its values.
     */
    private int status;
    /**
     * 外圈赢的生肖
     */
    private int outerWinId;
    /**
     * 内圈赢的生肖
     */
    private int innerWinId;
    /**
     * 剩余多少时间就要开奖
     */
    private int lessTime;
    /**
     * 内圈最后一次动的生肖
     */
    private int inner_id;
    /**
     * Stored as given and null until set; toString prints it in single quotes, as 'null' when
     * unset.
     */
    private String inner_name;
    private String outer_name;
    /**
     * 每期游戏开始的时间
     */
    private String time;
    /**
     * 外圈最后一次动的生肖
     */
    private int outer_id;
    private int nid;
    /**
     * 当期总投币金额
     */
    private long money;
    /**
     * 当局进入的人数信息
     */
    private List<GameUserInfo> users;
    /**
     * 当局投币人的当前余额
     */
    private int curMoney;
    /**
     * 服务器的时间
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

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * object; null until setUsers runs.
     */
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

    /**
     * The total stake is a long while curMoney is an int, so totals above 2147483647 fit here but
     * not in the balance field.
     */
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
        // Builds a one-line dump of every field. Strings are wrapped in single quotes, and the
        // users list is rendered with its own toString, so an unset field shows as null.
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
