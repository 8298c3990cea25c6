// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh, not served here):
// the members the app calls on a refresh layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean isRefreshing();

    boolean isLoading();
}
