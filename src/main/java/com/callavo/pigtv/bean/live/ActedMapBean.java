/*
 * Holds read-only activity marks returned on entering a room: a kinglevel string and a url.
 */
package com.callavo.pigtv.bean.live;

/**
 * 进房返回的活动标记
 */
public class ActedMapBean {
    private String kinglevel;
    private String url;

    public String getKinglevel() {
        return kinglevel;
    }

    public String getUrl() {
        return url;
    }
}
