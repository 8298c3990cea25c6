package com.alvotro.commonlib.downloader.task.record;

/**
 * 下载器记录的一个正在进行的任务
 */
public interface DownloadTaskRecord {
}
