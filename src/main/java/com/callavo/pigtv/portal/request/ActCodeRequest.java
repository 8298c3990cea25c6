/*
 * Sends an activation code to the actcode/check endpoint as a GET parameter and reports back
 * through the PigCoinRequest.PigCoinCallback contract. The reply's message field goes to onSuccess
 * whatever its code field says. Transport failures and parse exceptions both go to onErrorCode
 * with the exception's hash code as the number. A null reply is only logged, and no callback runs.
 */
package com.callavo.pigtv.portal.request;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActCodeRequest {

    private static final String TAG = ActCodeRequest.class.getSimpleName();


    public static void requestActCode(String actcode, final PigCoinRequest.PigCoinCallback callback) {
        String url = Api.getBaseURL() + "actcode/check";
        Map<String, String> params = new HashMap<>();
        params.put("code", actcode);
        SimpleRequestHelper
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The exception's hash code is the only error number passed on, so it
                        // identifies nothing beyond this one failure.
                        callback.onErrorCode(e.hashCode());
                    }

                    public void handleResponse(String response) {
                        try {
                            if (response != null) {
                                LogUtils.logInfo(TAG, "response :" + response);
                                JSONObject objResponse = new JSONObject(response);
                                // optString returns a default instead of throwing when message is
                                // absent. The code field is never read, so a reply with code 500
                                // still reaches onSuccess.
                                String imsg = objResponse.optString("message");
                                callback.onSuccess(imsg);
                            } else {
                                LogUtils.logInfo(TAG, "");
                            }
                        } catch (Exception e) {
                            LogUtils.logError(TAG, "", e);
                            callback.onErrorCode(e.hashCode());
                        }
                    }
                });
    }

    /**
     * Same three-outcome shape as the other request callbacks here: a transport or parse number, a
     * server code with its message, or a result object.
     */
    public interface ActCodeCallback {
        public void onErrorCode(int errorCode);

        public void onErrorMessage(int errorCode, String responseStr);

        public void onSuccess(Object responseObj);
    }
}
