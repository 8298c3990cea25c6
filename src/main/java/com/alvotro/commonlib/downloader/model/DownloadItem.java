/*
 * Mutable state of one download. The thread running DownloadTask writes status, progress and size,
 * while other code reads them or pauses and deletes the item by setting its status. The builder
 * fills the URL and save path, and the store saves items as JSON.
 */
package com.alvotro.commonlib.downloader.model;

import com.alvotro.commonlib.downloader.core.DownloadListener;
import com.alvotro.commonlib.downloader.exception.DownloadException;

/**
 * 一个下载项。id 为 url 的 hashCode。
 * 状态：0 新建，1 开始，2 已连接，3 等待空位，4 暂停，5 下载中，6 完成，7 删除，8 失败
 */
public class DownloadItem {
    private String url;
    private String savePath;
    /**
     * Volatile because status is written on one thread and polled on another, where DownloadTask
     * uses it to stop.
     */
    private volatile int status;
    private volatile long progress;
    private volatile long size;
    /**
     * Gson skips transient fields, so items read back from the store have no listener or
     * exception.
     */
    private transient DownloadListener listener;
    private transient DownloadException exception;

    /**
     * Two items with the same URL share an id, and an item with no URL has id 0.
     */
    public int getId() {
        return url == null ? 0 : url.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadException getException() {
        return exception;
    }

    public void setException(DownloadException exception) {
        this.exception = exception;
    }

    public static class DownloadTaskBuilder {
        /**
         * build returns this same instance every time, so setters called after build change the
         * item already handed out.
         */
        private final DownloadItem item = new DownloadItem();

        public DownloadTaskBuilder setUrl(String url) {
            item.url = url;
            return this;
        }

        public DownloadTaskBuilder setSavePath(String savePath) {
            item.savePath = savePath;
            return this;
        }

        public DownloadItem build() {
            return item;
        }
    }
}
