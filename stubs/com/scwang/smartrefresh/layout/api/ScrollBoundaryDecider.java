// Stand-in for SmartRefreshLayout's ScrollBoundaryDecider (com.scwang.smartrefresh, not served here):
// tells the layout whether its content may be pulled down to refresh or up to load more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
