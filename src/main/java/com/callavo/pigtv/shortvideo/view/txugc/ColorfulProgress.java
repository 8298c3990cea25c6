/*
 * Keeps a list of coloured time blocks and paints each one as a full-height rectangle from startX
 * to endX. The controller pushes the cursor in through setCurrent. startMark opens a block at the
 * cursor and appends it, setCurrent stretches the open block, and endMark closes it at the
 * cursor's time and position.
 */
package com.callavo.pigtv.shortvideo.view.txugc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴上的特效色块：startMark 在当前位置开始一块，随进度伸长，endMark 结束；
 * 位置由 EffectProgressController 给出。
 */
public class ColorfulProgress extends View {

    /**
     * 一个特效色块，时间以毫秒计；endTimeMs 为 -1 表示还没结束
     */
    public static class ProgressMark {
        public long startTimeMs;
        public long endTimeMs = -1;
        public float startX;
        public float endX;
        public int color;
    }

    private final Paint paint = new Paint();
    private final List<ProgressMark> marks = new ArrayList<>();
    /**
     * The open block, or null; set by startMark and cleared by endMark, or by removeLastMark when
     * it removes that block.
     */
    private ProgressMark current;
    private float currentX;
    private long currentTimeMs;

    public ColorfulProgress(Context context) {
        super(context);
    }

    public void init(int width, int height) {
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    void setCurrent(float x, long timeMs) {
        currentX = x;
        currentTimeMs = timeMs;
        if (current != null) {
            // Never below startX, so dragging back before the start leaves a zero-width block
            // instead of a reversed one.
            current.endX = Math.max(current.startX, x);
        }
        invalidate();
    }

    public void startMark(int color) {
        current = new ProgressMark();
        current.color = color;
        current.startTimeMs = currentTimeMs;
        current.startX = currentX;
        current.endX = currentX;
        marks.add(current);
        invalidate();
    }

    public void endMark() {
        if (current != null) {
            // The end is pinned to at least the start: a start of 5000 with the cursor at 3000
            // ends at 5000.
            current.endTimeMs = Math.max(current.startTimeMs, currentTimeMs);
            current.endX = Math.max(current.startX, currentX);
            current = null;
        }
        invalidate();
    }

    /**
     * 删掉最后一块并返回它，没有时返回 null
     */
    public ProgressMark removeLastMark() {
        if (marks.isEmpty()) {
            return null;
        }
        ProgressMark mark = marks.remove(marks.size() - 1);
        // Clears the open block if it was the one removed, so later cursor moves don't stretch a
        // block that is no longer drawn.
        if (mark == current) {
            current = null;
        }
        invalidate();
        return mark;
    }

    public int getMarkListSize() {
        return marks.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ProgressMark mark : marks) {
            paint.setColor(mark.color);
            canvas.drawRect(mark.startX, 0, mark.endX, getHeight(), paint);
        }
    }
}
