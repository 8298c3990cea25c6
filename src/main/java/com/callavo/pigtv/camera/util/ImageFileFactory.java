/*
 * Builds a File for a new .jpg named multi_image_ plus a timestamp with one-second precision,
 * without creating anything on disk. The file goes in the public Pictures directory when external
 * storage is mounted, and in the app's cache directory otherwise.
 */
package com.callavo.pigtv.camera.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 新建一个图片的实体File
 */
public class ImageFileFactory {

    public static File createImageFile(Context context) {
        File imageFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The timestamp has one-second resolution, so two calls within the same second return
            // the same path.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            String imageFileName = "multi_image_" + timeStamp;
            imageFile = new File(storageDir, imageFileName + ".jpg");
        } else {
            File cacheDir = context.getCacheDir();
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            String imageFileName = "multi_image_" + timeStamp;
            imageFile = new File(cacheDir, imageFileName + ".jpg");
        }
        return imageFile;
    }
}
