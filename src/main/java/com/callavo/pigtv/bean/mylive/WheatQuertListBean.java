/*
 * Records one live session: the start and end times as longs, and liveTime, the length as
 * ready-made text.
 */
package com.callavo.pigtv.bean.mylive;

/**
 * 一次直播的开始/结束时间和时长
 */
public class WheatQuertListBean {
    private long starttime;
    private long endtime;
    /**
     * liveTime is stored on its own and is not computed from starttime and endtime here.
     */
    private String liveTime;

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }
}
