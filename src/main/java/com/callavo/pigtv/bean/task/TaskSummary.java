/*
 * Plain data holder with get and set pairs for exp, lv and nextExp; no method computes, checks or
 * links the three values, so callers must keep them consistent.
 */
package com.callavo.pigtv.bean.task;

/**
 * 活跃度汇总
 */
public class TaskSummary {
    private long exp;
    private int lv;
    private long nextExp;

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public long getNextExp() {
        return nextExp;
    }

    public void setNextExp(long nextExp) {
        this.nextExp = nextExp;
    }
}
