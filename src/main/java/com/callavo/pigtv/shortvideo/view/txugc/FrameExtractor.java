/*
 * Pulls count evenly spaced thumbnails from one video on a background thread started by the
 * constructor, scales each to 120 px wide and adds it to the shared ThumbnailManager. It reports
 * each stored frame, the end of the run, or an unreadable source to the callback on the main
 * thread. release() sets a volatile flag that the loop checks between frames and that post()
 * checks both before queuing and again when the runnable runs, so no callback fires after release.
 */
package com.callavo.pigtv.shortvideo.view.txugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

/**
 * 在后台线程从视频中均匀取出 count 帧缩略图放入 ThumbnailManager，每取一帧在主线程回调一次。
 * 第 i 帧取在 时长 * i / count 处；取不到的帧跳过。
 */
public class FrameExtractor {

    private static final int THUMB_WIDTH = 120;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public FrameExtractor(Context context, final String videoPath, final int count, final FrameExtractCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                extract(videoPath, count, callback);
            }
        }, "FrameExtractor").start();
    }

    private void extract(String videoPath, int count, final FrameExtractCallback callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            long durationMs;
            try {
                retriever.setDataSource(videoPath);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMs = duration == null ? 0 : Long.parseLong(duration);
            } catch (RuntimeException e) {
                // When the source cannot be opened or its duration cannot be parsed, only
                // onExtractError is reported; the finally block still releases the retriever.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onExtractError();
                    }
                });
                return;
            }
            for (int i = 0; i < count && !released; i++) {
                // Frame i is taken at duration * i / count, so the last frame comes before the
                // end: 10000 ms and count 5 give 0, 2000, 4000, 6000 and 8000. A missing duration
                // gives 0 for every frame.
                long timeMs = durationMs * i / count;
                // getFrameAtTime takes microseconds, hence the * 1000. A null result skips the
                // frame without a callback.
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                // Keeps the aspect ratio: a 1920x1080 frame becomes 120 x (1080*120/1920) =
                // 120x67. Both Math.max calls keep the width and height at least 1.
                int height = Math.max(1, frame.getHeight() * THUMB_WIDTH / Math.max(1, frame.getWidth()));
                ThumbnailManager.getInstance().add(new ThumbnailManager.ThumbFrame(
                        Bitmap.createScaledBitmap(frame, THUMB_WIDTH, height, true), timeMs));
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFrameExtracted();
                    }
                });
            }
            // Posted even when every frame was skipped. Both finish callbacks run in the same
            // runnable, in this order.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onExtractFinished();
                    callback.onExtractComplete();
                }
            });
        } finally {
            // Failures while releasing the retriever are ignored so they cannot escape the worker
            // thread.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void post(final Runnable runnable) {
        if (!released) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The second check covers a release() that happens after the runnable was
                    // queued but before it runs.
                    if (!released) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * 停止取帧，之后不再回调
     */
    public void release() {
        released = true;
        // Drops callbacks that are already queued on the main handler.
        handler.removeCallbacksAndMessages(null);
    }
}
