/*
 * Requests the purchase options for a user from pay/pig/and/getoptions. Each returned entry
 * becomes a ReturnPigCoinBean holding a zhutou amount and a gear. The list is collected in a
 * PigCoinResponse together with the server code. As in the sibling request classes, the reply is
 * parsed in the library's StringCallback and ends in one of onSuccess, onErrorMessage or
 * onErrorCode. A null reply is only logged. PigCoinCallback is also the callback type
 * ActCodeRequest reports through, so changing its methods affects both classes.
 */
package com.callavo.pigtv.portal.request;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.balance.ReturnPigCoinBean;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PigCoinRequest {

    private static final String TAG = PigCoinRequest.class.getSimpleName();


    /**
     * The uid goes as a GET parameter, and the options arrive in onSuccess as a PigCoinResponse.
     */
    public static void fetchPigCoinOptions(String uid, final PigCoinCallback callback) {
        String url = Api.getBaseURL() + "pay/pig/and/getoptions";
        // The full URL is logged before the request is built.
        LogUtils.logInfo2("acceptprize", "url=" + url);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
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
                        callback.onErrorCode(e.hashCode());
                    }

                    public void handleResponse(String response) {
                        PigCoinResponse rtmpResponse = new PigCoinResponse();
                        try {
                            if (response != null) {
                                LogUtils.logInfo("request_get_return_pigCoin", "request_get_return_pigCoin :" + response);
                                JSONObject objResponse = new JSONObject(response);
                                // The code is stored on the response before branching, but only
                                // the 200 path hands that response to the caller.
                                int icode = objResponse.optInt("code");
                                rtmpResponse.setCode(icode);
                                if (icode == 200) {
                                    // data and list must both be present, or getJSONObject or
                                    // getJSONArray throws, which leads to onErrorCode.
                                    JSONArray array = objResponse.getJSONObject("data").getJSONArray("list");
                                    ArrayList<ReturnPigCoinBean> list = new ArrayList<ReturnPigCoinBean>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject widgetObj = array.getJSONObject(i);
                                        ReturnPigCoinBean beans = new ReturnPigCoinBean();
                                        // Unlike the badge parser, optInt defaults missing fields
                                        // to 0, so entries never fail. For example, {"gear":3}
                                        // yields zhutou 0 and gear 3.
                                        beans.setZhutou(widgetObj.optInt("zhutou"));
                                        beans.setGear(widgetObj.optInt("gear"));
                                        list.add(beans);
                                    }
                                    rtmpResponse.setList(list);
                                    // An empty list array still counts as success, with an empty
                                    // list.
                                    callback.onSuccess(rtmpResponse);
                                } else {
                                    String msg = objResponse.optString("message");
                                    callback.onErrorMessage(icode, msg);
                                }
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
     * Carries the option list beside the inherited code. The list starts empty, so it stays
     * non-null unless setList is given null.
     */
    public static class PigCoinResponse extends BaseResponse {
        private ArrayList<ReturnPigCoinBean> list = new ArrayList<>();

        public ArrayList<ReturnPigCoinBean> getList() {
            return list;
        }

        public void setList(ArrayList<ReturnPigCoinBean> list) {
            this.list = list;
        }
    }

    /**
     * onErrorCode gets exception hash codes, and onErrorMessage gets the server code and message.
     */
    public interface PigCoinCallback {
        public void onErrorCode(int errorCode);

        public void onErrorMessage(int errorCode, String responseStr);

        public void onSuccess(Object responseObj);
    }
}
