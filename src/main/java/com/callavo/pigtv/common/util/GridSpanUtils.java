/*
 * setSpanSizeCallback forwards attachment to the inner adapter and, for a GridLayoutManager,
 * installs a lookup that asks the callback for each position's span, passing along the previous
 * lookup. setFullSpan does the same job for staggered grids, one holder at a time.
 */
package com.callavo.pigtv.common.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * 包装 Adapter 在网格里让某些位置（如表头表尾）占满一行
 */
public class GridSpanUtils {

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    /**
     * 网格布局时换上由 callback 决定跨度的 SpanSizeLookup，并让内层 Adapter 也收到 attach
     */
    public static void setSpanSizeCallback(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView, final SpanSizeCallback callback) {
        // Lets the inner adapter receive the attach callback itself.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Layout managers that are not grids are left unchanged, apart from the attach call above.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured before it is replaced, so the callback can fall back to the earlier spans
            // for ordinary positions.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * 瀑布流布局中让该项占满一行
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        // Layout params of any other type, or null params, leave the holder unchanged.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
