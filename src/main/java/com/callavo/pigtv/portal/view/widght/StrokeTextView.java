/*
 * Draws text with an outline. Before the normal TextView drawing, it paints the same string eight
 * times in the edge color, each copy shifted by strokeWidth pixels in one direction around the
 * baseline. setText keeps a String copy for these passes, and onMeasure widens the view to make
 * room.
 */
package com.callavo.pigtv.portal.view.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class StrokeTextView extends TextView {
    private int strokeWidth = 1; // 文字描边宽度，像素

    private Paint paint;

    /**
     * Computed once from the font metrics at construction; a later text size change does not
     * update them or the paint.
     */
    private float textHeight;
    private float textBottom;
    private String text;

    public StrokeTextView(Context context) {
        super(context);
        initPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Reads getTextSize() after the super constructor has applied the attributes, so the outline
     * starts at the same size as the text.
     */
    private void initPaint() {
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setColor(getResources().getColor(R.color.color_of_textedge));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textBottom = fontMetrics.bottom;
        textHeight = fontMetrics.bottom - fontMetrics.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Widths outside 1 to 3 skip the outline, and onMeasure skips the extra width under the
        // same test.
        if (strokeWidth > 0 && strokeWidth < 4) {
            float baseX = getCompoundPaddingLeft() + (getLayout() != null ? getLayout().getLineLeft(0) : 0);
            // With paddingTop 4, top -30 and bottom 8, textHeight is 38 and baseY is 4 + 38 - 8 =
            // 34, the first baseline. The whole string is outlined as one line at the first line's
            // left offset.
            float baseY = getPaddingTop() + textHeight - textBottom;
            canvas.drawText(text, baseX, baseY - strokeWidth, paint); // 上
            canvas.drawText(text, baseX, baseY + strokeWidth, paint); // 下
            canvas.drawText(text, baseX + strokeWidth, baseY, paint); // 右
            canvas.drawText(text, baseX + strokeWidth, baseY + strokeWidth, paint); // 右下
            canvas.drawText(text, baseX + strokeWidth, baseY - strokeWidth, paint); // 右上
            canvas.drawText(text, baseX - strokeWidth, baseY, paint); // 左
            canvas.drawText(text, baseX - strokeWidth, baseY + strokeWidth, paint); // 左下
            canvas.drawText(text, baseX - strokeWidth, baseY - strokeWidth, paint); // 左上
        }
        // super.onDraw runs last so the normal text lands on top of the offset copies.
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // null becomes an empty string so drawText in onDraw always has a value, and invalidate
        // redraws the outline with the new text.
        this.text = text == null ? "" : text.toString();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (strokeWidth > 0 && strokeWidth < 4) {
            // Adds strokeWidth pixels to the width only; the height is left as measured.
            setMeasuredDimension(getMeasuredWidth() + strokeWidth, getMeasuredHeight());
        }
    }
}
