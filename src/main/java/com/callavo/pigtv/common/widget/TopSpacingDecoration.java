/*
 * Puts a fixed gap above every RecyclerView item except the one at adapter position 0. The result
 * is even spacing between items, with nothing above the first one.
 */
package com.callavo.pigtv.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 顶部spacing
 *
 */
public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap height in pixels, applied as the top offset of every item after the first.
     */
    private int spacing;

    public TopSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {//第一条没有上分割线
            outRect.top = spacing;
        }
    }
}
