/*
 * Callbacks for paging lists: onLoadMore near the end, else onIdle.
 */
package com.callavo.pigtv.common.listener;

/**
 * <p/>
 * Description:加载更多监听
 */
public interface LoadMoreListener {

    void onIdle();

    void onLoadMore();

}
