/*
 * Adds horizontal spacing between list items by alternating sides. An item at an even adapter
 * position gets the gap on its right edge and an odd one on its left, so positions 0 and 1 end up
 * 2 × space apart.
 */
package com.callavo.pigtv.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 偶数位置的条目右侧留出间距，奇数位置的条目左侧留出间距
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.right = space;
        } else {
            outRect.left = space;
        }
    }
}
