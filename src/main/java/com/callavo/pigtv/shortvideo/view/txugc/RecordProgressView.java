/*
 * Draws recording progress as a bar scaled to maxDuration, with a 2 px divider at each stored clip
 * end and a min-duration marker. clipComplete, deleteLast and selectLast keep clipEnds in step
 * with progress. The view stores all state itself and redraws on each change.
 */
package com.callavo.pigtv.shortvideo.view.txugc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段录制进度条：宽度对应最长时长，已完成的分段之间留出分隔，最短时长处画一条标记，
 * selectLast 选中的最后一段以另一种颜色显示，deleteLast 把它删掉。
 */
public class RecordProgressView extends View {

    private final Paint progressPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final Paint minPaint = new Paint();

    private int minDuration;
    /**
     * Starts at 1 so perMs in onDraw never divides by zero before setMaxDuration is called.
     */
    private int maxDuration = 1;
    private int progress;
    // 已完成分段的结束时间（毫秒），递增
    private final List<Integer> clipEnds = new ArrayList<>();
    private boolean lastSelected;

    public RecordProgressView(Context context) {
        super(context);
        init();
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        progressPaint.setColor(Color.parseColor("#ff6991"));
        selectedPaint.setColor(Color.parseColor("#b0002a"));
        dividerPaint.setColor(Color.WHITE);
        minPaint.setColor(Color.WHITE);
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
        invalidate();
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    /**
     * 已录制的总时长（毫秒）
     */
    public void setProgress(int progress) {
        // Progress is capped at maxDuration. A new value also clears the selection of the last
        // clip.
        this.progress = Math.min(progress, maxDuration);
        lastSelected = false;
        invalidate();
    }

    /**
     * 当前时长处结束一段
     */
    public void clipComplete() {
        // Stores an end only when progress has moved past the previous end, so a repeated call or
        // an empty clip adds nothing and clipEnds stays increasing.
        if (progress > lastClipEnd()) {
            clipEnds.add(progress);
        }
        invalidate();
    }

    public void selectLast() {
        lastSelected = !clipEnds.isEmpty();
        invalidate();
    }

    public void deleteLast() {
        if (!clipEnds.isEmpty()) {
            clipEnds.remove(clipEnds.size() - 1);
        }
        // Progress falls back to the end of the clip that remains: with ends [3000, 5000],
        // deleteLast leaves [3000] and progress 3000.
        progress = lastClipEnd();
        lastSelected = false;
        invalidate();
    }

    /**
     * 已录制的段数，正在录的一段也算
     */
    public int getProgressTimes() {
        // With ends [3000] and progress 4500, the result is 2.
        return clipEnds.size() + (progress > lastClipEnd() ? 1 : 0);
    }

    /**
     * Does not call invalidate, so the view keeps its old drawing until the next change.
     */
    public void release() {
        clipEnds.clear();
        progress = 0;
        lastSelected = false;
    }

    private int lastClipEnd() {
        return clipEnds.isEmpty() ? 0 : clipEnds.get(clipEnds.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float perMs = width / (float) maxDuration;
        // The selected clip starts at the second-to-last end, or at 0 when there is only one clip.
        int selectedStart = clipEnds.size() > 1 ? clipEnds.get(clipEnds.size() - 2) : 0;
        if (lastSelected) {
            // While a clip is selected, the bar ends at the last clip end, not at progress.
            canvas.drawRect(0, 0, selectedStart * perMs, height, progressPaint);
            canvas.drawRect(selectedStart * perMs, 0, lastClipEnd() * perMs, height, selectedPaint);
        } else {
            canvas.drawRect(0, 0, progress * perMs, height, progressPaint);
        }
        for (int end : clipEnds) {
            canvas.drawRect(end * perMs - 2, 0, end * perMs, height, dividerPaint);
        }
        // The marker is hidden once progress reaches minDuration.
        if (minDuration > 0 && progress < minDuration) {
            canvas.drawRect(minDuration * perMs - 2, 0, minDuration * perMs, height, minPaint);
        }
    }
}
