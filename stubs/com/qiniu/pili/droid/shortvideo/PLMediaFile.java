/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLMediaFile of the Qiniu short video SDK (not
 * served by any registry here): length and frames of a video file, read with the platform's
 * MediaMetadataRetriever. A file that the recorder stand-in wrote has the length it recorded and
 * plain frames, as the recorder captures no picture.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean opened;
    private final Long written;

    public PLMediaFile(String path) {
        written = PLShortVideoRecorder.WRITTEN.get(path);
        try {
            retriever.setDataSource(path);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
    }

    public long getDurationMs() {
        long read;
        String duration = opened ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) : null;
        try {
            read = duration == null ? 0 : Long.parseLong(duration);
        } catch (NumberFormatException e) {
            read = 0;
        }
        return read <= 0 && written != null ? written : read;
    }

    /** The frame at (keyFrame: the sync frame nearest to) timeMs, scaled to width x height; null when there is none. */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        Bitmap frame = opened ? retriever.getFrameAtTime(timeMs * 1000,
                keyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST) : null;
        if (frame == null && written != null && timeMs <= written) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        if (frame == null) {
            return null;
        }
        return new PLVideoFrame(Bitmap.createScaledBitmap(frame, width, height, true), timeMs);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
