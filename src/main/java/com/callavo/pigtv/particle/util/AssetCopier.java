/*
 * Copies assets out of the APK into the file system, recursing into folders. An asset path that
 * lists children is treated as a folder: the destination directory is created and each child is
 * copied under the same relative name. Otherwise the single file is streamed in 8 KB chunks.
 * IOExceptions are logged and swallowed, so a caller gets no signal that a copy was partial.
 */
package com.callavo.pigtv.particle.util;

import android.content.res.AssetManager;

import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset, a file or a whole folder, to a path on the device.
 */
public class AssetCopier {

    private static final String TAG = "AssetCopier";

    /**
     * A folder is copied with everything under it; an asset that is missing copies nothing.
     */
    public static void copy(String assetPath, String destPath) {
        AssetManager assets = PigTvApp.getAppContext().getAssets();
        try {
            // A plain file also lists no children, so files and empty folders both reach open()
            // below.
            String[] children = assets.list(assetPath);
            if (children != null && children.length > 0) {
                new File(destPath).mkdirs();
                for (String child : children) {
                    // Each recursive call has its own catch, so a failing child is logged and its
                    // siblings are still copied.
                    copy(assetPath + "/" + child, destPath + "/" + child);
                }
                // Returning here stops a folder from also being opened as a file.
                return;
            }
            InputStream in = assets.open(assetPath);
            OutputStream out = null;
            try {
                out = new FileOutputStream(destPath);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams close even when a read or write throws, and that IOException still
                // reaches the catch below.
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            LogUtils.logInfo(TAG, "copy " + assetPath + " failed: " + e.getMessage());
        }
    }
}
