/*
 * Asks the version/android endpoint for the latest Android release and reports through the
 * caller's CallBack. A code 200 reply gives success with a LatestVersionBean parsed from "data".
 * Any other code gives neterror with the reply's code and message, and a failed request gives
 * error(199).
 */
package com.callavo.pigtv.net;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.LatestVersionBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateRequest {

    /**
     * No request parameters are added here; the current uid is only written to the log.
     */
    public static void requestLatestVersion(@NonNull final CallBack callback) {

        LogUtils.logInfo("CheckUpdateRequest", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "version/android")
                .build()
                .connTimeOut(30 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request arg0, Exception arg1) {
                        callback.error(199);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null reply, or one that is not valid JSON, triggers no callback at
                        // all, so the caller receives nothing in those cases.
                        if (response != null) {
                            LogUtils.logInfo("CheckUpdateRequest", "response : "+response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                // optInt yields 0 when "code" is missing, so such a reply reaches
                                // neterror(0, ""), because optString below gives "" for a missing
                                // message.
                                int code = obj.optInt("code");
                                if (code == 200) {
                                    JSONObject data = obj.optJSONObject("data");
                                    Gson gson = new Gson();
                                    LatestVersionBean bean = gson.fromJson(data.toString(), LatestVersionBean.class);
                                    if (callback != null) callback.success(bean);
                                }else{
                                    if (callback != null) callback.neterror(obj.optInt("code"), obj.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public interface CallBack{
        void neterror(int code, String msg);
        void error(int errorCode);
        void success(Object obj);
    }
}
