/*
 * Works with a guild's owner id through two calls. getGuildInfo reads union/getUnionInfo and
 * builds an AttestationBean from the returned nickname, guild name, owner id and type. joinGuild
 * calls union/joinUnion and reports a message string. Both send ownerid as a GET parameter and
 * parse the reply in the library's StringCallback. Each ends in one GuildCallback method:
 * onSuccess for an accepted reply, onErrorMessage with the server's code and message otherwise, or
 * onErrorCode with an exception hash for network or parse failures. A null reply is only logged,
 * and no callback runs.
 */
package com.callavo.pigtv.portal.request;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.AttestationBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuildRequest {

    private static String TAG = "GuildRequest";

    /**
     * Resolves to an AttestationBean on success, so callers cast the Object from onSuccess to that
     * type.
     */
    public static void getGuildInfo(String ownerid, final GuildCallback callback) {
        String url = Api.getBaseURL() + "union/getUnionInfo";
        Map<String, String> params = new HashMap<>();
        params.put("ownerid", ownerid);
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
                        // A network failure reports the exception's hash code, not an HTTP status.
                        callback.onErrorCode(e.hashCode());
                    }

                    public void handleResponse(String response) {
                        PigCoinRequest.PigCoinResponse rtmpResponse = new PigCoinRequest.PigCoinResponse();
                        try {
                            if (response != null) {
                                LogUtils.logInfo(TAG, "getGuildInfo :" + response);
                                JSONObject objResponse = new JSONObject(response);
                                AttestationBean attestationBean = new AttestationBean();
                                // optInt gives 0 for a missing code, which falls through to
                                // onErrorMessage with code 0.
                                int icode = objResponse.optInt("code");

                                if (icode == 200) {
                                    // A missing data object or any missing field among nickname,
                                    // unionname, ownerid and type throws. That ends in
                                    // onErrorCode, and no partly filled bean is delivered.
                                    JSONObject object = objResponse.getJSONObject("data");
                                    String nickname = object.getString("nickname");
                                    String unionname = object.getString("unionname");
                                    String ownerid = object.getString("ownerid");
                                    int type = object.getInt("type");
                                    attestationBean.setNickname(nickname);
                                    attestationBean.setUnionname(unionname);
                                    attestationBean.setOwnerid(ownerid);
                                    attestationBean.setType(type);
                                    // The bean handed to the callback holds the owner id echoed by
                                    // the server, which may differ from the one requested.
                                    callback.onSuccess(attestationBean);
                                }else {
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
     * 加入公会
    */
    public static void joinGuild(String ownerid,final GuildCallback callback) {
        // Joins the guild owned by ownerid. On success the callback receives a user-facing message
        // string, not a bean.
        String url = Api.getBaseURL() + "union/joinUnion";
        Map<String, String> params = new HashMap<>();
        params.put("ownerid", ownerid);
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
                        try {
                            if (response != null) {
                                LogUtils.logInfo(TAG, "joinGuild :" + response);
                                JSONObject objResponse = new JSONObject(response);
                                int icode = objResponse.optInt("code");

                                // Two codes count as success: 200, and 30205 with a different
                                // message telling the user to continue verification. The caller
                                // receives a message string either way and cannot tell the two
                                // apart except by its text.
                                if (icode == 200) {
                                    callback.onSuccess("加入成功");
                                }else if (icode == 30205) {  // 已经加入该公会
                                    callback.onSuccess("已加入公会，请继续认证");
                                }else {
                                    // Every other code, 0 included when the field is missing, goes
                                    // to onErrorMessage with the server's message.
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
     * The same three-way result contract shared by the other request classes.
     */
    public interface GuildCallback {
        public void onErrorCode(int errorCode);

        public void onErrorMessage(int errorCode, String responseStr);

        public void onSuccess(Object responseObj);
    }
}
