package com.callavo.pigtv.common.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * <pre>
 *     desc   : sdcard相关的工具类
 * </pre>
 */
public class StorageUtil {

    /**
     * Check if external Storage is mounted
     *
     * @return {@code true}: mounted<br>{@code false}: not mounted
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Return the available size of external Storage
     * @return the available size of external Storage, unit is MB
     */
    public static long getAvailableSizeMb() {
        // Block size and count are widened to long before multiplying, so large cards do not
        // overflow int. For example, 4096 × 1,000,000 blocks gives 4,096,000,000 bytes, which
        // truncates to 3906 MB.
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long availableBlocks = sf.getAvailableBlocks();
        long availableSizeMb = blockSize * availableBlocks / 1024l / 1024l;
        return availableSizeMb;
    }


    /**
     * Return the total size of external Storage
     * @return the total size of external Storage, unit is MB
     */
    public static long getTotalSizeMb() {
        // Same widening and truncation as the available size; any remainder under 1 MB is dropped.
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long totalBlocks = sf.getBlockCount();
        long totalSizeMb = blockSize * totalBlocks / 1024l / 1024l;
        return totalSizeMb;
    }
}
