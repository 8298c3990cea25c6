/*
 * Watches a RecyclerView and calls onLoadMore when scrolling stops with the last visible item
 * within the final two positions, and onIdle otherwise. onScrolled works out that last visible
 * position for the layout manager in use and stores it in lastVisibleItem. onScrollStateChanged
 * reads it whenever the scroll state changes. Subclasses supply onLoadMore and may override
 * onIdle.
 */
package com.callavo.pigtv.common.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.callavo.pigtv.common.util.LogUtils;

/**
 * <p/>
 * Description: 加载更多监听
 */

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener implements LoadMoreListener {
    private String tag = getClass().getSimpleName();
    protected LayoutType layoutType;
    private int lastVisibleItem;
    private int[] lastPositions;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //取出layoutmanager 判断排列方式，计算出lastVisibleItem
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout type is detected on the first scroll and cached. Any other manager type
        // throws, and later scrolls reuse the cached type without checking again.
        if (layoutType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutType = LayoutType.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutType = LayoutType.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutType = LayoutType.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutType) {
            case LINEAR:
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Allocated once with one slot per span and refilled on every scroll.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisibleItem = findMaxPosition(lastPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        this.scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Called for every state change, so dragging and settling also reach onIdle.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Example: with 20 items, a last visible position of 18 meets 18 >= 20 - 2 and loads more
        // once idle, while 17 goes to onIdle. A layout with no children always goes to onIdle.
        if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= totalItemCount - 2) {
            LogUtils.logInfo("pig_refresh", "is loading more  visibleItemCount:" + visibleItemCount + "===totalItemCount:" + totalItemCount +
                    "===lastVisibleItemPosition:" + lastVisibleItem + "===currentScrollState:" + this.scrollState);
            onLoadMore();
        } else {
            onIdle();
        }

    }

    /**
     * Takes the largest of the per-span last positions, e.g. 7, 9 and 8 give 9; positions must
     * hold at least one value.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int position : positions) {
            max = position > max ? position : max;
        }
        return max;
    }


    @Override
    public void onIdle() {

    }

    public enum LayoutType {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

}
