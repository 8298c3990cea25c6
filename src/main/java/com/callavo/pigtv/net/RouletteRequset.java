/*
 * Fetches and closes the room's roulette activity over GET requests built by
 * SimpleRequestHelper.get(), so each call carries the common params and the ncode signature.
 * getRouletteInfo turns a code-200 reply that has a data object into a LiveMsg holding a
 * RouletteInfo and posts it through ClientHolder's client. Other codes show the server message as
 * a toast. closeRoulette only logs the reply. Results arrive later in the StringCallback, never as
 * return values.
 */
package com.callavo.pigtv.net;

import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.roulette.RouletteInfo;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveMsg;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RouletteRequset {

    private static final String TAG = RouletteRequset.class.getSimpleName();

    /**
     * 转盘活动信息
     */
    public static void getRouletteInfo(String roomID) {
        final String methodName = "/game/rouletteInfo";
        String url = Api.getBaseURL() + methodName;

        GetBuilder getBuilder = SimpleRequestHelper.get().url(url);
        // roomid is the only param specific to this endpoint; the rest come from makeCommonPrams.
        getBuilder.addParams("roomid", roomID);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure is only logged and posts no LiveMsg, so subscribers get no
                // signal for it.
                LogUtils.logInfo2("pig_net_error", "getRouletteInfo net error : " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                // An empty body is dropped without any message or toast, the same as a network
                // error.
                if (!StringUtils.isEmpty(response)) {
                    LogUtils.logInfo(TAG, "roulette game rsp:" + response);
                    LiveMsg msg = new LiveMsg();
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json != null) {
                            // A missing or non-numeric code reads as -1, which falls to the toast
                            // branch below.
                            int code = json.optInt("code", -1);
                            if (code == 200) {
                                JSONObject data = json.optJSONObject("data");
                                // Code 200 without a data object posts nothing and shows no toast.
                                if (data != null) {
                                    // Subscribers recognise this message by ROULETTE_INFO; obj
                                    // carries the RouletteInfo.
                                    msg.setMsgType(LiveMsg.ROULETTE_INFO);
                                    RouletteInfo rouletteInfo = new RouletteInfo();
                                    // Missing keys give false for on and empty strings for the
                                    // three URLs, because optBoolean and optString fall back to
                                    // those.
                                    rouletteInfo.setOn(data.optBoolean("on"));
                                    rouletteInfo.setUrllist(data.optString("urllist"));
                                    rouletteInfo.setUrlSet(data.optString("urlSet"));
                                    rouletteInfo.setUrlUser(data.optString("urlUser"));
                                    msg.obj = rouletteInfo;
                                    ClientHolder.getClient().post(msg);
                                }
                            } else {
                                // Uses the application context. A missing message gives
                                // optString's empty string, so an empty toast is shown.
                                Toast.makeText(PigTvApp.getAppContext(), json.optString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.logInfo2("pig_net_exception", "roulette game error : " + e.getMessage());
                    } catch (Exception e) {
                        // Any other exception, such as one thrown while posting the message, is
                        // logged in the same way as a parse failure.
                        e.printStackTrace();
                        LogUtils.logInfo2("pig_net_exception", "roulette game error : " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 关闭转盘
     */
    public static void closeRoulette() {
        final String methodName = "/game/rouletteOff";
        String url = Api.getBaseURL() + methodName;

        GetBuilder getBuilder = SimpleRequestHelper.get().url(url);
        // Only the common params are sent. No room id is added, unlike getRouletteInfo.
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logInfo2("pig_net_error", "closeRoulette net error : " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    // The reply is only logged, so callers get no success or failure signal from
                    // closing.
                    LogUtils.logInfo(TAG, "roulette game rsp:" + response);
                }
            }
        });
    }
}
