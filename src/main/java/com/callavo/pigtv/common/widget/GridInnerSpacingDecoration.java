/*
 * Adds spacing between grid cells from each item's adapter position: a left gap for every column
 * but the first, and a top gap of three times the spacing for every row but the first. Outer edges
 * get no offset.
 */
package com.callavo.pigtv.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridView的ItemDecoration
 *
 */
public class GridInnerSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    /**
     * Column count; it is the divisor for the column check, so it must be non-zero.
     */
    private int spanCount;

    public GridInnerSpacingDecoration(int spacing) {
        this(spacing, 2);
    }

    public GridInnerSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with spanCount 3 and spacing 4: position 4 gets left 4 and top 12, while
        // position 0 gets neither.
        if (parent.getChildAdapterPosition(view) % spanCount != 0) { //不是第一列，左边设spacing
            outRect.left = spacing;
        }

        if (parent.getChildAdapterPosition(view) >= spanCount) { //不是第一行，顶部设3倍spacing
            outRect.top = spacing * 3;
        }
    }
}
