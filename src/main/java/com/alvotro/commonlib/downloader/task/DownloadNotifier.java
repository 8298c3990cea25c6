/*
 * The single hook that download code calls after it changes an item's status or progress.
 */
package com.alvotro.commonlib.downloader.task;

import com.alvotro.commonlib.downloader.model.DownloadItem;

/**
 * 下载项状态变化时被通知
 */
public interface DownloadNotifier {
    void notifyChanged(DownloadItem item);
}
