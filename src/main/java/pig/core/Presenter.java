/*
 * Declares signatures only, with no state or default behaviour; every loading, paging and
 * registration rule lives in the implementing classes.
 */
package pig.core;

import java.util.List;

import pig.list.request.RequestPacket;

/**
 * 数据加载者：CellAdapter 通过它加载缓存、远程和更多数据，结果回调到 LoadCallback
 */
public interface Presenter {
    void setCallback(LoadCallback c);

    void loadCache();

    void loadRemote();

    void reset();

    void loadMore();

    boolean canLoadMore();

    void unregister();

    void register();

    //解析返回的数据
    List parseData(RequestPacket packet);
}
