package com.callavo.pigtv.bean;

/**
 * 直播服务相关信息
 */
public class LiveServerInfo {
    /**
     * Public fields only. port reads 0 and the strings read null until assigned.
     */
    public String streamQiniu;
    public String domain;
    public String host;
    public int port;
    public String roomToken;
    public String pageUrl;
    public String key;
}
