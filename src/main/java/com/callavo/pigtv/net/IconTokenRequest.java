/*
 * Requests upload tokens and publishes a feed post, each as a GET to a path joined to
 * Api.getBaseURL() and sent through SimpleRequestHelper with a StringCallback. All three methods
 * read the same reply shape: an integer "code" where 200 means success, a "data" object on success
 * and a "message" otherwise. Results reach the caller only through the CallBack passed in:
 * success, neterror with the server's code and message, or error(4130) for network and parse
 * failures. A null body, a 200 reply without the expected data field, or a non-200 reply without
 * "message" ends with no callback.
 */
package com.callavo.pigtv.net;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class IconTokenRequest {
    /**
     * Shared by all three requests. The meaning of success's two strings depends on the call:
     * token and key for the token requests, and the new feed id plus an empty string for
     * publishContent.
     */
    public static interface CallBack {
        void success(String qiniuToken, String qiniuKey);

        void neterror(int code,String desc);

        void error(int code);
    }

    /**
     * Fetches an upload token and takes no parameters. Network failures are logged and reported
     * to the caller through error(4130).
     */
    public static void requestQiniuToken(final CallBack callBack) {
        // The path has no leading slash and is joined to the base URL as is.
        String url = Api.getBaseURL() + "token/qiniu";
        SimpleRequestHelper.get()
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Only a fixed line is logged; the exception's message is not passed to
                        // the caller.
                        LogUtils.logInfo("requestQiniuToken","onError");
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body ends without any callback. Only non-null text is logged and
                        // parsed.
                        if (response != null) {
                            LogUtils.logInfo("requestQiniuToken","response : "+response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A body without "code" is the only case routed to error(4130).
                                // Any other parse problem lands in the catch below and is
                                // reported as error(4130).
                                if(jsonObject.has("code")){
                                    if(jsonObject.getInt("code")==200){
                                        if(jsonObject.has("data")) {
                                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                            if (dataJsonObject.has("token")) {
                                                // Only "token" is checked. If "key" is absent,
                                                // getString throws JSONException and the catch turns
                                                // it into error(4130), so success is never called
                                                // with a missing key.
                                                callBack.success(dataJsonObject.getString("token"), dataJsonObject.getString("key"));
                                            }
                                        }
                                    }else {
                                        if(jsonObject.has("message")){
                                            // The code is read again from the object, so neterror
                                            // gets the server's own code. For example
                                            // {"code":500,"message":"x"} calls neterror(500, "x").
                                            callBack.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                        }
                                    }
                                }else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.error(4130);
                            }
                        }
                    }
                });
    }

    /**
     * 获取动态token
     */
    public static void requestTokenFeed(String feedId,final CallBack callBack) {
        // Sends the same request and parses the reply the same way as requestQiniuToken, with the
        // feed id added as the "feedId" parameter. The log tags below still read
        // requestQiniuToken, so both calls log under one tag.
        String url = Api.getBaseURL() + "token/feed";
        SimpleRequestHelper.get()
                .url(url)
                .addParams("feedId",feedId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("requestQiniuToken","onError");
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("requestQiniuToken","response : "+response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.has("code")){
                                    if(jsonObject.getInt("code")==200){
                                        if(jsonObject.has("data")) {
                                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                            if (dataJsonObject.has("token")) {
                                                // As in requestQiniuToken, a data object with
                                                // "token" but no "key" throws here and is reported
                                                // as error(4130).
                                                callBack.success(dataJsonObject.getString("token"), dataJsonObject.getString("key"));
                                            }
                                        }
                                    }else {
                                        if(jsonObject.has("message")){
                                            callBack.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                        }
                                    }
                                }else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.error(4130);
                            }
                        }
                    }
                });
    }

    /**
     * 发布个人动态
     */
    public static void publishContent(String content, final CallBack callBack){
        // Sends the given text as the "content" parameter. The reply's data.feedId is handed back
        // as the first success argument.
        String url = Api.getBaseURL() + "feed/publish";
        SimpleRequestHelper.get()
                .url(url)
                .addParams("content",content)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("publish dynamic","onError");
                        // Network failures go straight to error(4130) without the exception's
                        // details.
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("publish dynamic","response : "+response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.has("code")){
                                    if(jsonObject.getInt("code")==200){
                                        if(jsonObject.has("data")) {
                                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                            if (dataJsonObject.has("feedId")) {
                                                // The second argument is always the empty string
                                                // because this reply carries no key. A 200 reply
                                                // whose data lacks "feedId" produces no callback.
                                                callBack.success(dataJsonObject.getString("feedId"),"");
                                            }
                                        }
                                    }else {
                                        if(jsonObject.has("message")){
                                            callBack.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                        }
                                    }
                                }else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.error(4130);
                            }
                        }
                    }
                });
    }
}
