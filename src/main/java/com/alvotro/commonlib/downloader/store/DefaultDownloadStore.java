/*
 * Keeps a list of saved items keyed by URL-hash id and mirrors it to a single JSON string in
 * private shared preferences. init loads that string into the list. save replaces any entry with
 * the same id and rewrites the whole JSON, and remove deletes by id and rewrites. Methods that
 * touch the saved list are synchronized on the store.
 */
package com.alvotro.commonlib.downloader.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvotro.commonlib.downloader.config.DownloadConfig;
import com.alvotro.commonlib.downloader.model.DownloadItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items in memory and saves them as JSON in shared preferences, so a later run sees
 * them in getStoredItems.
 */
public class DefaultDownloadStore implements DownloadStore {
    private static final String PREFS = "commonlib_downloads";
    private static final String KEY = "items";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final List<DownloadItem> items = new ArrayList<>();
    private final List<DownloadItem> stored = new ArrayList<>();

    public DefaultDownloadStore(Context context, DownloadConfig config) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void init() {
        // Clearing first makes a second init reload the list rather than add duplicates.
        stored.clear();
        // A missing key falls back to "[]", which parses to an empty list.
        List<DownloadItem> saved = gson.fromJson(prefs.getString(KEY, "[]"),
                new TypeToken<List<DownloadItem>>() {
                }.getType());
        if (saved != null) {
            stored.addAll(saved);
        }
    }

    @Override
    public List<DownloadItem> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    @Override
    public synchronized DownloadItem getItem(int id) {
        // Linear search by id; the first match wins, and save keeps one entry per id.
        for (DownloadItem item : stored) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public synchronized List<DownloadItem> getStoredItems() {
        // Returns a copy, so callers can change it without touching the stored list.
        return new ArrayList<>(stored);
    }

    @Override
    public synchronized void save(DownloadItem item) {
        // getItem re-enters the same lock. Replacing moves the item to the end: saving A, B, then
        // A again leaves B, A.
        DownloadItem old = getItem(item.getId());
        if (old != null) {
            stored.remove(old);
        }
        stored.add(item);
        write();
    }

    @Override
    public synchronized void remove(DownloadItem item) {
        DownloadItem old = getItem(item.getId());
        if (old != null) {
            stored.remove(old);
            // Writes only when something was actually removed.
            write();
        }
    }

    private void write() {
        // apply writes to disk in the background, and each call writes the whole list.
        prefs.edit().putString(KEY, gson.toJson(stored)).apply();
    }
}
