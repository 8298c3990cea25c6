package pig.list.remote;

import pig.core.BaseLoader;
import pig.core.CellProvider;
import pig.list.request.RequestPacket;

/**
 * 渲染数据
 */
public interface CellView<ItemType> extends CellProvider<ItemType> {
    //显示数据
    void showData(BaseLoader.LoadType type, RequestPacket packet);

    //加载完成的回调
    void onLoadFinished();
}
