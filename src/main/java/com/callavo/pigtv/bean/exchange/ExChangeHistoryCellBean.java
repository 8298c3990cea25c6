/*
 * Describes one row of the exchange history list as a Cell. A type 0 row carries a record's
 * zhutou, money, credit and createAT. A type 1 row is a month header that uses month and count
 * instead.
 */
package com.callavo.pigtv.bean.exchange;

import com.callavo.pigtv.bean.Count;
import pig.core.Cell;

/**
 * 兑换记录的一行; type 0 为记录, 1 为月份标题 (month, count)
 */
public class ExChangeHistoryCellBean extends Cell {
    private int zhutou;
    private long createAT;
    private int money;
    private int credit;
    private int type;
    private String month;
    private Count count;

    public int getZhutou() {
        return zhutou;
    }

    public long getCreateAT() {
        return createAT;
    }

    public int getMoney() {
        return money;
    }

    public int getCredit() {
        return credit;
    }

    public int getType() {
        return type;
    }

    /**
     * type, month and count have setters, so header rows can be built in code and mixed into the
     * list. The record fields have getters only.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }
}
