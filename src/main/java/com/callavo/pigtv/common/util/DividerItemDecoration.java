/*
 * Draws a divider under each item of a RecyclerView and reserves room for it. getItemOffsets
 * pushes every item down by dividerSize pixels, and onDraw paints into that gap with a themed or
 * supplied Drawable, a filled rectangle in a given color, or both. The constructor decides which
 * of these is used and sets dividerSize; the two-argument one keeps the default of 2.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once in the base constructor to get the theme's list divider drawable, which every
     * constructor starts from.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;
    private int orientation;
    /**
     * 分割线宽度
     */
    private int dividerSize=2;

    /**
     * Only the color constructor creates it; while it is null, no rectangle is drawn.
     */
    private Paint paint;

    public DividerItemDecoration(Context context, int orientation) {
        // Any other value throws, so the orientation field only ever holds VERTICAL or HORIZONTAL.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme drawable, and its intrinsic height becomes the gap size, so the
        // drawable needs a real height (getIntrinsicHeight gives -1 when it has none).
        divider = ContextCompat.getDrawable(context, drawableId);
        //获取分割线尺寸
        dividerSize = divider.getIntrinsicHeight();
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        // The theme drawable loaded by this call stays in place. When the theme supplies one,
        // drawVertical paints it first and then covers the same bounds with the colored rectangle.
        this(context, orientation);
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        //设置填充
        paint.setStyle(Paint.Style.FILL);
    }


    /**
     * 设置分割线占用的偏移量
     *
     * @param outRect Rect that controls the dimensions of the divider
     * @param view    The item view
     * @param parent  RecyclerView that dividers will be placed inside of
     * @param state   The current state of RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //设置偏移量

        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A VERTICAL list gets a bar below each child spanning the padded width. A
        // HORIZONTAL list gets a bar below each child spanning the padded width.
        if (orientation == LinearLayoutManager.VERTICAL) {
            this.drawVertical(c, parent);
        } else {
            this.drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The bar starts below the child's bottom margin and is dividerSize tall, so it fills
            // the gap reserved by getItemOffsets; for example, bottom 100, margin 4 and size 2
            // give a bar from 104 to 106.
            final int bottom = child.getBottom() + params.bottomMargin;
            final int top = bottom + dividerSize;
            if (divider != null) {
                divider.setBounds(left, bottom, right, top);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, bottom, right, top, paint);
            }

        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight()
                - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
