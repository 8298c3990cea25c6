/*
 * A horizontal-style progress bar that, after the base bar is drawn, draws its whole-number
 * percentage. The text is right-aligned at the right padding edge, centred vertically, in a fixed
 * color about 12sp tall.
 */
package com.alvotro.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，右侧画出当前百分比
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.parseColor("#50C0CF"));
        // Multiplying 12 by scaledDensity makes the size follow the user's font scale, like 12sp.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * The percent shown, e.g. progress 30 of max 120 gives "25%".
     */
    public String getPercentText() {
        // A max of zero or less falls back to 100, which avoids a division by zero.
        int max = getMax() <= 0 ? 100 : getMax();
        // Integer division truncates: progress 1 of max 3 gives 33%.
        return getProgress() * 100 / max + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so subtracting the midpoint of descent and ascent puts the text's
        // vertical middle on the view's centre line.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(getPercentText(), getWidth() - getPaddingRight(), y, paint);
    }
}
