/*
 * Updates one user profile field by sending a single key/value parameter to a caller-chosen API
 * path under the base URL. A 200 reply returns a two-slot array holding any new head image and
 * live image URLs. A non-200 reply returns the server's code and message, and parse failures
 * return error(4130). Network errors go to the shared NetError handler instead of the callback. If
 * building the request throws IllegalArgumentException, the method calls itself once more with a
 * prefixed value.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoRequest {

    public static interface CallBack {
        void success(Object t);

        void neterror(int code,String desc);

        void error(int code);
    }
    /**
     * api is appended to Api.getBaseURL() unchanged, and key and value form the only request
     * parameter.
     */
    public static void updateUserInfo(String api,String key,String value, final CallBack callback) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        String url = null;
        try {
            url = Api.getBaseURL() + api;
            SimpleRequestHelper.get()
                    .url(url)
                    .addParams(key,value)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // The callback is not invoked on network failure; handling is left
                            // entirely to NetError.getInstance().
                            NetError.getInstance().handleError(request,e);
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.logInfo("PortalFragment", "onResponse : " + response);
                            // A null body ends without a callback.
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    LogUtils.logInfo("PortalFragment", "jsonObject : " + jsonObject.toString());

                                    Gson gson = new Gson();
                                    if (jsonObject != null) {
                                        // getInt throws if "code" is missing, and the catch
                                        // reports that as error(4130).
                                        if (jsonObject.getInt("code") == 200) {
                                            LogUtils.logInfo("PortalFragment", "jsonObject : code = 200");
                                            // Slot 0 holds "headimage" and slot 1 holds
                                            // "livimage", and a slot stays null when the reply
                                            // lacks that field. The array goes to success even
                                            // when "data" is absent, as two nulls.
                                            String[] imageUrls = new String[2];

                                            if (jsonObject.has("data")) {
                                                LogUtils.logInfo("PortalFragment", "jsonObject : has data");
                                                JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                                                if (dataJsonObject.has("headimage")) {
                                                    imageUrls[0] = dataJsonObject.getString("headimage");
                                                }
                                                if (dataJsonObject.has("livimage")) {
                                                    imageUrls[1] = dataJsonObject.getString("livimage");
                                                }
                                            }
                                            callback.success(imageUrls);
                                        }
                                        else {
                                            // If "message" is missing, getString throws. The catch
                                            // below then reports it through callback.error.
                                            callback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                        }
                                    }else {
                                        callback.error(4130);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.error(4130);
                                }
                            }
                        }
                    });
        }catch (IllegalArgumentException e){
            // When building the request throws IllegalArgumentException, the call is repeated with
            // "🐷" prepended to the value. If the value already has it, error(4130) is called.
            if (value != null && value.startsWith("🐷")) {
                callback.error(4130);
                return;
            }
            // A null value becomes the string "🐷null" through concatenation, so it also gets only
            // one retry. The second failure sees the prefix and calls error(4130), which keeps
            // recursion to one level.
            updateUserInfo(api,key,"🐷"+value,callback);
        }

    }



}
