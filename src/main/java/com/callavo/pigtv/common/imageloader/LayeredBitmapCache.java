/*
 * Combines the memory and disk caches: lookups try memory first and fall back to disk, while
 * stores write to both.
 */
package com.callavo.pigtv.common.imageloader;

import android.graphics.Bitmap;

public class LayeredBitmapCache implements BitmapCache{
    BitmapCache memoryCache = MemoryBitmapCache.getInstance();
    BitmapCache diskCache = DiskBitmapCache.getInstance();


    private static LayeredBitmapCache instance;

    public static LayeredBitmapCache getInstance() {
        if (instance == null) {
            instance = new LayeredBitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap get(String url) {
        Bitmap bitmap = memoryCache.get(url);

        // A disk hit is returned without being copied into memory, so the next lookup for that url
        // reads disk again.
        if (bitmap == null) {
            bitmap = diskCache.get(url);
        }
        return bitmap;
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
        diskCache.put(url, bitmap);
    }
}
