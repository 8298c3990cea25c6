/*
 * Checked exception that carries the download status at the time of failure, alongside the usual
 * message and cause; DownloadTask uses status 8 both for bad HTTP codes and for the final wrapped
 * error.
 */
package com.alvotro.commonlib.downloader.exception;

/**
 * 下载失败，status 为失败时的下载状态
 */
public class DownloadException extends Exception {
    /**
     * Set once by every constructor and never changed.
     */
    private final int status;

    public DownloadException(int status) {
        this.status = status;
    }

    public DownloadException(int status, String detailMessage) {
        super(detailMessage);
        this.status = status;
    }

    public DownloadException(int status, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.status = status;
    }

    public DownloadException(int status, Throwable throwable) {
        super(throwable);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
