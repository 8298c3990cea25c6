/*
 * Keeps bitmaps in an in-memory LRU map sized in kilobytes, evicting the least recently used
 * entries once their total exceeds the limit.
 */
package com.callavo.pigtv.common.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryBitmapCache implements BitmapCache{
    private LruCache<String, Bitmap> lruCache;

    public MemoryBitmapCache() {
        // The limit is a quarter of the max heap in KB; a 256 MB heap is 262144 KB, which gives a
        // 65536 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;

        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return computeSize(key, value);
            }

            protected int computeSize(String key, Bitmap value) {
                // A 1080x1920 ARGB_8888 bitmap has 4320 row bytes, so it counts as 4320*1920/1024
                // = 8100 KB.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    private static MemoryBitmapCache instance;

    public static MemoryBitmapCache getInstance() {
        if (instance == null) {
            instance = new MemoryBitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap get(String url) {
        return lruCache.get(url);
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        lruCache.put(url, bitmap);
    }
}
