/*
 * Draws a row of fixed-pattern bars across the view and colours each one by where its left edge
 * falls against a trim range and a playback position, all in pixels. initTracks sizes the bar
 * array from the current width and resets the range to the whole track. onDraw runs initTracks
 * lazily on the first draw that has a width, keeping any range set earlier. The other setters only
 * store values and redraw.
 */
package com.callavo.pigtv.shortvideo.independentmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 配乐裁剪的音轨：一排竖条铺满宽度，裁剪范围内的竖条为白色，其中已播放的部分高亮。
 * 位置都以像素计，从音轨左端算起。
 */
public class MusicTrimView extends View {

    private static final int BAR_WIDTH_DP = 3;
    private static final int BAR_GAP_DP = 2;

    private final Paint outPaint = new Paint();
    private final Paint inPaint = new Paint();
    private final Paint playedPaint = new Paint();
    /**
     * Empty until the view has a width; each entry is a 0.3 to 1.0 fraction of the view height.
     */
    private float[] barHeights = new float[0];
    private int startPx;
    private int progressPx;
    /**
     * -1 means no end has been set yet, which onDraw reads as the full width.
     */
    private int endPx = -1;

    public MusicTrimView(Context context) {
        super(context);
        init();
    }

    public MusicTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        outPaint.setColor(Color.parseColor("#66ffffff"));
        inPaint.setColor(Color.WHITE);
        playedPaint.setColor(Color.parseColor("#ff6991"));
    }

    /**
     * 按当前宽度排好竖条，选中整条音轨
     */
    public void initTracks() {
        float density = getResources().getDisplayMetrics().density;
        int step = (int) ((BAR_WIDTH_DP + BAR_GAP_DP) * density);
        // At density 2 the step is 10px, so a 720px view gets 72 bars; before layout the width is
        // 0 and no bars are made.
        int count = step > 0 ? getWidth() / step : 0;
        barHeights = new float[count];
        for (int i = 0; i < count; i++) {
            // Heights come from a fixed sine and cosine pattern, not from audio data.
            barHeights[i] = 0.3f + 0.7f * Math.abs((float) Math.sin(i * 0.7) * (float) Math.cos(i * 0.23));
        }
        startPx = 0;
        endPx = getWidth();
        progressPx = 0;
        invalidate();
    }

    public void initProgress() {
        initTracks();
    }

    /**
     * 回到未播放的状态，范围不变
     */
    public void resetProgress() {
        progressPx = startPx;
        invalidate();
    }

    /**
     * start、end 为裁剪范围，progress 为播放到的位置
     */
    public void setProgress(int start, int progress, int end) {
        startPx = start;
        endPx = end;
        progressPx = progress;
        invalidate();
    }

    public void updateProgress(int start, int progress, int end) {
        setProgress(start, progress, end);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barHeights.length == 0 && getWidth() > 0) {
            int savedStart = startPx;
            int savedProgress = progressPx;
            int savedEnd = endPx;
            initTracks();
            // Only a range set before the first draw is kept; otherwise the full-track range from
            // initTracks stays.
            if (savedEnd > 0) {
                startPx = savedStart;
                progressPx = savedProgress;
                endPx = savedEnd;
            }
        }
        float density = getResources().getDisplayMetrics().density;
        float barWidth = BAR_WIDTH_DP * density;
        float step = (BAR_WIDTH_DP + BAR_GAP_DP) * density;
        int height = getHeight();
        int end = endPx < 0 ? getWidth() : endPx;
        for (int i = 0; i < barHeights.length; i++) {
            float left = i * step;
            Paint paint;
            // Bars are picked by their left edge: outside start..end they are dimmed, at or before
            // the progress they are highlighted, and the rest are plain.
            if (left < startPx || left > end) {
                paint = outPaint;
            } else if (left <= progressPx) {
                paint = playedPaint;
            } else {
                paint = inPaint;
            }
            float barHeight = barHeights[i] * height;
            canvas.drawRect(left, (height - barHeight) / 2, left + barWidth, (height + barHeight) / 2, paint);
        }
    }
}
