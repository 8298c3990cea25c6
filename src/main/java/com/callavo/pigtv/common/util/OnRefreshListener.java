package com.callavo.pigtv.common.util;

import pig.list.remote.PagingTrigger;

/**
 * 下拉刷新回调。SwipeListView 通过 PagingTrigger.bindLeftButton 通知刷新，这里转到 onRefresh。
 */
public interface OnRefreshListener extends PagingTrigger {

    void onRefresh();

    @Override
    default void bindLeftButton() {
        onRefresh();
    }
}
