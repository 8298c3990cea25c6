/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLVideoFrame of the Qiniu short video SDK (not
 * served by any registry here): one picture taken from a video, with its time.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLVideoFrame {
    private final Bitmap bitmap;
    private final long timestampMs;

    PLVideoFrame(Bitmap bitmap, long timestampMs) {
        this.bitmap = bitmap;
        this.timestampMs = timestampMs;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }
}
