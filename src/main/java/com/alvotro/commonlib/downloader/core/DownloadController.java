/*
 * Operations a downloader exposes: add, pause, resume and remove items, look them up by id, and
 * reach the store and the items saved by earlier runs.
 */
package com.alvotro.commonlib.downloader.core;

import com.alvotro.commonlib.downloader.model.DownloadItem;
import com.alvotro.commonlib.downloader.store.DownloadStore;

import java.util.List;

/**
 * 下载器的操作接口
 */
public interface DownloadController {
    void add(DownloadItem item);

    void pause(DownloadItem item);

    void resume(DownloadItem item);

    void release();

    DownloadItem getItem(int id);

    List<DownloadItem> getItems();

    List<DownloadItem> getStoredItems();

    DownloadStore getStore();

    void remove(DownloadItem item);
}
