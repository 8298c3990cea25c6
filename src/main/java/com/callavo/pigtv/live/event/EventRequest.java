/*
 * Fetches activity entries from activitiesmode/amvalue with fixed parameters and delivers them
 * through EventCallback. Each element of the JSON "data" array is parsed into a
 * ConventionEventBean and the list goes to onSuccess. Network failures and any exception while
 * parsing, or thrown inside onSuccess, reach onError instead.
 */
package com.callavo.pigtv.live.event;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.live.ConventionEventBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventRequest {

    private static final String TAG = "EventConRequest";

    /**
     * The parameters are constant (usertype 0, amname bestKing, max 4), so every call requests the
     * same data.
     */
    public static void requestEvents(final EventCallback callback) {
        String basePkAPI = Api.getBaseURL() + "activitiesmode/amvalue";
        Map<String, String> params = new HashMap<>();
        params.put("usertype", "0");
        params.put("amname", "bestKing");
        params.put("max", "4");

        SimpleRequestHelper.get()
                .url(basePkAPI)
                .addParams(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.logInfo2(TAG, "eventrequest==" + response);
                        try {
                            // A null response calls neither onSuccess nor onError, so the caller
                            // gets no callback at all.
                            if (response != null) {
                                LogUtils.logInfo(TAG, "response :" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                // Throws if "data" is missing or not an array, which ends in
                                // onError. Each element is turned back into a string and parsed
                                // separately by Gson.
                                JSONArray data = jsonObject.getJSONArray("data");
                                final Gson gson = new Gson();
                                List<ConventionEventBean> list = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    // Each element must map onto ConventionEventBean; a JSON null
                                    // element becomes a null entry in the list.
                                    list.add(gson.fromJson(data.get(i).toString(), ConventionEventBean.class));
                                }
                                // The list is typed only as Object in the callback, so the
                                // receiver must cast it back to a List of ConventionEventBean.
                                callback.onSuccess(list);
                            } else {
                                LogUtils.logInfo(TAG, "");
                            }

                        } catch (Exception e) {
                            LogUtils.logError(TAG, "", e);
                            // The int passed to onError is the exception's hashCode, not an HTTP
                            // or server code, so it identifies nothing stable.
                            callback.onError(e.hashCode());
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Transport failures use the same hashCode scheme as parse failures.
                        callback.onError(e.hashCode());
                    }
                });
    }

    public interface EventCallback {
        void onErrorMessage(int errorCode, String errorMessage);

        void onSuccess(Object object);

        void onError(int code);
    }
}
