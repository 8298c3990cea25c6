package com.callavo.pigtv.bean;

/**
 * 邀请任务; status 1 可领取, 2 已领取
 */
public class InviteItemsBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
