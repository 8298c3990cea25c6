/*
 * Describes one reward by a type String, an int count and a unit String. count and unit can be
 * changed after parsing; type cannot.
 */
package com.callavo.pigtv.bean.task;

/**
 * 任务奖励
 */
public class Rewards {
    private String type;
    private int count;
    private String unit;

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
