/*
 * Paints flat divider bars over a RecyclerView's visible children after they are drawn. onDrawOver
 * picks one of two shapes from the orientation given at construction. One is a bar below each
 * child across the padded width; the other is a bar right of each child across the padded height.
 * Color and thickness come from setters, and the thickness stays 0 until setDividerSize is called,
 * which gives zero-area bars.
 */
package com.callavo.pigtv.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private Paint paint;
    private int orientation;
    private int dividerColor;
    private int dividerSize;

    public RecyclerDividerDecoration() {
        // The no-argument form picks HORIZONTAL_LIST, which draws a bar beneath each child.
        this(HORIZONTAL_LIST);
    }

    public RecyclerDividerDecoration(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Any value other than HORIZONTAL_LIST takes the vertical branch, not only VERTICAL_LIST.
        if(orientation == HORIZONTAL_LIST) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        paint.setColor(dividerColor);
    }
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }
    protected void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The bar starts past the child's right edge plus its right margin. For example, right
            // 200, margin 4 and size 2 give x from 204 to 206.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }

    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The same idea applies vertically: bottom 300, margin 0 and size 1 paint from y 300
            // to 301 across the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
