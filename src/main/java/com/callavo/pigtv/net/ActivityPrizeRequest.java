/*
 * Fetches the ranking for a named activity and hands the parsed ActivityPrizeResponse to CallBack.
 * A reply with code 200 and data goes to success. A server-side problem goes to neterror with a
 * code and message, and a reply that cannot be parsed goes to error.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.response.ActivityPrizeResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 活动奖励 web请求
 */
public class ActivityPrizeRequest {
    private static final String TAG = "ActivityPrizeRequest";
    /**
     * neterror carries the server's code and message; error carries only a local code, which is
     * 4130 in every call here.
     */
    public interface CallBack{
        public void success(Object object);
        public void error(int code);
        public void neterror(int code,String msg);
    }
    /**
     * 获取活动用户排行
     * amname 活动名称
     */
    public static void getActivityRank(final String amname, final CallBack callback){
        // The activity name is sent as the amname parameter.
        String url = Api.getBaseURL()+"activitiesmode/am3rank";
        SimpleRequestHelper.get().url(url).addParams("amname",amname).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A transport failure is only logged; no callback method runs for it.
                LogUtils.logInfo(TAG,"onError" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                // A null body produces no callback at all.
                if (response!=null) {
                    LogUtils.logInfo(TAG, "response : " + response.toString());
                    try {
                        Gson gson = new Gson();
                        ActivityPrizeResponse rsp = gson.fromJson(response, ActivityPrizeResponse.class);
                        if (rsp != null) {
                            if (rsp.getCode()==200) {
                                if (rsp.getData()!=null) {
                                    // success receives the whole response object, not just its
                                    // data, so callers read code and data from it themselves.
                                    callback.success(rsp);
                                }else{
                                    // A 200 reply with null data goes to neterror with code 200
                                    // and a fixed message.
                                    callback.neterror(rsp.getCode(),"没有更多数据");
                                }
                            }else{
                                callback.neterror(rsp.getCode(),rsp.getMessage());
                            }
                        } else {
                            // callback is used without a null check on every path, so a caller
                            // must supply one.
                            callback.error(4130);
                        }
                    } catch (Exception e) {
                        LogUtils.logInfo(TAG, "onResponse exception " + e.getMessage());
                        callback.error(4130);
                    }
                }
            }
        });
    }
}
