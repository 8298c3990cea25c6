/*
 * Wraps a RecyclerView in a SwipeRefreshLayout. A pull-down becomes onRefresh, and a downward
 * scroll that reaches the end of the list becomes onLoadMore. The refreshing and loadingMore flags
 * stop each kind of request from starting again while it runs, and block load-more during a
 * refresh. The caller must call setPullLoadMoreCompleted when its data arrives, or no further
 * request of that kind fires. Each refresh re-enables loading more, which setIsLoadMore(false)
 * turns off.
 */
package com.alvotro.commonlib.widget.pullloadrecyclerrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新、滑到底部加载更多的 RecyclerView
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    /**
     * Set when a refresh starts; cleared only by setPullLoadMoreCompleted or setRefreshing(false).
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * true at the start, so the first bottom reach can load before any refresh.
     */
    private boolean hasMore = true;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts as a vertical linear list; the other layout setters replace the layout manager.
        setLinearLayout();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the bottom is reached. A list too short to scroll never scrolls, so it
                // never loads more this way.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setStaggeredGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Whether loading more is still allowed; false once the last page came.
     */
    public void setIsLoadMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isRefresh() {
        return refreshing;
    }

    public void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
        // Turning the spinner on from code also starts a refresh and calls onRefresh, but only
        // when none is running.
        if (refreshing && !this.refreshing) {
            refresh();
        }
        // Passing false clears only this flag and leaves loadingMore as it was, unlike
        // setPullLoadMoreCompleted.
        this.refreshing = refreshing;
    }

    public void refresh() {
        // The swipe gesture also arrives here, so a second pull while a refresh runs calls
        // nothing.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // A refresh starts over from the beginning, so loading more is allowed again even after
        // setIsLoadMore(false).
        hasMore = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void loadMore() {
        if (refreshing || loadingMore || !hasMore) {
            return;
        }
        // Set even when no listener is attached, so loading more stays blocked until
        // setPullLoadMoreCompleted.
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /**
     * Ends a refresh or a load, so the next one may start.
     */
    public void setPullLoadMoreCompleted() {
        refreshing = false;
        loadingMore = false;
        // Hides the spinner for either kind of request.
        swipeRefreshLayout.setRefreshing(false);
    }
}
