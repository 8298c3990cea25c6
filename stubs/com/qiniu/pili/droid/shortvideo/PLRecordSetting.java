/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLRecordSetting of the Qiniu short video SDK (not served by any
 * registry here): where and how long the recorder records.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    private long maxRecordDuration = 10 * 1000;
    private String videoCacheDir;
    private String videoFilepath;

    public void setMaxRecordDuration(long maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
    }

    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public void setVideoCacheDir(String videoCacheDir) {
        this.videoCacheDir = videoCacheDir;
    }

    public String getVideoCacheDir() {
        return videoCacheDir;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }
}
