/*
 * Fetches the badge or achievement list for a user and turns each JSON entry into a MyAchBean
 * wrapped in a MyAchievementItem. The result is collected in a BadgeResponse that carries the
 * server code. getBadgeList sends distuid as a GET parameter. The reply is parsed inside the
 * library's StringCallback, and the result goes to exactly one of the three BadgeCallback methods.
 * The exception is a null reply, which is only logged. A code of 200 yields onSuccess with the
 * filled response. Any other code yields onErrorMessage. A network error or any parsing exception
 * yields onErrorCode.
 */
package com.callavo.pigtv.portal.request;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.achievement.MyAchBean;
import com.callavo.pigtv.bean.achievement.MyAchievementItem;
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

public class BadgeRequest {

    private static final String TAG = BadgeRequest.class.getSimpleName();


    /**
     * The list is requested for the given distuid, and the result is delivered through the
     * callback rather than returned.
     */
    public static void getBadgeList(String distuid, final BadgeCallback callback) {
        String url = Api.getBaseURL() + "badge/list";
        Map<String, String> params = new HashMap<>();
        params.put("distuid", distuid);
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
                        // A transport failure reports the exception's hash code, the same way
                        // parse failures do below.
                        callback.onErrorCode(e.hashCode());
                    }

                    public void handleResponse(String response) {
                        BadgeResponse rtmpResponse = new BadgeResponse();
                        try {
                            if (response != null) {
                                LogUtils.logInfo("request_get_myach", "request_get_myach :" + response);
                                JSONObject objResponse = new JSONObject(response);
                                // optInt gives 0 when code is missing. A reply with no code field
                                // therefore goes to the onErrorMessage branch with code 0.
                                int icode = objResponse.optInt("code");
                                rtmpResponse.setCode(icode);
                                if (icode == 200) {
                                    // data and list are read with getJSONObject and getJSONArray,
                                    // which throw when either is missing. That sends control to
                                    // the catch, so onErrorCode runs instead of onSuccess with an
                                    // empty list.
                                    JSONArray array = objResponse.getJSONObject("data").getJSONArray("list");
                                    ArrayList<MyAchievementItem> list = new ArrayList<MyAchievementItem>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject widgetObj = array.getJSONObject(i);
                                        MyAchievementItem item = new MyAchievementItem();
                                        MyAchBean beans = new MyAchBean();
                                        // Each field uses a strict getter, so one entry missing
                                        // any field fails the whole list. For example, with three
                                        // entries where the second lacks award, the exception
                                        // fires before onSuccess and the caller gets only
                                        // onErrorCode.
                                        beans.setAllcount(widgetObj.getInt("allcount"));
                                        beans.setCount(widgetObj.getInt("count"));
                                        beans.setDes(widgetObj.getString("des"));
                                        beans.setName(widgetObj.getString("name"));
                                        beans.setPicurl(widgetObj.getString("picurl"));
                                        beans.setRemaindays(widgetObj.getInt("remaindays"));
                                        beans.setAward(widgetObj.getString("award"));
                                        beans.setDonedes(widgetObj.getString("donedes"));
                                        beans.setStatus(widgetObj.getInt("status"));
                                        item.setMyAchBean(beans);
                                        list.add(item);
                                    }
                                    rtmpResponse.setList(list);
                                    callback.onSuccess(rtmpResponse);
                                } else {
                                    String msg = objResponse.optString("message");
                                    // The server's own code and message are passed on unchanged,
                                    // so callers can tell server refusals apart from transport
                                    // errors.
                                    callback.onErrorMessage(icode, msg);
                                }
                            } else {
                                LogUtils.logInfo(TAG, "");
                            }
                        } catch (Exception e) {
                            LogUtils.logError(TAG, "", e);
                            // This catches both JSON errors and any exception thrown by the bean
                            // setters.
                            callback.onErrorCode(e.hashCode());
                        }
                    }
                });
    }

    /**
     * Holds the parsed badge items next to the code inherited from BaseResponse. The list starts
     * empty, so getList is non-null until setList is given null.
     */
    public static class BadgeResponse extends BaseResponse {
        private ArrayList<MyAchievementItem> list = new ArrayList<>();

        public ArrayList<MyAchievementItem> getList() {
            return list;
        }

        public void setList(ArrayList<MyAchievementItem> list) {
            this.list = list;
        }
    }

    public interface BadgeCallback {
        public void onErrorCode(int errorCode);

        public void onErrorMessage(int errorCode, String responseStr);

        public void onSuccess(Object responseObj);
    }
}
