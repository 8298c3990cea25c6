/*
 * Picks the app's cache directory and provides size reporting, clearing and PNG saving under it.
 * setContext must run first, because every path is derived from the static appContext.
 * getCachePath uses the external Android/data/<package>/cache folder only when storage is mounted,
 * write permission is granted and the folder exists or can be made. Otherwise it uses the
 * context's internal cache dir. getCacheSize, clearCache and getImageCacheDir resolve that path
 * again on each call, so they can reach different folders if mount state or permission changes
 * between calls.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class CacheUtils {
	/**
	 * Set through setContext and null until then; every path method dereferences it.
	 */
	private static Context appContext;
	private static final String WRITE_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	private static final String TAG = "K_Storage";

	public static void setContext(Context context) {
		appContext = context;
	}

	public static String getCachePath() {
		String state = Environment.getExternalStorageState();

		String cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// has SD card
			// Only require storage permission on SDCard. If using internal
			// storage as cache, we do not require permission.
			if (hasStoragePermission()) {
				File externalCacheDir = getExternalCacheDir();
				if (externalCacheDir != null) {
					cacheDir = externalCacheDir.getAbsolutePath();
				}
			}
		}

		// Reached when storage is not mounted, permission is missing or the external folder could
		// not be created.
		if (null == cacheDir) {
			cacheDir = appContext.getCacheDir().getAbsolutePath();
		}

		if (null == cacheDir) {
			cacheDir = (appContext.getFilesDir().getParentFile().getPath()
					+ appContext.getPackageName() + "/cache");
			LogUtils.logInfo2(TAG,
					"Can't define system cache directory! " + cacheDir
							+ " will be used");
		}
		return cacheDir;
	}

    
    public static String getCacheSize(){
        long size = 0;
        File cacheFile = new File(getCachePath());
        size = calculateDirSize(cacheFile);
        return formatSize(size);
    }


	public static void clearCache() {
		File cacheFile = new File(getCachePath());
		deleteFile(cacheFile);
	}

	/**
	 * Removes files depth-first; directories, including the cache root, stay in place and are only
	 * emptied.
	 */
	private static void deleteFile(File cacheFile) {
		if (cacheFile.exists()) {
			if (cacheFile.isFile()) {
				cacheFile.delete();
			} else if (cacheFile.isDirectory()) {
				File[] cacheArr = cacheFile.listFiles();
				for (int i = 0; i < cacheArr.length; i++) {
					deleteFile(cacheArr[i]);
				}
			}
		}
	}

	/**
	 * Sums file lengths recursively; a directory adds only the sizes of the files beneath it.
	 */
	private static long calculateDirSize(File file) {
		long size = 0L;
		File[] cacheArr = file.listFiles();
		for (int i = 0; i < cacheArr.length; i++) {
			if (cacheArr[i].isDirectory()) {
				size += calculateDirSize(cacheArr[i]);
			} else {
				size += cacheArr[i].length();
			}
		}
		return size;
	}
    
    private static String formatSize(long size){
        String suffix = null;
        double formattedSize = 0;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Zero is handled separately because the "#.00" pattern has no required integer digit and
        // would print ".00". Thresholds are powers of 1024: 1536 bytes takes the K branch, and
        // 1536 / 1024.0 = 1.5 is formatted as "1.50K".
        if(size == 0){
            return "0.00B";
        }else if (size < 1024){
            suffix = "B";
            formattedSize = size;
        }else if (size < 1048576){
            suffix = "K";
            formattedSize = size / 1024.0;
        }else if (size < 1073741824){
            suffix = "M";
            formattedSize = size / 1048576.0;
        }else{
            suffix = "G";
            formattedSize = size / 1073741824.0;
        }
        return decimalFormat.format(formattedSize) + suffix;
    }

	/**
	 * Builds the path from the external storage root and creates it with mkdirs; returning null
	 * lets getCachePath fall back to internal storage.
	 */
	private static File getExternalCacheDir() {
		final File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		final File appCacheDir = new File(
				new File(dataDir, appContext.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				LogUtils.logInfo2(TAG, "unable to create external cache directory");
				return null;
			}
		}
		return appCacheDir;
	}

	private static boolean hasStoragePermission() {
		boolean hasPerm = (appContext.checkCallingOrSelfPermission(WRITE_STORAGE_PERMISSION)
				== PackageManager.PERMISSION_GRANTED);
		return hasPerm;
	}

	/** 保存方法 */
	public static String saveBitmap(Bitmap bm, String picName) {
		// An existing file with the same name is overwritten. PNG is lossless, so the quality
		// value 90 has no effect. The path is returned whether or not the write succeeded, and
		// failures are only printed.
		File f = new File(getImageCacheDir(), picName + ".png");
		LogUtils.logInfo("sym","图片保存路径： ===== "+ f.getAbsolutePath());

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			if (bm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
			}
		} catch (FileNotFoundException e) {
            e.printStackTrace();
		} catch (IOException e) {
            e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return f.getAbsolutePath();
	}

	public static File getImageCacheDir() {
		final String cacheFileName = "image";
		String cacheFilePath = getCachePath();
		// mkdir creates only the last level, so the cache path must already exist; if creation
		// fails, the File is still returned after a log line.
		File file = new File(cacheFilePath, cacheFileName);
		if (!file.exists()) {
			if (file.mkdir()) {
			} else {
				LogUtils.logInfo(TAG, "不能创建图片缓路径！！");
			}
		}
		return file;
	}
}
