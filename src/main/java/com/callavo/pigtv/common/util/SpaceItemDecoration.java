/*
 * Item decoration that converts dp margins to pixels for each item using the view's density, and
 * drops the right margin for items in the last grid column.
 */
package com.callavo.pigtv.common.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格条目的四边间距（dp）。每行最后一列不加右边距。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int spanCount;

    public SpaceItemDecoration(int left, int top, int right, int bottom, int spanCount) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        int position = parent.getChildAdapterPosition(view);
        // The column is position modulo spanCount, so with spanCount 3 positions 2, 5 and 8 get no
        // right margin; position -1 or spanCount 0 keeps the margin.
        boolean lastColumn = spanCount > 0 && position >= 0 && position % spanCount == spanCount - 1;
        // Casting truncates, so 5 dp at density 2.75 gives 13 px.
        outRect.set((int) (left * density), (int) (top * density),
                lastColumn ? 0 : (int) (right * density), (int) (bottom * density));
    }
}
