/*
 * Loader that requests pages through RequestPacket and RequestManager. loadRemote asks for the
 * stored page and loadMore for the next one; each lets prepareRequest add parameters and lets the
 * CellView see the packet before it is sent. When a response arrives, the page it asked for
 * becomes the stored page, parseData turns it into a list, and the callback receives that list
 * with the current load type.
 */
package pig.list.remote;

import java.util.List;

import com.callavo.pigtv.common.util.LogUtils;

import pig.core.BaseLoader;
import pig.list.request.RequestManager;
import pig.list.request.RequestPacket;

/**
 * 远程加载器
 */
public class RemoteDataLoader extends BaseLoader {
    private int requestType;
    private String url;
    /**
     * Set by each load call and read in onResponse, so a response is reported with the type of the
     * latest call, not of the call that sent it.
     */
    private BaseLoader.LoadType loadType;
    private CellView view;

    private int page = 1;

    private boolean logEnabled = true;

    public RemoteDataLoader(String url, int type){
        this.url = url;
        this.requestType = type;
        //初始化的时候需要注册，请求失败才能得到回调
        RequestManager.getInstance().register(this);
    }

    public void setView(CellView v){ this.view = v; }
    //------------------------------------------------------------
    // Presenter 接口实现
    //------------------------------------------------------------
    @Override
    public void loadCache() {
        this.loadType = BaseLoader.LoadType.Cache;

    }

    @Override
    public void loadRemote() {
        loadType = BaseLoader.LoadType.Remote;

        RequestPacket packet = RequestPacket.create(this);
        // Sends the stored page as is, which is 1 on a new loader.
        packet.params.put("page", getPage()+"");
        this.prepareRequest(packet);
        if(view!=null){
            view.showData(loadType, packet);
        }
        packet.send();
    }

    public void prepareRequest(RequestPacket p){
        //在子类中覆盖
        //填充更多参数
    }

    @Override
    public void loadMore() {
        super.loadMore();
        loadType = BaseLoader.LoadType.More;

        RequestPacket packet = RequestPacket.create(this);
        // Asks for one past the stored page without changing it: with page 1 this sends page 2,
        // and only the response moves page to 2.
        packet.params.put("page", (getPage()+1)+"");
        this.prepareRequest(packet);
        if(view!=null){
            view.showData(loadType, packet);
        }
        packet.send();
    }

    //------------------------------------------------------------
    // RequestListener接口实现
    //------------------------------------------------------------
    @Override
    public void onResponse(RequestPacket packet) {
        if(logEnabled) LogUtils.logInfo(this, "Observer 获得数据！");

        String indexPage = packet.params.get("page");
        // prepareRequest must leave a numeric page parameter in place, since parseInt throws on a
        // missing or non-numeric value.
        setPage(Integer.parseInt(indexPage));

        //解析数据
        List itemSize = parseData(packet);
        //回调listener
        callback.onLoadSuccess(loadType, itemSize);
    }

    @Override
    public void onError(RequestPacket error) {
        //注册为观察者状态的时候， 重写该方法需要回调
    }

    public void setPage(int page){
        this.page = page;
    }

    public int getPage(){
        return this.page;
    }

    //------------------------------------------------------------
    // 子类方法覆盖
    //------------------------------------------------------------
    /**
     * 子类覆盖方法
     */
    public Class getItemClass(){
        return null;
    }


    /**
     * 注册观察者对象
     * 底层网络请求需要观察者模式
     */
    @Override
    public void register() {
        RequestManager.getInstance().register(this);
    }

    /**
     * rm 移除该观察者对象
     */
    @Override
    public void unregister() {
        RequestManager.getInstance().unregister(this);
    }
}
