/*
 * Draws a filled bar along the bottom of the view, between edges pushed in through
 * onPositionChanged. That method stores the edges and asks for a redraw. The mode decides whether
 * the bar spans the edges or has a fixed width centred between them. Only the first color passed
 * to setColors is used.
 */
package com.alvotro.commonlib.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base.IPagerIndicator;

/**
 * 底部的线。mode 0：与标题等宽；2：宽度为 lineWidth，居中于标题
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Any value other than MODE_EXACTLY, unknown values included, makes the bar span the given
     * edges.
     */
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    /**
     * Bar thickness, 6 by default; the bar fills the bottom lineHeight of the view.
     */
    private float lineHeight = 6;
    private float left;
    private float right;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    @Override
    public void onPositionChanged(float left, float right) {
        this.left = left;
        this.right = right;
        // Without invalidate the bar would stay at its old place until something else redraws the
        // view.
        invalidate();
    }

    /**
     * The drawn line's left edge: with mode 2 and lineWidth 50 over a title from 0 to 100 it is 25.
     */
    public float getLineLeft() {
        return mode == MODE_EXACTLY ? (left + right - lineWidth) / 2 : left;
    }

    public float getLineRight() {
        // Mirrors getLineLeft: in mode 2 with lineWidth 50 over a title from 0 to 100 it gives (0
        // + 100 + 50) / 2 = 75.
        return mode == MODE_EXACTLY ? (left + right + lineWidth) / 2 : right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(getLineLeft(), getHeight() - lineHeight, getLineRight(), getHeight(), paint);
    }
}
