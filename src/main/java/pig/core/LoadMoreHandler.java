/*
 * Callback a LoadMoreView receives through setLoadMoreHandler to request more data.
 */
package pig.core;

/**
 * 处理加载更多
 */
public interface LoadMoreHandler {
    void onLoadMore();
}
