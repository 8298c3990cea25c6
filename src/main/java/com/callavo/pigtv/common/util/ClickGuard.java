/*
 * Two independent static timestamps, each guarded by synchronized methods. Both start at 0, so the
 * first call to each returns false. With clicks at 0, 300 and 600 ms, the 300 ms click is too fast
 * and does not update the time, so the 600 ms click passes (600 - 0 ≥ 500).
 */
package com.callavo.pigtv.common.util;

/**
 * 防止连续点击：距上一次有效点击不足间隔时判为过快，过快的点击不刷新时间
 */
public class ClickGuard {

    private static final long MIN_INTERVAL = 500;
    private static final long MIN_DOUBLE_INTERVAL = 1000;
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 发布等重操作用更长的间隔
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastDoubleClickTime < MIN_DOUBLE_INTERVAL) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }
}
