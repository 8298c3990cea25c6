/*
 * Per-item callbacks, one for each state DownloadDispatcher reports; onProgress gets the bytes
 * held and the total size, which is -1 when unknown.
 */
package com.alvotro.commonlib.downloader.core;

import com.alvotro.commonlib.downloader.exception.DownloadException;

/**
 * 单个下载项的状态回调，在主线程调用
 */
public interface DownloadListener {
    void onStart();

    void onConnected();

    void onPaused();

    void onProgress(long progress, long size);

    void onCanceled();

    void onCompleted();

    void onFailed(DownloadException downloadException);
}
