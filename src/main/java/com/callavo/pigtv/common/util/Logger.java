package com.callavo.pigtv.common.util;

/**
 * 调试日志，转给 LogUtils，AppConfig.DEBUG 关闭时不输出
 */
public class Logger {

    public static void log(Object obj, String msg) {
        LogUtils.logInfo(obj, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void i(Object obj, String msg) {
        LogUtils.logInfo(obj, msg);
    }
}
