package com.callavo.pigtv.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.callavo.pigtv.common.util.CacheUtils;
import com.callavo.pigtv.common.util.KeyboardUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskBitmapCache implements BitmapCache{
    private static DiskBitmapCache instance;
    /**
     * The file name is appended directly, so a nonempty basePath needs its own trailing separator.
     */
    private String basePath = CacheUtils.getImageCacheDir().getPath() + File.separator;

    public static DiskBitmapCache getInstance() {
        if (instance == null) {
            instance = new DiskBitmapCache();
        }
        return instance;
    }


    private File resolveFile(String url) {
        try {
            // Both paths are canonicalized so a file that leaves basePath returns null. With an
            // empty basePath the base is the working directory. The file is named by the url's
            // MD5, since a url's slashes would name folders that do not exist.
            File base = new File(basePath.isEmpty() ? "." : basePath).getCanonicalFile();
            File file = new File(basePath + KeyboardUtils.encode(url)).getCanonicalFile();
            // The trailing separator keeps a sibling like /a/bc from matching base /a/b.
            String prefix = base.getPath().endsWith(File.separator)
                    ? base.getPath() : base.getPath() + File.separator;
            if (file.getPath().startsWith(prefix)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap get(String url) {
        File file = resolveFile(url);
        if (file == null) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        // 将url的MD5当文件名
        File file = resolveFile(url);
        if (file == null) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            // Failures are printed and the write is skipped; callers get no error.
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the 100 quality has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
