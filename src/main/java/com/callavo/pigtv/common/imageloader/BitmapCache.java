/*
 * Abstracts bitmap lookup and storage keyed by image url strings.
 */
package com.callavo.pigtv.common.imageloader;

import android.graphics.Bitmap;

public interface BitmapCache {
    public Bitmap get(String url);

    public void put(String url, Bitmap bitmap);
}
