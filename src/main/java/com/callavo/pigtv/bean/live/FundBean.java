/*
 * Mutable holder for ten values, eight of them int, plus the boolean canget. It is built either
 * empty, with every field zero or false, or with all ten values at once, and is changed afterwards
 * through setters; nothing checks or relates the values.
 */
package com.callavo.pigtv.bean.live;

public class FundBean {
    private int id;
    private int uid;
    private int base;
    private int createtm;
    private int endtm;
    private int lasttm;
    private int get;
    private boolean canget;
    private int cangetvalue;

    /**
     * Arguments are positional, in the order id, uid, base, createtm, endtm, lasttm, get, canget,
     * cangetvalue, countLeft. Nine of them are int, so swapping two of those still compiles and
     * silently stores the wrong values.
     */
    public FundBean(int id, int uid, int base, int createtm, int endtm, int lasttm, int get, boolean canget, int cangetvalue, int countLeft) {
        this.id = id;
        this.uid = uid;
        this.base = base;
        this.createtm = createtm;
        this.endtm = endtm;
        this.lasttm = lasttm;
        this.get = get;
        this.canget = canget;
        this.cangetvalue = cangetvalue;
        this.countLeft = countLeft;
    }

    /**
     * Leaves every field at zero or false until its setter is called.
     */
    public FundBean() {
    }

    @Override
    public String toString() {
        // Includes all ten fields.
        return "FundBean{" +
                "id=" + id +
                ", uid=" + uid +
                ", base=" + base +
                ", createtm=" + createtm +
                ", endtm=" + endtm +
                ", lasttm=" + lasttm +
                ", get=" + get +
                ", canget=" + canget +
                ", cangetvalue=" + cangetvalue +
                ", countLeft=" + countLeft +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getBase() {
        return base;
    }

    public void setBase(int base) {
        this.base = base;
    }

    public int getCreatetm() {
        return createtm;
    }

    public void setCreatetm(int createtm) {
        this.createtm = createtm;
    }

    public int getEndtm() {
        return endtm;
    }

    public void setEndtm(int endtm) {
        this.endtm = endtm;
    }

    public int getLasttm() {
        return lasttm;
    }

    public void setLasttm(int lasttm) {
        this.lasttm = lasttm;
    }

    public int getGet() {
        return get;
    }

    public void setGet(int get) {
        this.get = get;
    }

    public boolean isCanget() {
        return canget;
    }

    public void setCanget(boolean canget) {
        this.canget = canget;
    }

    public int getCangetvalue() {
        return cangetvalue;
    }

    public void setCangetvalue(int cangetvalue) {
        this.cangetvalue = cangetvalue;
    }

    public int getCountLeft() {
        return countLeft;
    }

    public void setCountLeft(int countLeft) {
        this.countLeft = countLeft;
    }

    /**
     * Declared last, but set by the full constructor like the other nine.
     */
    private int countLeft;
}
