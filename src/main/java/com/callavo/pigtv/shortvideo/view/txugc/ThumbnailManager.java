/*
 * Keeps one process-wide list of thumbnail frames with their times. Every method that touches the
 * list is synchronized, so the extractor thread can add frames while the UI thread reads them.
 */
package com.callavo.pigtv.shortvideo.view.txugc;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前编辑视频的缩略帧，FrameExtractor 按时间顺序放入；各界面进出时 clear
 */
public class ThumbnailManager {

    private static final ThumbnailManager INSTANCE = new ThumbnailManager();

    private final List<ThumbFrame> frames = new ArrayList<>();

    public static ThumbnailManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(ThumbFrame frame) {
        frames.add(frame);
    }

    /**
     * 返回副本，调用方可随意修改
     */
    public synchronized List<ThumbFrame> getFrameList() {
        // Only the list is copied. The ThumbFrame objects and their bitmaps are shared.
        return new ArrayList<>(frames);
    }

    /**
     * Returns the same copy as getFrameList.
     */
    public List<ThumbFrame> getThumbList() {
        return getFrameList();
    }

    /**
     * Bitmaps are returned in the order they were added.
     */
    public synchronized List<Bitmap> getBitmapList() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (ThumbFrame frame : frames) {
            bitmaps.add(frame.bitmap);
        }
        return bitmaps;
    }

    /**
     * Only drops the references; the bitmaps are not recycled here.
     */
    public synchronized void clear() {
        frames.clear();
    }

    /**
     * 一帧缩略图和它在视频中的时间（毫秒）
     */
    public static class ThumbFrame {
        public final Bitmap bitmap;
        public final long timeMs;

        public ThumbFrame(Bitmap bitmap, long timeMs) {
            this.bitmap = bitmap;
            this.timeMs = timeMs;
        }
    }
}
