/*
 * Loads the user's withdrawal history and withdrawal summary from two endpoints, reading the
 * envelope with org.json and each history entry with Gson. Code 200 yields success with a
 * WithdrawHisResponse or a three-slot String array, other codes yield neterror with the server's
 * code and message, and JSONException yields error(4130). Transport failures differ: the history
 * call reports error(4130), while the info call passes the failure to NetError and tells the
 * callback nothing. A null body produces no callback in either method.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.TxHistoryBean;
import com.callavo.pigtv.bean.response.WithdrawHisResponse;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawHisrRequest {


    //获取 提现列表
    public static void requestWithdrawList(final CallBack callBack) {

        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid );

        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + "user/txlist")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception ioexception) {
                        LogUtils.logInfo("PortalFragment", "onError");
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("PortalFragment", "response : " + response.toString());

                            // Created before parsing so that a 200 reply without data still
                            // reaches success with this object, its list and total left unset.
                            WithdrawHisResponse result = new WithdrawHisResponse();

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PortalFragment", "jsonObject : " + jsonObject.toString());
                                Gson gson = new Gson();

                                if (jsonObject != null) {
                                    // getInt throws JSONException when code is absent, which the
                                    // catch below turns into error(4130).
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            JSONObject   jsonData = jsonObject.getJSONObject("data");
                                            List<TxHistoryBean> hisList = new ArrayList<TxHistoryBean>();

                                            LogUtils.logInfo("PortalFragment", "data : " + jsonData.toString());

                                            if(jsonData.has("list")){
                                                JSONArray jsonArray = jsonData.getJSONArray("list");
                                                // Each element is turned back into a JSON string and
                                                // parsed by Gson into TxHistoryBean; getJSONObject
                                                // throws on a non-object element, so one bad entry
                                                // discards the whole list and reports error(4130).
                                                for(int index=0; index < jsonArray.length(); index++){
                                                    JSONObject jo = jsonArray.getJSONObject(index);
                                                    TxHistoryBean txBean = gson.fromJson(jo.toString(), TxHistoryBean.class);
                                                    hisList.add(txBean);
                                                }
                                            }
                                            // The list is set even when list is absent, giving an
                                            // empty list rather than null whenever data exists.
                                            result.setList(hisList);

                                            if(jsonData.has("total")){
                                                // getString returns a numeric total as its text, so
                                                // 12.5 becomes "12.5".
                                                result.setTotal(jsonData.getString("total"));
                                            }
                                        }

                                        callBack.success(result);
                                        return;
                                    } else {
                                        // getString throws when message is missing, so such a
                                        // reply ends in error(4130) instead of neterror.
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                        return;
                                    }
                                } else {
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
    //获取提现信息
    public static void requestWithdrawInfo(final CallBack callBack) {

        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid );

        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + "user/withdraw")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception ioexception) {
                        LogUtils.logInfo("PortalFragment", "onError");

                        // Failures go to NetError for shared handling; the callback receives no
                        // call on this path.
                        NetError.getInstance().handleError(request,ioexception);

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("PortalFragment", "response : " + response.toString());

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PortalFragment", "jsonObject : " + jsonObject.toString());
                                Gson gson = new Gson();

                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            JSONObject   jsonData = jsonObject.getJSONObject("data");
                                            // Slots are fixed as 0 credit, 1 cash, 2 limit; a key
                                            // missing from data leaves its slot null, so a reply
                                            // with only credit gives credit, null, null.
                                            String[] data = new   String[3];
                                            if(jsonData.has("credit")){
                                                data[0] = jsonData.getString("credit");
                                            }

                                            if(jsonData.has("cash")){
                                                data[1] = jsonData.getString("cash");
                                            }

                                            if(jsonData.has("limit")){
                                                data[2] = jsonData.getString("limit");
                                            }

                                            callBack.success(data);
                                        } else {
                                            // Unlike requestWithdrawList, a 200 reply without data
                                            // is reported here as error(4130).
                                            callBack.error(4130);
                                        }
                                        return;
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                        return;
                                    }
                                } else {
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
     * success receives a WithdrawHisResponse from requestWithdrawList or a String array of length
     * three from requestWithdrawInfo, and the caller must cast according to which method it
     * called.
     */
    public interface CallBack {
        void success(Object entity);
        void error(int code);
        void neterror(int errcode, String message);
    }
}
