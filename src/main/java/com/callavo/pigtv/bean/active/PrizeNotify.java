/*
 * Holds an activity prize notice: a description, prize text, a long res value, two long durations
 * durHide and durOpen, and a show flag, each set separately.
 */
package com.callavo.pigtv.bean.active;

/**
 * 活动中奖通知
 */
public class PrizeNotify {
    private String desc;
    private String prize;
    private long res;
    /**
     * Both durations are longs with no unit fixed here, so the code that sets them and the code
     * that reads them must agree on one.
     */
    private long durHide;
    private long durOpen;
    private boolean show;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public void setRes(long res) {
        this.res = res;
    }

    public long getDurHide() {
        return durHide;
    }

    public void setDurHide(long durHide) {
        this.durHide = durHide;
    }

    public long getDurOpen() {
        return durOpen;
    }

    public void setDurOpen(long durOpen) {
        this.durOpen = durOpen;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
