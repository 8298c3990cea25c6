/*
 * Draws a horizontal divider under each list item of a RecyclerView and reserves room for it. The
 * divider is either a drawable (the theme's list divider by default, or a given resource) or a
 * solid colored rectangle painted with a Paint. getItemOffsets leaves dividerHeight pixels below
 * each item, and onDraw paints into that strip on every frame, spanning the parent's width inside
 * its padding.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The single theme attribute looked up in the constructor; index 0 of the resulting TypedArray
     * is this divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private Paint dividerPaint;
    /**
     * Divider thickness in pixels; stays 2 when the theme drawable is used, since that constructor
     * never reads the drawable's own height.
     */
    private int dividerHeight = 2;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; anything else fails fast before
        // any resource is read.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // 获取默认主题的属性
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        // May be null if the theme defines no list divider; the draw loop checks for null before
        // using it.
        divider = array.getDrawable(0);
        // The TypedArray must be recycled once read; it cannot be used after this call.
        array.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme divider loaded by the chained constructor, so only this resource is
        // drawn.
        this.divider = android.support.v4.content.ContextCompat.getDrawable(context, drawableId);
        // Thickness comes from the drawable itself, e.g. a shape declaring a 1px height yields a
        // 1px strip.
        dividerHeight = this.divider.getIntrinsicHeight();
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int color) {
        // The chained constructor still loads the theme divider, so when both are set the drawable
        // is drawn first and this paint's rectangle is painted over the same bounds.
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass put in outRect: no space on the left, top or right, and
        // dividerHeight below every item, including the last.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans from the parent's left padding to its measured width minus its right
        // padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        // Only children currently attached are iterated, so dividers are drawn just for visible
        // items.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child whose bottom is 300 with a bottom margin of 0 and a height of 2
            // gets a strip from 300 to 302.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (null != dividerPaint) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (null != dividerPaint) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
