/*
 * Sends an anchor management action of the given type against a target user, passed as dstuid, and
 * maps the reply onto CallBack. A transport failure and a reply that parses to nothing both call
 * error(4130). A parsed reply with code 200 calls success, and any other code calls neterror.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class AnchorManageRequest {
    private static final String TAG = AnchorManageRequest.class.getSimpleName();
    /**
     * success carries only the literal "success", so callers learn nothing more than that the
     * server accepted the action.
     */
    public interface CallBack{
        public void success(Object object);
        public void error(int code);
        public void neterror(int code, String msg);
    }

    public static void manager(final String type, String uid, final CallBack callback) {
        // Both parameters are logged before the request is built.
        LogUtils.logInfo(TAG, "type = " + type);
        LogUtils.logInfo(TAG, "dstuid = " + uid);
        String url = Api.getBaseURL() + "live/anchormanage";
        SimpleRequestHelper.get().url(url).addParams("type",type).addParams("dstuid", uid).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo(TAG,"onError" + e.getMessage());
                // callback is called without a null check here and in onResponse, so it must be
                // non-null.
                callback.error(4130);
            }

            @Override
            public void onResponse(String response) {
                // A null body yields no callback at all.
                if (response!=null) {
                    LogUtils.logInfo(TAG, "response : " + response.toString());
                    Gson gson = new Gson();
                    // A malformed body is treated the same as a null parse result.
                    BaseResponse rsp;
                    try {
                        // Gson's syntax errors subclass JsonParseException, so they are caught
                        // here as well and end in error(4130).
                        rsp = gson.fromJson(response,BaseResponse.class);
                    } catch (JsonParseException e) {
                        rsp = null;
                    }
                    if (rsp != null) {
                        if (rsp.getCode()==200) {
                            callback.success("success");
                        }else{
                            // Non-200 codes go to neterror with the server's code and message.
                            // error(4130) is used when no usable server response is obtained.
                            callback.neterror(rsp.getCode(), rsp.getMessage());
                        }
                    } else {
                        callback.error(4130);
                    }

                }
            }
        });
    }
}
