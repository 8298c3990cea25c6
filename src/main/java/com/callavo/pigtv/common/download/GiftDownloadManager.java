/*
 * Queues gift skin downloads. startDownload prepares the skin's folder on external storage, skips
 * any skin already in pendingTasks, then records the item and hands it to a GiftDownloadTask whose
 * callbacks remove it again on success or failure. pendingTasks is the state shared between
 * callers and the download thread.
 */
package com.callavo.pigtv.common.download;

import android.content.Context;
import android.os.Environment;

import com.callavo.pigtv.bag.GiftDao.GiftItem;
import com.callavo.pigtv.common.util.StorageUtil;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p/>
 * Description:礼物下载
 */

public class GiftDownloadManager {
    /**
     * Copy-on-write because the callbacks remove items on the task's background thread while
     * startDownload iterates the list.
     */
    public static CopyOnWriteArrayList<GiftItem> pendingTasks = new CopyOnWriteArrayList<>();
    private static GiftDownloadManager instance;
    private String baseDir = Environment.getExternalStorageDirectory().getPath() + "/.nomedia/apiglive/";
    private Context context;
    private boolean started = false;

    private GiftDownloadManager() {
    }

    public static GiftDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new GiftDownloadManager();
        }
        return instance;
    }

    public void startDownload(GiftItem giftItem) {
        // Returns without queuing when external storage is not mounted.
        if (!prepareDirectory(giftItem.getSkinOrDefault() + ".zip", giftItem.getSkinOrDefault())) {
            return;
        }
        // 已在下载队列中的礼物不重复下载
        if (pendingTasks != null && pendingTasks.size() > 0) {
            for (GiftItem temp : pendingTasks) {
                // Duplicates are matched by skin name, not by object identity, so a second item
                // with an already queued skin is dropped.
                if (giftItem.getSkinOrDefault().equals(temp.getSkinOrDefault())) {
                    return;
                }
            }
        }
        pendingTasks.add(giftItem);
        executeTask(giftItem);
    }

    private void executeTask(final GiftItem giftItem) {
        final String url = giftItem.getFrameUrl();
        GiftDownloadTask giftDownloadTask = new GiftDownloadTask(giftItem, new GiftDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess() {
                pendingTasks.remove(giftItem);
            }

            @Override
            public void onFailure() {
                pendingTasks.remove(giftItem);
            }
        });
        giftDownloadTask.execute(url);
    }

    private boolean prepareDirectory(String zipName, String skinName) {
        boolean result = true;
        if (StorageUtil.isExternalStorageMounted()) {
            // For a skin named rose this is .../apiglive/gifts/rose/ and the zip is
            // .../gifts/rose/rose.zip, the same paths GiftDownloadTask writes to and unzips into.
            File dir = new File(baseDir + "gifts/" + skinName + "/");
            File file = new File(baseDir + "gifts/" + skinName + "/" + zipName);
            if (dir.exists()) {
                dir.delete();
            }
            dir.mkdirs();
            if (file.exists()) {
                file.delete();
            }
        } else {
            result = false;
        }
        return result;
    }
}
