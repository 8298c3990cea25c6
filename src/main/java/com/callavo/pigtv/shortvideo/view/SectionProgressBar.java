/*
 * Keeps a list of break times in total milliseconds and a START/PAUSE state, and onDraw scales
 * times to pixels by the view width over RecordConfig.videoMax. While in START, the bar grows from
 * the last break by the time since the last state change, and the view redraws itself about every
 * 50 ms.
 */
package com.callavo.pigtv.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.callavo.pigtv.shortvideo.config.RecordConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段录制进度条：宽度对应最长录制时长，已录的分段画到各断点，断点处画分隔；
 * START 状态下从最后一个断点起随时间伸长，PAUSE 时停在最后一个断点。
 */
public class SectionProgressBar extends View {

    public enum State {
        START, PAUSE
    }

    private final Paint progressPaint = new Paint();
    private final Paint breakPaint = new Paint();
    private final List<Long> breakPoints = new ArrayList<>();
    private State state = State.PAUSE;
    private long startUptime;

    public SectionProgressBar(Context context) {
        super(context);
        init();
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        progressPaint.setColor(Color.parseColor("#ff6991"));
        breakPaint.setColor(Color.WHITE);
    }

    public void setCurrentState(State state) {
        this.state = state;
        // Every state change restarts the clock, so elapsed time is measured from here whatever
        // the new state is.
        startUptime = SystemClock.uptimeMillis();
        postInvalidate();
    }

    /**
     * 在总时长 time（毫秒）处加一个断点
     */
    public void addBreakPointTime(long time) {
        breakPoints.add(time);
        postInvalidate();
    }

    public void removeLastBreakPoint() {
        if (!breakPoints.isEmpty()) {
            breakPoints.remove(breakPoints.size() - 1);
        }
        postInvalidate();
    }

    private long lastBreakPoint() {
        return breakPoints.isEmpty() ? 0 : breakPoints.get(breakPoints.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Max(1, ...) avoids dividing by zero; a 1000px bar with videoMax 15000 gives about
        // 0.067px per ms, so a break at 3000 sits at x 200.
        float perMs = getWidth() / (float) Math.max(1, RecordConfig.videoMax);
        long progress = lastBreakPoint();
        if (state == State.START) {
            progress = Math.min(RecordConfig.videoMax, progress + SystemClock.uptimeMillis() - startUptime);
        }
        canvas.drawRect(0, 0, progress * perMs, getHeight(), progressPaint);
        for (long point : breakPoints) {
            // Each break is a 2px white mark ending at its position.
            canvas.drawRect(point * perMs - 2, 0, point * perMs, getHeight(), breakPaint);
        }
        if (state == State.START) {
            postInvalidateDelayed(50);
        }
    }
}
