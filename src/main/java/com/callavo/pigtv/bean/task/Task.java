/*
 * Describes one task with an id, name, desc, state, target and current counts, two icon Strings,
 * an int jump and a list of Rewards.
 */
package com.callavo.pigtv.bean.task;

import java.util.List;

/**
 * 任务; state 0 未完成, 1 已完成待领取, 2 已领取
 */
public class Task {
    private int id;
    private String name;
    private String desc;
    private int state;
    /**
     * targetCount and currentCount come from the reply. state is a separate field and is not
     * derived from them in this class.
     */
    private int targetCount;
    private int currentCount;
    private String icon;
    private String missionIconURL;
    private int jump;
    /**
     * rewards can be replaced through setRewards and is null when the reply has none.
     */
    private List<Rewards> rewards;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public String getIcon() {
        return icon;
    }

    public String getMissionIconURL() {
        return missionIconURL;
    }

    public int getJump() {
        return jump;
    }

    public List<Rewards> getRewards() {
        return rewards;
    }

    public void setRewards(List<Rewards> rewards) {
        this.rewards = rewards;
    }
}
