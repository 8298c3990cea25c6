/*
 * Describes the newest release: a version string, a description, an update time, a force flag and
 * uploadUrl, each read-only.
 */
package com.callavo.pigtv.bean;

/**
 * 最新版本
 */
public class LatestVersionBean {
    private String ver;
    private String desc;
    private long updateTime;
    /**
     * false unless the data sets it.
     */
    private boolean force;
    private String uploadUrl;

    public String getVer() {
        return ver;
    }

    public String getDesc() {
        return desc;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isForce() {
        return force;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
