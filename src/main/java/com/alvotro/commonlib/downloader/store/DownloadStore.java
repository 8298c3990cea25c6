package com.alvotro.commonlib.downloader.store;

import com.alvotro.commonlib.downloader.model.DownloadItem;

import java.util.List;

/**
 * 下载项的存储
 */
public interface DownloadStore {
    void init();

    /**
     * The items the manager keeps working on.
     */
    List<DownloadItem> getItems();

    DownloadItem getItem(int id);

    /**
     * The items saved by earlier runs.
     */
    List<DownloadItem> getStoredItems();

    void save(DownloadItem item);

    void remove(DownloadItem item);
}
