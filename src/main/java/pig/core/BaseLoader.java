/*
 * No-op base for loaders: every Presenter and RequestListener2 method is empty, canLoadMore
 * reports false and parseData returns null, so subclasses override only what they use. The
 * callback set through setCallback is where subclasses report their results.
 */
package pig.core;

import java.util.List;

import pig.list.request.RequestListener2;
import pig.list.request.RequestPacket;

public class BaseLoader implements Presenter, RequestListener2{
    private static final boolean debug = true;
    protected LoadCallback callback;

    @Override
    public void setCallback(LoadCallback c){
        this.callback = c;
    }

    @Override
    public void loadCache() {

    }

    @Override
    public void loadRemote() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void unregister() {

    }

    @Override
    public void register() {

    }

    @Override
    public void onResponse(RequestPacket packet) {

    }

    @Override
    public void onError(RequestPacket packet) {

    }

    @Override
    public void onStart(RequestPacket packet) {

    }

    @Override
    public void onFinish(RequestPacket packet) {

    }

    @Override
    public List parseData(RequestPacket packet){
        return null;
    }

    /**
     * Tells the callback how to apply a result; CellAdapter appends for More and replaces its list
     * for Cache and Remote.
     */
    public static enum LoadType{
        Cache,
        Remote,
        More
    }

}
