/*
 * Mutable downloader settings with defaults of 3 threads, 3 retries and 10-second connect and read
 * timeouts, plus a store reference.
 */
package com.alvotro.commonlib.downloader.config;

import com.alvotro.commonlib.downloader.store.DownloadStore;

/**
 * 下载配置：并发数、重试次数、超时，以及可选的自定义存储
 */
public class DownloadConfig {
    private int threadCount = 3;
    /**
     * Retries after the first try, so DownloadTask makes retryCount + 1 attempts.
     */
    private int retryCount = 3;
    /**
     * Milliseconds, passed to HttpURLConnection.setConnectTimeout, where 0 means no limit.
     */
    private int connectTimeout = 10000;
    /**
     * Milliseconds allowed for each read, passed to setReadTimeout.
     */
    private int readTimeout = 10000;
    private DownloadStore store;

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public DownloadStore getStore() {
        return store;
    }
}
