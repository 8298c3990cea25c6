/*
 * Adds grid spacing while leaving adapter position 0 without any offset and counting the remaining
 * items from position 1. Columns and rows are derived from pos - 1, so spacing appears only
 * between cells, never on the outer left edge or above the first row.
 */
package com.callavo.pigtv.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridView的ItemDecoration
 *
 */
public class GridEdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    /**
     * Must be non-zero, since it is the divisor when columns are worked out.
     */
    private int spanCount;

    public GridEdgeSpacingDecoration(int spacing) {
        this(spacing, 2);
    }

    public GridEdgeSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);

        // Example with spanCount 2: pos 1 gets no offset, pos 2 gets left spacing, and pos 3 gets
        // top spacing only.
        if (pos != 0) {
            if ((pos - 1) % spanCount != 0) { //不是第一列，左边设spacing
                outRect.left = spacing;
            }

            if (pos - 1 >= spanCount) { //不是第一行，顶部设spacing
                outRect.top = spacing;
            }
        }

    }
}
