/*
 * Stand-in for com.tencent.ugc.TXVideoEditer, the video editor of the Tencent UGC SDK (not served
 * by any registry here). It renders nothing: the preview is a clock on the main looper that
 * reports its position and the end of the range, and generateVideo copies the source file to the
 * output without applying the cut, music, volumes or effects (which it takes and ignores). The length of
 * a video comes from MediaMetadataRetriever, or from the stand-in recorder for a file it wrote.
 */
package com.tencent.ugc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXVideoEditer {

    private static final long TICK_MS = 100;

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoPreviewListener {
        /** The play position in microseconds. */
        void onPreviewProgress(int timeUs);

        void onPreviewFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private TXVideoGenerateListener generateListener;
    private TXVideoPreviewListener previewListener;
    private long playFrom;
    private long playTo;
    private long playStartUptime = -1;
    private long pausedAt = -1;
    private long cutFrom;
    private long cutTo;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playStartUptime < 0) {
                return;
            }
            long position = playFrom + SystemClock.uptimeMillis() - playStartUptime;
            if (position >= playTo) {
                playStartUptime = -1;
                if (previewListener != null) {
                    previewListener.onPreviewProgress((int) (playTo * 1000));
                    previewListener.onPreviewFinished();
                }
                return;
            }
            if (previewListener != null) {
                previewListener.onPreviewProgress((int) (position * 1000));
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        videoPath = path;
        videoInfo = readInfo(path);
        cutFrom = 0;
        cutTo = videoInfo.duration;
        return new File(path).exists() ? 0 : -1;
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return videoInfo;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void startPlayFromTime(long startMs, long endMs) {
        playFrom = Math.max(0, startMs);
        playTo = Math.max(playFrom, endMs);
        pausedAt = -1;
        playStartUptime = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pausePlay() {
        if (playStartUptime >= 0) {
            pausedAt = playFrom + SystemClock.uptimeMillis() - playStartUptime;
            playStartUptime = -1;
            handler.removeCallbacks(tick);
        }
    }

    public void resumePlay() {
        if (pausedAt >= 0) {
            playFrom = pausedAt;
            pausedAt = -1;
            playStartUptime = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public void stopPlay() {
        playStartUptime = -1;
        pausedAt = -1;
        handler.removeCallbacks(tick);
    }

    public void previewAtTime(long timeMs) {
        stopPlay();
        pausedAt = timeMs;
    }

    public void setCutFromTime(long startMs, long endMs) {
        cutFrom = startMs;
        cutTo = endMs;
    }

    public void setBGM(String path) {
    }

    public void setBGMStartTime(long startMs, long endMs) {
    }

    public void setBGMVolume(float volume) {
    }

    public void setVideoVolume(float volume) {
    }

    public void startEffect(int type, long startMs) {
    }

    public void stopEffect(int type, long endMs) {
    }

    public void deleteLastEffect() {
    }

    /** Copies the source video to outputPath; the result is posted to the generate listener. */
    public void generateVideo(int resolution, final String outputPath) {
        cancelled = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                try {
                    copy(new File(videoPath), new File(outputPath));
                    // The output is a plain copy of the whole source, unlike the SDK's cut file,
                    // so the cut length is recorded under the output path. readInfo uses it only
                    // when the retriever finds no duration for that path. For example, a cut of
                    // 2000 to 7000 ms records 5000.
                    TXUGCRecord.WRITTEN.put(outputPath, Math.max(0, cutTo - cutFrom));
                    if (generateListener != null) {
                        // Progress is reported once, as 1, only after the copy has finished; the
                        // SDK reports intermediate values while it encodes.
                        generateListener.onGenerateProgress(1f);
                    }
                    result.retCode = 0;
                    result.descMsg = "";
                } catch (IOException e) {
                    result.retCode = -1;
                    result.descMsg = "视频生成失败: " + e.getMessage();
                }
                if (generateListener != null && !cancelled) {
                    generateListener.onGenerateComplete(result);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        stopPlay();
        previewListener = null;
        generateListener = null;
    }

    private static TXVideoEditConstants.TXVideoInfo readInfo(String path) {
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // not a video the platform can read
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        Long written = TXUGCRecord.WRITTEN.get(path);
        if (info.duration <= 0 && written != null) {
            info.duration = written;
        }
        return info;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        InputStream is = new FileInputStream(from);
        try {
            OutputStream os = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = is.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }
}
