/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLMediaFile of the Qiniu short video SDK (not
 * served by any registry here): length and frames of a video file, read with the platform's
 * MediaMetadataRetriever. A file that the recorder stand-in wrote (its sections' "section <ms> ms"
 * lines) has the length of its sections and plain frames, as the recorder captures no picture.
 */
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PLMediaFile {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean opened;
    private static final Pattern SECTION = Pattern.compile("section (\\d+) ms");
    private final Long written;

    public PLMediaFile(String path) {
        written = recorded(path);
        try {
            retriever.setDataSource(path);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
    }

    /** The summed lengths of the recorder stand-in's section lines that the file starts with, or null when none. */
    private static Long recorded(String path) {
        Long total = null;
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                Matcher m = SECTION.matcher(line);
                if (!m.matches()) {
                    return total;
                }
                total = (total == null ? 0 : total) + Long.parseLong(m.group(1));
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return total;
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
