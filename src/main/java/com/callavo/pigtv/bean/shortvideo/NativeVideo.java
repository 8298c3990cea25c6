/*
 * Describes a short video on the device, along with title, content, image and url texts kept
 * beside it. Every field has a setter, so an instance can be built and updated one field at a
 * time. It does not extend BaseResponse and carries no reply status.
 */
package com.callavo.pigtv.bean.shortvideo;

/**
 * 本地录制/导入的小视频, 及分享用的标题和链接
 */
public class NativeVideo {
    private String videoIndex;
    /**
     * nativeRecordPath, nativeEncordPath and importVideo are three separate path Strings. Nothing
     * in this class links them or checks that they point at existing files.
     */
    private String nativeRecordPath;
    private String nativeEncordPath;
    private String importVideo;
    /**
     * videoid is a long here, while VideoInfo and Videos hold it as an int. Moving a value into
     * those types needs a narrowing cast.
     */
    private long videoid;
    private int status;
    /**
     * coverTime is a float with no unit fixed in this class. It reads as 0.0 until set.
     */
    private float coverTime;
    private String title;
    private String content;
    private String image;
    private String url;

    public String getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(String videoIndex) {
        this.videoIndex = videoIndex;
    }

    public String getNativeRecordPath() {
        return nativeRecordPath;
    }

    public void setNativeRecordPath(String nativeRecordPath) {
        this.nativeRecordPath = nativeRecordPath;
    }

    public String getNativeEncordPath() {
        return nativeEncordPath;
    }

    public void setNativeEncordPath(String nativeEncordPath) {
        this.nativeEncordPath = nativeEncordPath;
    }

    public String getImportVideo() {
        return importVideo;
    }

    public void setImportVideo(String importVideo) {
        this.importVideo = importVideo;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(float coverTime) {
        this.coverTime = coverTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
