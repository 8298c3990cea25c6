/*
 * Sends two GET requests through SimpleRequestHelper to getBaseURL() plus an auth path and parses
 * the JSON reply. Each result goes to one CallBack method: success on code 200, neterror with the
 * server's code and message otherwise, and error(4130) on transport or parse failure. requestAuth
 * takes every parameter from static IdentyBean fields, so those must be filled before it is
 * called.
 */
package com.callavo.pigtv.net;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.bean.IdentyBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest {

    /**
     * Each value comes from static IdentyBean state at call time, so concurrent or stale edits to
     * that state change what is sent. On code 200, success receives a fixed String, not data from
     * the reply.
     */
    public static void requestAuth(final CallBack callback) {
        // getBaseURL is read now, so LOCAL_DEBUG and the current host decide the target of this
        // request.
        SimpleRequestHelper.get().url(Api.getBaseURL() + Api.API_AUTHEN)
                .addParams("realName", IdentyBean.name)
                .addParams("cardID", IdentyBean.identyNum)
                .addParams("cardNo", IdentyBean.bankCard)
                .addParams("bankAccount", IdentyBean.bank)
                .addParams("provinceOfBank", IdentyBean.province)
                .addParams("cityOfBank", IdentyBean.city)
                .addParams("branchBank", IdentyBean.bankBrunch)
                .addParams("positiveImage", IdentyBean.positiveImage)
                .addParams("negativeImage", IdentyBean.negativeImage)
                .addParams("handImage", IdentyBean.handImage)
                .addParams("phone", IdentyBean.phonenumber)
                .addParams("type", IdentyBean.type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The exception is dropped; the caller only sees the fixed code 4130.
                callback.error(4130);
            }

            @Override
            public void onResponse(String response) {
                // A null body calls no callback method at all, so a caller waiting on the CallBack
                // gets no result.
                if (response != null) {
                    LogUtils.logInfo("AuthRequest", "response : " + response);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        LogUtils.logInfo("AuthRequest", "jsonObject : " + jsonObject.toString());
                        if (jsonObject != null) {
                            // getInt throws JSONException when "code" is missing or not numeric,
                            // which the catch turns into error(4130).
                            if (jsonObject.getInt("code") == 200) {
                                callback.success("上传成功");
                            } else {
                                // If "message" is absent, getString throws, so a non-200 reply
                                // without a message reaches error(4130) instead of neterror.
                                callback.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                            }
                        } else {
                            callback.error(4130);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error(4130);
                    }
                }
            }
        });
    }

    /**
     * Sends no parameters of its own. On code 200 it turns the "data" object into an
     * AuthStatusBean passed to success.
     */
    public static void requestAuthStatus(final CallBack callback) {
        SimpleRequestHelper.get().url(Api.getBaseURL() + Api.API_GETAUTHEN)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo("AuthRequest","response : "  + e);
                callback.error(4130);
            }

            @Override
            public void onResponse(String response) {

                LogUtils.logInfo("AuthRequest","response======= : "  + "requestAuthStatus");
                LogUtils.logInfo("AuthRequest","response======= : "  + response);
                if (response != null) {
                    LogUtils.logInfo("AuthRequest","response : "  + response);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        LogUtils.logInfo("AuthRequest","jsonObject : "  + jsonObject.toString());
                        if (jsonObject != null) {
                            if (jsonObject.getInt("code") == 200) {
                                // optJSONObject returns null when "data" is missing or not an
                                // object. That case goes to error(4130), and return stops before a
                                // bean is built.
                                JSONObject authStatus = jsonObject.optJSONObject("data");
                                if (authStatus == null) {
                                    callback.error(4130);
                                    return;
                                }
                                AuthStatusBean status = new AuthStatusBean();
                                // The opt getters fill in defaults for missing fields instead of
                                // throwing, so a partial "data" object still yields a bean.
                                status.setAuditStatus(authStatus.optInt("auditStatus"));
                                status.setCause(authStatus.optString("cause"));
                                status.setUnionname(authStatus.optString("unionname"));
                                status.setPolicy(authStatus.optString("policy"));
                                callback.success(status);
                            } else {
                                callback.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                            }
                        } else {
                            callback.error(4130);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error(4130);
                    }
                }
            }
        });
    }

    /**
     * Callers get exactly one of these methods per reply in each path that calls back.
     */
    public static interface CallBack {
        /**
         * The argument is a String from requestAuth and an AuthStatusBean from requestAuthStatus,
         * so the receiver must cast according to which request it made.
         */
        void success(Object data);

        void error(int result);

        void neterror(int code, String message);
    }
}
