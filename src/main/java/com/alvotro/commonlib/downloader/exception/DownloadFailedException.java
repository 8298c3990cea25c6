/*
 * Signals a failed download by carrying a status code, with optional detail message and cause, and
 * passes each constructor's arguments unchanged to DownloadException.
 */
package com.alvotro.commonlib.downloader.exception;

public class DownloadFailedException extends DownloadException{

    public DownloadFailedException(int status) {
        super(status);
    }

    public DownloadFailedException(int status, String detailMessage) {
        super(status, detailMessage);
    }

    public DownloadFailedException(int status, String detailMessage, Throwable throwable) {
        super(status, detailMessage, throwable);
    }

    public DownloadFailedException(int status, Throwable throwable) {
        super(status, throwable);
    }
}
