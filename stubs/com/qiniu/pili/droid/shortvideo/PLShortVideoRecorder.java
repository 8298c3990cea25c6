/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder, the section recorder of the
 * Qiniu short video SDK (not served by any registry here). It captures no camera or microphone:
 * sections are timed on the main looper (scaled by the record speed), each leaves a section file in
 * the cache folder (a line with its length), the total stops at the maximum length, and
 * concatSections joins the section files into the video file of the record setting, which the next
 * screen takes.
 */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {

    private static final long TICK_MS = 100;
    /** Error code given to onSaveVideoFailed when there is nothing to join or the file can't be written. */
    public static final int ERROR_SAVE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> sectionPaths = new ArrayList<>();
    private final List<Long> sectionDurations = new ArrayList<>();
    private PLRecordStateListener stateListener;
    private PLRecordSetting recordSetting;
    private double speed = 1;
    private boolean ready;
    private long sectionStart = -1;
    private boolean concatCancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (sectionStart < 0) {
                return;
            }
            if (getTotal() + running() >= recordSetting.getMaxRecordDuration()) {
                if (stateListener != null) {
                    stateListener.onRecordCompleted();
                }
                return;
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public void setRecordStateListener(PLRecordStateListener listener) {
        stateListener = listener;
    }

    /** There is no camera to focus, so the listener is never called. */
    public void setFocusListener(PLFocusListener listener) {
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.recordSetting = recordSetting;
    }

    public void setRecordSpeed(double speed) {
        this.speed = speed;
    }

    /** Opens the (absent) camera; onReady follows on the main looper. */
    public void resume() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (stateListener != null) {
                    stateListener.onReady();
                }
            }
        });
    }

    public void pause() {
        endSection();
        ready = false;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        sectionStart = -1;
    }

    public boolean beginSection() {
        if (!ready || sectionStart >= 0 || getTotal() >= recordSetting.getMaxRecordDuration()) {
            return false;
        }
        sectionStart = SystemClock.uptimeMillis();
        if (stateListener != null) {
            stateListener.onRecordStarted();
        }
        handler.postDelayed(tick, TICK_MS);
        return true;
    }

    public boolean endSection() {
        if (sectionStart < 0) {
            return false;
        }
        handler.removeCallbacks(tick);
        long duration = Math.min(running(), recordSetting.getMaxRecordDuration() - getTotal());
        sectionStart = -1;
        if (stateListener != null) {
            stateListener.onRecordStopped();
        }
        if (duration <= 0) {
            if (stateListener != null) {
                stateListener.onDurationTooShort();
            }
            return false;
        }
        File section = new File(cacheDir(), "pl-section-" + System.nanoTime() + ".mp4");
        try {
            // What the stand-in captured: the section's length, so the joined file is not empty.
            OutputStream os = new FileOutputStream(section);
            os.write(("section " + duration + " ms\n").getBytes());
            os.close();
        } catch (IOException e) {
            // the section is still counted; concatSections skips a missing file
        }
        sectionPaths.add(section.getAbsolutePath());
        sectionDurations.add(duration);
        if (stateListener != null) {
            stateListener.onSectionIncreased(duration, getTotal(), sectionPaths.size());
        }
        return true;
    }

    public boolean deleteLastSection() {
        if (sectionStart >= 0 || sectionPaths.isEmpty()) {
            return false;
        }
        new File(sectionPaths.remove(sectionPaths.size() - 1)).delete();
        long duration = sectionDurations.remove(sectionDurations.size() - 1);
        if (stateListener != null) {
            stateListener.onSectionDecreased(duration, getTotal(), sectionPaths.size());
        }
        return true;
    }

    public void concatSections(final PLVideoSaveListener listener) {
        concatCancelled = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (concatCancelled) {
                    listener.onSaveVideoCanceled();
                    return;
                }
                String path = recordSetting.getVideoFilepath();
                if (sectionPaths.isEmpty()) {
                    listener.onSaveVideoFailed(ERROR_SAVE);
                    return;
                }
                try {
                    join(path);
                } catch (IOException e) {
                    listener.onSaveVideoFailed(ERROR_SAVE);
                    return;
                }
                listener.onProgressUpdate(1f);
                listener.onSaveVideoSuccess(path);
            }
        });
    }

    public void cancelConcat() {
        concatCancelled = true;
    }

    public void switchCamera() {
    }

    public void updateFaceBeautySetting(PLFaceBeautySetting setting) {
    }

    /** There is no camera, so no exposure compensation either. */
    public int getMaxExposureCompensation() {
        return 0;
    }

    public int getMinExposureCompensation() {
        return 0;
    }

    private long running() {
        return (long) ((SystemClock.uptimeMillis() - sectionStart) * speed);
    }

    private long getTotal() {
        long total = 0;
        for (long d : sectionDurations) {
            total += d;
        }
        return total;
    }

    private File cacheDir() {
        File dir = new File(recordSetting.getVideoCacheDir());
        dir.mkdirs();
        return dir;
    }

    private void join(String path) throws IOException {
        File out = new File(path);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            for (String sectionPath : sectionPaths) {
                File section = new File(sectionPath);
                if (!section.exists()) {
                    continue;
                }
                InputStream is = new FileInputStream(section);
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
}
