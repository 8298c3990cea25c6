/*
 * Sends three GET requests under the pk path: fetch the ban record of an anchor uid, unban that
 * uid with a count, and fetch current PK data. Each request is built through SimpleRequestHelper,
 * its JSON reply is parsed, and the result is reported through PKRequest.CallBack. A missing reply
 * code is read as -1. Most non-200 codes reach neterror only when the reply carries a non-empty
 * message, except 4000 and 4001 on unban, which always do. Code 30011 on the ban lookup also posts
 * a PK_BANNED LiveEvent through the ClientHolder client.
 */
package com.callavo.pigtv.net;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.pk.PKBan;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PKRequest {
    private static final String TAG = PKRequest.class.getSimpleName();

    public interface CallBack {
        /**
         * 请求成功回调
         *
         * @param object 对象
         */
        void success(Object object);

        /**
         * 请求失败
         *
         * @param code   请求码
         * @param message 描述
         */
        void error(int code, String message);

        /**
         * 请求apierror时
         *
         * @param code    请求码
         * @param message 描述
         */
        void neterror(int code, String message);
    }


    /**
     * 通过主播ID获取禁用该主播对象
     * @param anchorUid 主播Uid
     * @param callBack 回调
     */
    public static void getBanInfo(final String anchorUid, final CallBack callBack) {
        String url = Api.getBaseURL() + "pk/getBanInfoByUid";
        Map<String, String> params = new HashMap<String, String>();
        params.put("anchorUid", anchorUid);
        LogUtils.logInfo("pig_test","roomOwnerId==="+anchorUid);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Transport failures pass the exception's hash code together with the localized
                // net_error string.
                callBack.error(e.hashCode(), PigTvApp.getAppContext().getString(R.string.net_error));
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "getBanInfo rsp:" + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The default of -1 separates a missing code from any server value and
                        // sends it to the final branch.
                        int code = obj.optInt("code", -1);
                        if (code == 200) {
                            // A 200 reply without a data object fires no callback.
                            if (obj.has("data")) {
                                JSONObject object = obj.optJSONObject("data");
                                if (object != null) {
                                    PKBan pkBan = new PKBan();
                                    // optInt and optBoolean turn absent fields into 0 and false,
                                    // so a sparse data object still yields a PKBan.
                                    pkBan.setBandays(object.optInt("bandays"));
                                    pkBan.setIsfree(object.optBoolean("isfree"));
                                    pkBan.setPrice(object.optInt("price"));
                                    callBack.success(pkBan);
                                }
                            }
                        } else if (code == 30011) {
                            // The PK_BANNED event is posted before, and independently of, the
                            // message check, so subscribers see it even when neterror is skipped.
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.PK_BANNED));
                            String message = obj.optString("message");
                            // When the message is empty, neterror is skipped and the caller gets
                            // no callback for this reply.
                            if (!StringUtils.isEmpty(message)) {
                                callBack.neterror(code, message);
                            }
                        } else {
                            String message = obj.optString("message");
                            if (!StringUtils.isEmpty(message)) {
                                callBack.neterror(code, message);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures report code 0 with a fixed text rather than the
                        // exception's message.
                        callBack.error(0, "JSON解析错误");
                        e.printStackTrace();
                    }
                } else {
                    // A null body is reported as error with code 0.
                    callBack.error(0, "服务器数据异常");
                }
            }
        });
    }


    /**
     * 解封主播
     * @param anchorUid 主播Uid
     * @param callBack 回调
     */
    public static void unbanUid(final String anchorUid,String count, final CallBack callBack) {
        String url = Api.getBaseURL() + "pk/unbanUid";
        Map<String, String> params = new HashMap<String, String>();
        params.put("anchorUid", anchorUid);
        // count is sent as given, next to anchorUid, with no local check.
        params.put("count",count);
        LogUtils.logInfo("pig_test","roomOwnerId==="+anchorUid);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Unlike the other two calls, the transport error passes the exception's own
                // message, which can be null.
                callBack.error(e.hashCode(), e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "getBanInfo rsp:" + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code", -1);
                        if (code == 200) {
                            // Success carries the reply's message string, not a parsed object, and
                            // only when the reply has a data key.
                            if (obj.has("data")) {
                                callBack.success(obj.optString("message"));
                            }
                        } else if (code == 4000 || code == 4001) {
                            String message = obj.optString("message");
                            callBack.neterror(code, message);
                        } else {
                            String message = obj.optString("message");
                            if (!StringUtils.isEmpty(message)) {
                                callBack.neterror(code, message);
                            }
                        }
                    } catch (JSONException e) {
                        callBack.error(0, "JSON解析错误");
                        e.printStackTrace();
                    }
                } else {
                    callBack.error(0, "服务器数据异常");
                }
            }
        });
    }


    /**
     * 获取PK信息
     * @param callBack 回调
     */
    public static void getPKInfo(final CallBack callBack) {
        String url = Api.getBaseURL() + "pk/getPkInfo";
        // Sends no parameters; the request is just the URL.
        SimpleRequestHelper.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error(e.hashCode(), PigTvApp.getAppContext().getString(R.string.net_error));
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "getPKInfo rsp:" + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code", -1);
                        if (code == 200) {
                            if (obj.has("data")) {
                                // The map holds up to two entries, pk and pkblackroom, each added
                                // only when that key exists in data. A data value that is not an
                                // object produces an empty map, which is still passed to success.
                                Map<String,Object> map =new HashMap<String,Object>();
                                JSONObject object = obj.optJSONObject("data");
                                //判断PK数据是否存在
                                if(object != null && object.has("pk")){
                                    PKResult pkResult =new PKResult();
                                    // Stores whatever populateFromJSON returns for the pk
                                    // sub-object.
                                    map.put("pk",pkResult.populateFromJSON(object.optJSONObject("pk")));
                                }
                                //黑名单是否存在
                                if(object != null && object.has("pkblackroom")){
                                    PKBan pkBan = new PKBan();
                                    map.put("pkblackroom",pkBan.populateFromJSON(object.optJSONObject("pkblackroom")));
                                }

                                callBack.success(map);

                            }
                        } else  {
                            String message = obj.optString("message");
                            if (!StringUtils.isEmpty(message)) {
                                callBack.neterror(code, message);
                            }
                        }
                    } catch (JSONException e) {
                        callBack.error(0, "JSON解析错误");
                        e.printStackTrace();
                    }
                } else {
                    callBack.error(0, "服务器数据异常");
                }
            }
        });
    }



}
