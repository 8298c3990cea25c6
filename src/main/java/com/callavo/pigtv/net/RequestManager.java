/*
 * Builds reusable requests: a caller sets a URL and any number of parameters on one instance, then
 * calls excute, which sends them through SimpleRequestHelper and reports the parsed JSON to a
 * CallBack. Code 200 passes the whole JSONObject to success, and other codes go to neterror.
 * Transport and parse failures produce the localized net_error text from the Context's string
 * resources.
 */
package com.callavo.pigtv.net;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    /**
     * Held for the lifetime of this object and read only to load R.string.net_error on failure.
     */
    private Context mContext;
    private String mUrl;
    /**
     * Accumulates across setParams calls and is never cleared, so a second excute on the same
     * instance resends earlier parameters. A repeated key keeps only its latest value.
     */
    private Map<String, String> params;

    public RequestManager(Context context) {
        mContext = context;
        params = new HashMap<String, String>();
    }

    public RequestManager setUrl(String url){
        mUrl = url;
        return this;
    }

    public RequestManager setParams(String key, String value){
        params.put(key,value);
        return this;
    }

    /**
     * Uses mUrl and params as they stand at call time, so setUrl must be called before this.
     */
    public void excute(final CallBack callback){
        SimpleRequestHelper.get()
                .url(mUrl)
                .addParams(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.error(mContext.getString(R.string.net_error));
                    }
                    @Override
                    public void onResponse(String response) {
                        // A null body fires no callback.
                        if (response != null){
                            LogUtils.logInfo("PortalFragment","response : "+response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null){
                                    // A missing "code" or "message" throws. The exception is
                                    // printed and error fires.
                                    if (jsonObject.getInt("code") == 200){
                                        // The full object, code included, is passed on, and
                                        // success receives it before the log line runs.
                                        callback.success(jsonObject);
                                        LogUtils.logInfo("PortalFragment","response : step2");
                                    }else {
                                        callback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.error(mContext.getString(R.string.net_error));
                            }
                        }

                    }
                });
    }

    public interface CallBack {
        public void success(Object obj);

        public void error(String msg);

        public void neterror(int code, String message);
    }
}
