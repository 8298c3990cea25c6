/*
 * Describes one GET request: the URL, parameters and listener go in, and RequestManager writes the
 * response or error message into result.
 */
package pig.list.request;

import java.util.HashMap;

import pig.core.BaseLoader;

public class RequestPacket {
    public HashMap<String, String> params = new HashMap<String, String>();
    public RequestListener2 listener;
    public String url;
    public String tag;
    public int code;
    public BaseLoader.LoadType loadType;

    public String result;

    public static RequestPacket create(RequestListener2 l){
        RequestPacket p = new RequestPacket();
        p.listener = l;
        return p;
    }

    /**
     * Hands the packet to the shared RequestManager.
     */
    public void send(){
        RequestManager.getInstance().execute2(this);
    }
}
