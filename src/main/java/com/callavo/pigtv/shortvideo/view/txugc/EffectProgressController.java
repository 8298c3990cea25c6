/*
 * Converts between milliseconds and pixels on a timeline viewWidth pixels wide for a fixed
 * duration. Setting the time clamps it, then moves the VideoProgressView cursor and the attached
 * ColorfulProgress. Cursor drags go the other way, turning x into a time and passing it to the
 * seek listener. Until setViewWidth is called, every conversion gives 0.
 */
package com.callavo.pigtv.shortvideo.view.txugc;

/**
 * 特效时间轴的控制：把时间（毫秒）换算成 VideoProgressView 上的位置，
 * 拖动时间轴时换算回时间并通知 ProgressSeekListener。
 */
public class EffectProgressController {

    public interface ProgressSeekListener {
        void onVideoProgressSeek(long time);

        void onVideoProgressSeekFinish(long time);
    }

    private final long durationMs;
    private int viewWidth;
    private long currentTimeMs;
    private VideoProgressView videoProgressView;
    private ColorfulProgress colorfulProgress;
    private ProgressSeekListener seekListener;

    public EffectProgressController(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setVideoProgressView(VideoProgressView view) {
        videoProgressView = view;
        view.setOnCursorDragListener(new VideoProgressView.OnCursorDragListener() {
            @Override
            public void onCursorDrag(float x, boolean finished) {
                long time = xToTime(x);
                // The time is clamped and the cursor placed again before the listener sees
                // currentTimeMs.
                setCurrentTimeMs(time);
                if (seekListener != null) {
                    if (finished) {
                        seekListener.onVideoProgressSeekFinish(currentTimeMs);
                    } else {
                        seekListener.onVideoProgressSeek(currentTimeMs);
                    }
                }
            }
        });
    }

    public void setProgressSeekListener(ProgressSeekListener listener) {
        seekListener = listener;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * 整段视频在时间轴上的宽度
     */
    public int getTotalWidth() {
        return viewWidth;
    }

    public void addColorfulProgress(ColorfulProgress progress) {
        colorfulProgress = progress;
        // Attached to the progress view only if it has no parent yet, so a repeat call doesn't add
        // it twice.
        if (videoProgressView != null && progress.getParent() == null) {
            videoProgressView.addView(progress);
        }
        progress.setCurrent(timeToX(currentTimeMs), currentTimeMs);
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    /**
     * 超出 0~时长 的时间按两端处理
     */
    public void setCurrentTimeMs(long timeMs) {
        currentTimeMs = Math.max(0, Math.min(timeMs, durationMs));
        float x = timeToX(currentTimeMs);
        if (videoProgressView != null) {
            videoProgressView.setCursorX(x);
        }
        if (colorfulProgress != null) {
            colorfulProgress.setCurrent(x, currentTimeMs);
        }
    }

    private float timeToX(long timeMs) {
        // With a width of 600 and a duration of 30000, 15000 ms maps to x 300; a duration of zero
        // or less maps every time to 0.
        return durationMs <= 0 ? 0 : viewWidth * timeMs / (float) durationMs;
    }

    private long xToTime(float x) {
        if (viewWidth <= 0) {
            return 0;
        }
        // x is clamped to 0..viewWidth, so x 300 on a 600px, 30000 ms timeline gives 15000.
        return (long) (Math.max(0, Math.min(x, viewWidth)) * durationMs / viewWidth);
    }
}
