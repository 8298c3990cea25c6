/*
 * Callbacks RequestManager makes for a RequestPacket; it calls onResponse and onError but not
 * onStart or onFinish.
 */
package pig.list.request;

public interface RequestListener2 {
    /**
     * 请求回调方法
     */
    public void onResponse(RequestPacket packet);

    /**
     * 请求错误回调方法
     */
    public void onError(RequestPacket packet);

    public void onStart(RequestPacket packet);
    public void onFinish(RequestPacket packet);
}
