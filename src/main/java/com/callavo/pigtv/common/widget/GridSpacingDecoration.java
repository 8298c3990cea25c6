/*
 * Sets inner grid spacing from adapter positions. Items outside the first column get the spacing
 * on their left, and items below the first row get three times the spacing on top, so the outer
 * edges stay flush.
 */
package com.callavo.pigtv.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridView的ItemDecoration
 *
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    /**
     * Grid column count; it is used as a modulo divisor, so zero would throw.
     */
    private int spanCount;

    public GridSpacingDecoration(int spacing) {
        this(spacing, 2);
    }

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with spanCount 2 and spacing 5: position 3 is in column 1 and gets left 5; since
        // 3 >= 2 it also gets top 15.
        if (parent.getChildAdapterPosition(view) % spanCount != 0) { //不是第一列，左边设spacing
            outRect.left = spacing;
        }

        if (parent.getChildAdapterPosition(view) >= spanCount) { //不是第一行，顶部设3倍spacing
            outRect.top = spacing * 3;
        }
    }
}
