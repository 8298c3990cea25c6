/*
 * Sends a kick request for a user in a live room and reports the outcome through a three-method
 * callback. The reply is mapped to BaseResponse with Gson. Code 200 becomes success, any other
 * code becomes neterror with the server message, and a body that yields no object becomes
 * error(4130).
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class KickRoomRequest {

    private static final String TAG = KickRoomRequest.class.getSimpleName();
    public interface CallBack{
        void success(Object data);
        void neterror(int code, String desc);
        void error(int code);
    }
    public static void kick(String anchorid, String dstuid, final KickRoomRequest.CallBack callback){
        LogUtils.logInfo(TAG, "anchored = " + anchorid);
        LogUtils.logInfo(TAG, "dstuid = " + dstuid);
        String url = Api.getBaseURL() + "live/kick";
        SimpleRequestHelper.get()
                .url(url)
                .addParams("anchoruid", anchorid)
                .addParams("dstuid", dstuid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network failures are only logged, and the callback is not called.
                        LogUtils.logInfo(TAG,"onError" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                    // A null body is neither parsed nor reported, so no callback fires.
                    if (response != null) {
                        LogUtils.logInfo(TAG, "response : " + response.toString());
                        Gson gson = new Gson();
                        BaseResponse result = null;
                        try {
                            // Gson's JsonSyntaxException is a subclass of JsonParseException, so
                            // malformed JSON is caught and leaves result null.
                            result = gson.fromJson(response, BaseResponse.class);
                        } catch (JsonParseException e) {
                            LogUtils.logInfo(TAG, "parse error " + e.getMessage());
                        }
                        // Gson returns null for an empty body, which is routed to error(4130).
                        // Malformed text is routed the same way.
                        if(result != null) {
                            if (result.getCode() == 200) {
                                // No data from the reply is passed on; success always receives the
                                // fixed string "success".
                                callback.success("success");
                            } else {
                                callback.neterror(result.getCode(), result.getMessage());
                            }
                        }else {
                            callback.error(4130);
                        }

                    }
                    }
                });
    }


}
