/*
 * Binds and unbinds a Weibo account for the current user over GET requests. verified sends the
 * openid and access token and reports through its CallBack, passing the parsed data object on
 * success. unVerified sends only the common params and reports by posting a LiveEvent through
 * ClientHolder's client. Both parse the reply with Gson, and a body that is empty or not valid
 * JSON counts as a failure. A network error reaches no callback and posts no event.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.bean.response.WeiboVerifiedResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.zhy.http.okhttp.callback.StringCallback;

public class SinaWeiboVerifiedRequest {

    private static final String TAG = SinaWeiboVerifiedRequest.class.getSimpleName();

    public static void verified(String openid, String accesstoken, final CallBack callback) {

        LogUtils.logInfo(TAG,"openid = " + openid);
        // The access token is masked in the log, while openid is logged in full.
        LogUtils.logInfo(TAG,"accesstoken = ***");

        SimpleRequestHelper.get().url(Api.getBaseURL() + "user/bindWeiboVrified")

                .addParams("openid", openid)
                .addParams("accesstoken", accesstoken)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        // No callback method runs here, so the caller only learns of replies that
                        // arrive with a body.
                        LogUtils.logInfo(TAG,"onError" + e.getMessage());

                    }

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            LogUtils.logInfo(TAG,"response : " + response.toString());

                            WeiboVerifiedResponse baseResponse;
                            try {
                                // An empty body makes Gson return null, and a JsonParseException
                                // is also turned into null. Both end in error(4130) below.
                                baseResponse = new Gson().fromJson(response, WeiboVerifiedResponse.class);
                            } catch (JsonParseException e) {
                                baseResponse = null;
                            }
                            if (baseResponse != null) {
                                if (baseResponse.getCode() == 200) {

                                    // The callback receives the parsed data object, unlike
                                    // SilentRequest, which passes a fixed string.
                                    callback.success(baseResponse.getData());

                                } else {
                                    callback.neterror(baseResponse.getCode(),baseResponse.getMessage());
                                }
                            } else {
                                callback.error(4130);

                            }
                        }

                    }
                });


    }


    /**
     * Has the same shape as the other request CallBacks but is a separate type, so implementers
     * must use the nested interface of the request they call.
     */
    public interface CallBack {

        public void success(Object object);

        public void error(int errorcode);


        public void neterror(int code, String messages);
    }


    /**
     * Reports through LiveEvent.WEIBO_UNBOUND for code 200 and WEIBO_UNBIND_FAILED for any other
     * code or a null parse. A network error or a null body posts nothing.
     */
    public static void unVerified(){

        SimpleRequestHelper.get().url(Api.getBaseURL() + "user/unbindWeiboVrified")


                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        LogUtils.logInfo(TAG,"onError" + e.getMessage());

                    }

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            LogUtils.logInfo(TAG,"response : " + response.toString());

                            BaseResponse baseResponse;
                            try {
                                baseResponse = new Gson().fromJson(response, BaseResponse.class);
                            } catch (JsonParseException e) {
                                // A parse failure becomes null and so posts WEIBO_UNBIND_FAILED
                                // below, the same as a non-200 code.
                                baseResponse = null;
                            }
                            if (baseResponse != null) {
                                if (baseResponse.getCode() == 200) {

                                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.WEIBO_UNBOUND));

                                } else {
                                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.WEIBO_UNBIND_FAILED));
                                }
                            } else {
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.WEIBO_UNBIND_FAILED));
                            }
                        }

                    }
                });

    }


}
