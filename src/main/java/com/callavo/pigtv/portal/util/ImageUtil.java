package com.callavo.pigtv.portal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Turns cached icon bitmaps into drawables for chat text.
 */
public class ImageUtil {

    /**
     * Copies a cached bitmap so that the cache may recycle its own; null for a missing or recycled
     * bitmap.
     */
    public static Bitmap decodeFileSafe(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        return source.copy(config, false);
    }

    public static Drawable toDrawable(Bitmap bitmap, Context context) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
