/*
 * Bridges download threads and the UI. Each notifyChanged call saves the item in the store, except
 * in the progress (5) and delete (7) states, then posts the matching DownloadListener callback to
 * the main looper. Values are captured on the calling thread, so each posted callback reports the
 * state at the time of its call.
 */
package com.alvotro.commonlib.downloader.task;

import android.os.Handler;
import android.os.Looper;

import com.alvotro.commonlib.downloader.core.DownloadListener;
import com.alvotro.commonlib.downloader.model.DownloadItem;
import com.alvotro.commonlib.downloader.store.DownloadStore;

/**
 * Saves each change in the store and hands it to the item's listener on the main thread.
 */
public class DownloadDispatcher implements DownloadNotifier {
    private final DownloadStore store;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadDispatcher(DownloadStore store) {
        this.store = store;
    }

    @Override
    public void notifyChanged(final DownloadItem item) {
        // Status, progress and size are read now, because the item may change before the Runnable
        // runs, e.g. when a later chunk raises progress.
        final int status = item.getStatus();
        if (status != 7 && status != 5) {
            store.save(item);
        }
        final long progress = item.getProgress();
        final long size = item.getSize();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the Runnable runs, so a listener set or cleared in
                // between is the one used.
                DownloadListener l = item.getListener();
                if (l == null) {
                    return;
                }
                switch (status) {
                    case 1:
                        l.onStart();
                        break;
                    case 2:
                        l.onConnected();
                        break;
                    case 4:
                        l.onPaused();
                        break;
                    case 5:
                        l.onProgress(progress, size);
                        break;
                    case 6:
                        l.onCompleted();
                        break;
                    case 7:
                        l.onCanceled();
                        break;
                    case 8:
                        // The exception is read at run time, not captured with the other values.
                        l.onFailed(item.getException());
                        break;
                    // States 0 and 3, and any unknown value, produce no callback.
                    default:
                        break;
                }
            }
        });
    }
}
