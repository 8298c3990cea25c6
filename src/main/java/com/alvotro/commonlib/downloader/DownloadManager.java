/*
 * Tracks download items and their running tasks, capping how many run at once. add, resume and the
 * wait queue all go through startItem. It either creates a DownloadTask on the shared thread pool
 * and records it in tasks, or marks the item as waiting. pause, remove and onTaskDeleted each take
 * the item out of tasks and then start the first waiting item in list order, so a freed slot is
 * refilled at once. Status changes go out through a DownloadDispatcher built on the store.
 */
package com.alvotro.commonlib.downloader;

import android.content.Context;

import com.alvotro.commonlib.downloader.model.DownloadItem;
import com.alvotro.commonlib.downloader.core.DownloadController;
import com.alvotro.commonlib.downloader.config.DownloadConfig;
import com.alvotro.commonlib.downloader.task.DownloadDispatcher;
import com.alvotro.commonlib.downloader.task.DownloadNotifier;
import com.alvotro.commonlib.downloader.task.DownloadTask;
import com.alvotro.commonlib.downloader.task.record.DownloadTaskRecord;
import com.alvotro.commonlib.downloader.store.DefaultDownloadStore;
import com.alvotro.commonlib.downloader.store.DownloadStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton. At most getThreadCount() tasks run at once, and further items wait with
 * status 3 until a pause, remove or delete frees a slot.
 */
public final class DownloadManager implements DownloadController, DownloadTask.DownloadTaskListener {

    private static DownloadManager instance;

    private final DownloadConfig config;
    private final ExecutorService executor;
    private final DownloadNotifier notifier;
    private final DownloadStore store;

    //properties
    private final List<DownloadItem> items;
    /**
     * Running tasks by item id; this map's size, compared with the thread count, is what caps
     * running downloads.
     */
    private final ConcurrentHashMap<Integer, DownloadTaskRecord> tasks;
    private final Context context;
    /**
     * Time of the last accepted pause or resume; it starts at 0, so the first call passes.
     */
    private long lastTriggerTime;

    /**
     * 两次操作的间隔必须大于500ms
     */
    private static final int MIN_INTERVAL_MS = 500;

    /**
     * Gets a instance of Manager
     *
     * @param context context
     * @param newConfig config
     * @return Manager
     * @see DownloadController
     */
    public static DownloadController getInstance(Context context, DownloadConfig newConfig) {
        // Only the first call's context and config are used; later calls return the existing
        // instance and ignore both arguments.
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager(context, newConfig);
            }
        }
        return instance;
    }

    private DownloadManager(Context context, DownloadConfig newConfig) {
        this.context = context;
        if (newConfig == null) {
            config = new DownloadConfig();
        } else {
            config = newConfig;
        }

        if (config.getStore() == null) {
            this.store = new DefaultDownloadStore(context, config);
        } else {
            this.store = config.getStore();
        }

        // items comes from store.getItems() when that is non-null, else from a new empty list.
        if (store.getItems() == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = store.getItems();
        }


        this.tasks = new ConcurrentHashMap<>();
        store.init();
        // The pool gets as many threads as the cap startItem checks against tasks.
        executor = Executors.newFixedThreadPool(config.getThreadCount());
        this.notifier = new DownloadDispatcher(store);
    }

    @Override
    public void add(DownloadItem item) {
        items.add(item);
        startItem(item);
    }

    private void startItem(DownloadItem item) {
        // With a thread count of 2 and two entries in tasks, a third item gets status 3 instead of
        // a task.
        if (tasks.size() >= config.getThreadCount()) {
            // 3: waiting for a free slot
            item.setStatus(3);
            notifier.notifyChanged(item);
        } else {
            DownloadTask task = new DownloadTask(executor, notifier, item,
                    config, this);
            tasks.put(item.getId(), task);
            // 1: started
            item.setStatus(1);
            notifier.notifyChanged(item);
            task.start();
        }
    }

    @Override
    public void pause(DownloadItem item) {
        if (shouldTrigger()) {
            // 4: paused
            item.setStatus(4);
            tasks.remove(item.getId());
            notifier.notifyChanged(item);
            startNextWaitingItem();
        }
    }

    /**
     * Starts at most one item, the first with status 3 in list order, matching the single slot
     * just freed.
     */
    private void startNextWaitingItem() {
        for (DownloadItem rec : items) {
            if (rec.getStatus() == 3) {
                startItem(rec);
                break;
            }
        }
    }

    @Override
    public void resume(DownloadItem item) {
        if (shouldTrigger()) {
            // The old record is removed first so it does not count against the cap; if the cap is
            // still reached, the item waits with status 3.
            tasks.remove(item.getId());
            startItem(item);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public DownloadItem getItem(int id) {
        // Searches the in-memory list first and returns whatever store.getItem gives when the list
        // has no match.
        DownloadItem rec = null;
        for (DownloadItem item : items) {
            if (item.getId() == id) {
                rec = item;
                break;
            }
        }
        if (rec == null) {
            rec = store.getItem(id);
        }
        return rec;
    }

    @Override
    public List<DownloadItem> getItems() {
        // Returns the field itself, so changes made through it alter the list that
        // startNextWaitingItem scans.
        return items;
    }

    @Override
    public List<DownloadItem> getStoredItems() {
        return store.getStoredItems();
    }

    @Override
    public DownloadStore getStore() {
        return store;
    }

    @Override
    public void remove(DownloadItem item) {
        // Unlike onTaskDeleted, this leaves the item's status and the store untouched and sends no
        // notification.
        tasks.remove(item.getId());
        items.remove(item);
        startNextWaitingItem();
    }

    @Override
    public void onTaskDeleted(DownloadItem item) {
        // 7: deleted
        item.setStatus(7);
        // The task is removed before startNextWaitingItem so the slot it held is counted as free.
        tasks.remove(item.getId());
        items.remove(item);
        store.remove(item);
        notifier.notifyChanged(item);
        startNextWaitingItem();
    }

    /**
     * Accepts a call only if more than 500 ms passed since the last accepted one: with one
     * accepted at 1000, a call at 1400 is refused and one at 1501 passes.
     */
    public boolean shouldTrigger() {
        boolean should;
        // Log time
        if (System.currentTimeMillis() - lastTriggerTime > MIN_INTERVAL_MS) {
            lastTriggerTime = System.currentTimeMillis();
            should = true;
        } else {
            should = false;
        }
        return should;
    }

}
