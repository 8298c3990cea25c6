/*
 * Adds a load-more gate to the library's refresh layout. After inflation, a list scroll listener
 * calls loadMore. That method calls the handler only when loading more is enabled and not already
 * running, more data remains, no refresh is running and a handler is set. loadMoreComplete reopens
 * the gate and records whether more pages remain.
 */
package com.alvotro.commonlib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 下拉刷新（ultra-ptr 的 PtrFrameLayout），加上列表滑到底部时的加载更多：
 * 内容为 AbsListView 时，最后一项露出即回调 LoadMoreHandler，直到 loadMoreComplete 才会再次回调。
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public interface LoadMoreHandler {
        void loadMore();
    }

    private LoadMoreHandler loadMoreHandler;
    /**
     * Off by default, so setLoadMoreEnable(true) is needed before any load.
     */
    private boolean loadMoreEnable;
    private boolean loadingMore;
    /**
     * Only loadMoreComplete changes this; a refresh does not reset it.
     */
    private boolean hasMore = true;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Checked once, after inflation. Content that is not an AbsListView gets no load-more
        // listener, and setOnScrollListener replaces any scroll listener the list already had.
        if (getContentView() instanceof AbsListView) {
            ((AbsListView) getContentView()).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires on every scroll while the last item shows: with 10 items, first 6 and
                    // 4 visible gives 10 >= 10. The loadingMore flag turns these calls into one
                    // request, and an empty list never triggers.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    /**
     * 一次加载更多结束；hasMore 为 false 时不再加载
     */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }

    private void loadMore() {
        if (!loadMoreEnable || loadingMore || !hasMore || isRefreshing() || loadMoreHandler == null) {
            return;
        }
        // Set before the handler runs, so scroll events during the load are ignored until
        // loadMoreComplete.
        loadingMore = true;
        loadMoreHandler.loadMore();
    }
}
