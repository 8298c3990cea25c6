/*
 * Holds three lists of picture Strings named rose, vip and car. Each is null when the reply omits
 * it.
 */
package com.callavo.pigtv.bean.task;

import java.util.List;

/**
 * 新手任务奖励图片
 */
public class PicsBean {
    private List<String> rose;
    private List<String> vip;
    private List<String> car;

    public List<String> getRose() {
        return rose;
    }

    public List<String> getVip() {
        return vip;
    }

    public List<String> getCar() {
        return car;
    }
}
