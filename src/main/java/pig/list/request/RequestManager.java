/*
 * Lazy singleton that keeps a list of registered request listeners and sends each RequestPacket as
 * a GET request. execute2 adds the common parameters and then the packet's own, runs the request,
 * and stores the response body or the error message in the packet's result before calling back.
 */
package pig.list.request;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 管理请求，既作工具类使用，也作观察者模式的角色管理
 *
 */
public class RequestManager{
    private List<RequestListener2> listeners = new ArrayList<RequestListener2>();
    private static RequestManager instance;
    private static boolean debug = true;

    private RequestManager(){

    }

    public static synchronized RequestManager getInstance(){
        if( instance == null ){
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * 注册观察者
     * @param l
     */
    public void register(RequestListener2 l){
        // The contains check keeps a listener from being added twice, so a single unregister
        // removes it.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * 不激活观察者
     * @param l
     */
    public void unregister(RequestListener2 l){
        if( listeners.contains(l) ){
            listeners.remove(l);
        }
    }

    public void execute2(RequestPacket packet){
        Iterator<Map.Entry<String, String>> it = packet.params.entrySet().iterator();

        RequestListener2 target = null;
        // Finds the packet's listener among the registered ones by equals; if it is not
        // registered, target stays null.
        for(RequestListener2 l : listeners){
            if( l.equals(packet.listener) )
                target = l;
        }

        final RequestPacket req = packet;
        final RequestListener2 listener = target;

        GetBuilder builder = new GetBuilder().url(packet.url);
        builder = SimpleRequestHelper.makeCommonPrams(builder);
        while( it.hasNext() ){
            Map.Entry<String, String> entry = it.next();
            builder.addParams(entry.getKey(), entry.getValue());
        }

        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                req.result = e.getMessage();
                // Errors reach the listener only while it is registered, which is why
                // RemoteDataLoader registers itself in its constructor.
                if( listener != null ){
                    listener.onError(req);
                }
            }

            public void handleResponse(String response) {
                if (debug) LogUtils.logInfo(this, "请求成功！返回结果");
                req.result = response;
                // Success goes straight to the packet's own listener, whether it is registered or
                // not.
                req.listener.onResponse(req);
            }
        });
    }

    public void cancel(RequestPacket packet){

    }



}
