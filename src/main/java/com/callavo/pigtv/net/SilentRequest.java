/*
 * Sends a live/silent GET request for a type, an anchor uid and a target uid, and reports the
 * result through CallBack. Code 200 calls success with the literal string "success". Any other
 * parsed code calls neterror with the server's code and message. A body that Gson cannot turn into
 * a BaseResponse calls error(4130). A network failure or a null body calls nothing.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class SilentRequest {

    private static final String TAG = SilentRequest.class.getSimpleName();

    /**
     * callback must be non-null, because every parsed outcome calls it without a check.
     */
    public static void silent(String type, String anchoruid, String dstuid, final CallBack callback) {

        LogUtils.logInfo(TAG,"type = " + type);
        LogUtils.logInfo(TAG,"anchoruid = " + anchoruid);
        LogUtils.logInfo(TAG,"dstuid = " + dstuid);

        SimpleRequestHelper.get().url(Api.getBaseURL() + "live/silent")

                .addParams("type", type)
                .addParams("anchoruid", anchoruid)
                .addParams("dstuid", dstuid)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        // No callback method runs on a network error, so a caller waiting on one
                        // waits indefinitely.
                        LogUtils.logInfo(TAG,"onError" + e.getMessage());

                    }

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            LogUtils.logInfo(TAG,"response : " + response.toString());

                            // Gson returns null for an empty body, which leads to error(4130).
                            // Malformed JSON is handled the same way as an empty body.
                            BaseResponse baseResponse;
                            try {
                                baseResponse = new Gson().fromJson(response, BaseResponse.class);
                            } catch (JsonParseException e) {
                                LogUtils.logInfo(TAG,"parse error " + e.getMessage());
                                baseResponse = null;
                            }
                            if (baseResponse != null) {
                                if (baseResponse.getCode() == 200) {

                                    callback.success("success");

                                } else {
                                    callback.neterror(baseResponse.getCode(),baseResponse.getMessage());
                                }
                            } else {
                                // This path covers both an empty body and malformed JSON.
                                callback.error(4130);

                            }
                        }

                    }
                });


    }


    /**
     * For each non-null reply, exactly one of these three methods is called.
     */
    public interface CallBack {

        public void success(Object object);

        public void error(int errorcode);


        public void neterror(int code, String messages);
    }
}
