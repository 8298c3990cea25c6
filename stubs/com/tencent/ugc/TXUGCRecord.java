/*
 * Stand-in for com.tencent.ugc.TXUGCRecord, the camera recorder of the Tencent UGC SDK (not served
 * by any registry here). It captures no camera or microphone: it times the recorded parts on the
 * main looper, reports progress and part events to the listener, stops by itself at the configured
 * maximum and, on stopRecord, writes the video file (joined from the part files) and a cover
 * image, so that the editor can take the file. The length of each file it writes is kept for
 * TXVideoEditer.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TXUGCRecord {

    private static final long TICK_MS = 100;

    /** Length in ms of each video file written by the recorder, read by TXVideoEditer. */
    static final Map<String, Long> WRITTEN = new HashMap<>();

    private static TXUGCRecord instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PartsManager partsManager = new PartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCCustomConfig config;
    private boolean previewing;
    private boolean started;
    private long partStart = -1;
    private String videoPath;
    private String coverPath;
    private String bgmPath;
    private boolean bgmPlaying;
    private boolean frontCamera = true;
    private boolean torch;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (partStart < 0) {
                return;
            }
            long total = partsManager.getDuration() + (SystemClock.uptimeMillis() - partStart);
            if (config != null && config.maxDuration > 0 && total >= config.maxDuration) {
                stopRecord();
                return;
            }
            if (listener != null) {
                listener.onRecordProgress(total);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    private TXUGCRecord(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context);
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(Object listener) {
    }

    /**
     * Orientation, rotation, aspect ratio, speed, beauty and filter settings are ignored, while
     * the SDK applies them to the recorded picture.
     */
    public void setHomeOrientation(int orientation) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setAspectRatio(int ratio) {
    }

    public void setRecordSpeed(int speed) {
    }

    public void setBeautyDepth(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
    }

    public void setFilter(Bitmap filter) {
    }

    public void switchCamera(boolean front) {
        frontCamera = front;
    }

    public boolean toggleTorch(boolean on) {
        torch = on && !frontCamera;
        return torch;
    }

    /**
     * The config's resolution, bitrate, frame rate and GOP have no effect here; only isFront and
     * maxDuration are used, the latter by the tick.
     */
    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        this.config = config;
        frontCamera = config.isFront;
        previewing = true;
        return 0;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /**
     * Starts a recording, or goes on with the paused one in a new part. -4: no preview, -1: a
     * part is being recorded, -2: no path.
     */
    public int startRecord(String videoPath, String coverPath) {
        if (!previewing) {
            return -4;
        }
        if (partStart >= 0) {
            return -1;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return -2;
        }
        if (!started || !videoPath.equals(this.videoPath)) {
            partsManager.deleteAllParts();
        }
        started = true;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        startPart();
        return 0;
    }

    public int resumeRecord() {
        if (!started) {
            return -1;
        }
        if (!previewing) {
            return -4;
        }
        if (partStart >= 0) {
            return -1;
        }
        startPart();
        return 0;
    }

    public int pauseRecord() {
        if (partStart < 0) {
            return -1;
        }
        endPart();
        return 0;
    }

    /** Ends the recording and writes the video and cover files; the result comes to the listener. */
    public int stopRecord() {
        if (!started) {
            return -1;
        }
        if (partStart >= 0) {
            endPart();
        }
        started = false;
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        try {
            joinParts(videoPath);
            writeCover(coverPath);
            WRITTEN.put(videoPath, (long) partsManager.getDuration());
            result.retCode = 0;
            result.descMsg = "";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.getMessage();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    public void setBGM(String path) {
        bgmPath = path;
        bgmPlaying = false;
    }

    /**
     * The time range is ignored and no music is played or mixed in, unlike the SDK; the result
     * only says whether a path was set.
     */
    public boolean playBGMFromTime(int startMs, int endMs) {
        bgmPlaying = bgmPath != null;
        return bgmPlaying;
    }

    public boolean pauseBGM() {
        bgmPlaying = false;
        return true;
    }

    public boolean resumeBGM() {
        bgmPlaying = bgmPath != null;
        return bgmPlaying;
    }

    public boolean stopBGM() {
        bgmPlaying = false;
        return true;
    }

    public PartsManager getPartsManager() {
        return partsManager;
    }

    public void release() {
        handler.removeCallbacks(tick);
        partStart = -1;
        started = false;
        previewing = false;
        listener = null;
        synchronized (TXUGCRecord.class) {
            instance = null;
        }
    }

    private void startPart() {
        partStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void endPart() {
        handler.removeCallbacks(tick);
        long duration = SystemClock.uptimeMillis() - partStart;
        partStart = -1;
        // Each part is a one-line text file naming its length, not a video stream, so the joined
        // file at videoPath is not a playable MP4 like the SDK's.
        File part = new File(context.getCacheDir(), "txugc_part_" + System.nanoTime() + ".mp4");
        try {
            // What the stand-in captured: the part's length, so the joined file is not empty.
            OutputStream os = new FileOutputStream(part);
            os.write(("part " + duration + " ms\n").getBytes());
            os.close();
        } catch (IOException e) {
            // the part is still counted; joinParts skips a missing file
        }
        partsManager.add(part.getAbsolutePath(), (int) duration);
        if (listener != null) {
            listener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE, null);
        }
    }

    private void joinParts(String path) throws IOException {
        File out = new File(path);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            for (String partPath : partsManager.getPartsPathList()) {
                File part = new File(partPath);
                if (!part.exists()) {
                    continue;
                }
                InputStream is = new FileInputStream(part);
                try {
                    int n;
                    while ((n = is.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    is.close();
                }
            }
        } finally {
            os.close();
        }
    }

    private void writeCover(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File out = new File(path);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        // The cover is a plain black 90 by 160 PNG, not a frame taken from the recording.
        Bitmap cover = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.BLACK);
        OutputStream os = new FileOutputStream(out);
        try {
            cover.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            os.close();
        }
    }

    /** The recorded parts, oldest first. */
    public static class PartsManager {
        private final List<String> paths = new ArrayList<>();
        private final List<Integer> durations = new ArrayList<>();

        void add(String path, int duration) {
            paths.add(path);
            durations.add(duration);
        }

        public List<String> getPartsPathList() {
            return new ArrayList<>(paths);
        }

        public int getDuration() {
            int total = 0;
            for (int d : durations) {
                total += d;
            }
            return total;
        }

        public void deleteLastPart() {
            if (!paths.isEmpty()) {
                new File(paths.remove(paths.size() - 1)).delete();
                durations.remove(durations.size() - 1);
            }
        }

        public void deleteAllParts() {
            for (String path : paths) {
                new File(path).delete();
            }
            paths.clear();
            durations.clear();
        }
    }
}
