/*
 * Drives the welfare task center through three GET calls. getWelfareList fetches newtask/list for
 * a visit value and maps each data element to a WelafareCenterBean with Gson. getAward claims the
 * reward for one task id. signIn posts a sign-in with no parameters. Each parses the reply in the
 * library's StringCallback and ends in one WelfareCallback method. Code 200 gives onSuccess, with
 * the bean list or the server message. Other codes give onErrorMessage with the server's code and
 * message. A null reply or a parse failure gives onErrorCode with the fixed number 4130. A network
 * failure gives onErrorCode with the exception's hash code.
 */
package com.callavo.pigtv.portal.request;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.WelafareCenterBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelfareRequest {

    private static final String TAG = WelfareRequest.class.getSimpleName();


    /**
     * On success the callback's Object is an ArrayList of WelafareCenterBean, in the order the
     * server returned them.
     */
    public static void getWelfareList(String visit, final WelfareCallback callback) {
        String url = Api.getBaseURL() + "newtask/list";
        SimpleRequestHelper.get()
                .url(url)
                .addParams("visit", visit)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The network error is logged under a getSysMsg label before the
                        // exception's hash code is passed on.
                        LogUtils.logInfo(TAG, "getSysMsg" + e.getMessage());
                        callback.onErrorCode(e.hashCode());
                    }

                    public void handleResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "getWelfareList: " + response.toString());
                            try {

                                // The list is built before parsing, and the callback only sees it
                                // once every element has converted.
                                ArrayList<WelafareCenterBean> list = new ArrayList<WelafareCenterBean>();
                                JSONObject objResponse = new JSONObject(response);
                                if (objResponse != null) {
                                    // optInt returns 0 for a missing code, so such a reply takes
                                    // the onErrorMessage branch with code 0.
                                    int code = objResponse.optInt("code");
                                    Gson gson = new Gson();
                                    if (code == 200) {
                                        // optJSONArray returns null when data is absent or not an
                                        // array. The next line then throws into the catch, which
                                        // reports the fixed code 4130.
                                        JSONArray data = objResponse.optJSONArray("data");
                                        LogUtils.logInfo2(TAG, "data===" + data.toString());
                                        for (int i = 0; i < data.length(); i++) {
                                            // Each element is turned back into text and handed to
                                            // Gson. A malformed element throws into the catch, and
                                            // the elements already parsed are dropped.
                                            WelafareCenterBean welafareCenterBean = gson.fromJson(data.getJSONObject(i).toString(), WelafareCenterBean.class);
                                            list.add(welafareCenterBean);
                                        }
                                        callback.onSuccess(list);
                                    } else {
                                        // The code is read a second time with optInt, so it
                                        // matches the value tested above.
                                        callback.onErrorMessage(objResponse.optInt("code"),
                                                objResponse.optString("message"));
                                    }
                                } else {
                                    callback.onErrorCode(4130);
                                }
                            } catch (Exception e) {
                                // Parse errors print the trace and report the fixed code 4130.
                                e.printStackTrace();
                                callback.onErrorCode(4130);
                            }
                        } else {
                            // A null reply is reported as 4130 here, whereas the other request
                            // classes only log it.
                            callback.onErrorCode(4130);
                        }
                    }
                });
    }

    /**
     * Sends the task id as taskid. On success the callback receives the server's message string.
     */
    public static void getAward(String taskId, final WelfareCallback callback) {
        String url = Api.getBaseURL() + "newtask/getaward";
        SimpleRequestHelper.get()
                .url(url)
                .addParams("taskid", taskId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo(TAG, "getSysMsg" + e.getMessage());
                        callback.onErrorCode(e.hashCode());
                    }

                    public void handleResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "getWelfareList: " + response.toString());
                            try {

                                JSONObject objResponse = new JSONObject(response);
                                if (objResponse != null) {
                                    int code = objResponse.optInt("code");
                                    Gson gson = new Gson();
                                    if (code == 200) {
                                        // The message text is the whole success payload; no other
                                        // field of the reply is read.
                                        String msg = objResponse.optString("message");
                                        callback.onSuccess(msg);
                                    } else {
                                        callback.onErrorMessage(objResponse.optInt("code"),
                                                objResponse.optString("message"));
                                    }
                                } else {
                                    callback.onErrorCode(4130);
                                }
                            } catch (Exception e) {
                                // A parse error reports the fixed code 4130.
                                e.printStackTrace();
                                callback.onErrorCode(4130);
                            }
                        } else {
                            callback.onErrorCode(4130);
                        }
                    }
                });
    }

    /**
     * Takes no input beyond what SimpleRequestHelper attaches. It resolves to the server's message
     * string on code 200.
     */
    public static void signIn( final WelfareCallback callback) {
        String url = Api.getBaseURL() + "task/sign_take/new";
        SimpleRequestHelper.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo(TAG, "signIn" + e.getMessage());
                        callback.onErrorCode(e.hashCode());
                    }

                    public void handleResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "signIn: " + response.toString());
                            try {

                                JSONObject objResponse = new JSONObject(response);
                                if (objResponse != null) {
                                    // The same code handling as getAward: only 200 counts as
                                    // success, and a missing code becomes 0 and an error.
                                    int code = objResponse.optInt("code");
                                    if (code == 200) {
                                        String msg = objResponse.optString("message");
                                        callback.onSuccess(msg);
                                    } else {
                                        callback.onErrorMessage(objResponse.optInt("code"),
                                                objResponse.optString("message"));
                                    }
                                } else {
                                    callback.onErrorCode(4130);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse errors here also become the fixed 4130, the same number as
                                // a null reply.
                                callback.onErrorCode(4130);
                            }
                        } else {
                            callback.onErrorCode(4130);
                        }
                    }
                });
    }

    /**
     * onErrorCode receives either 4130 or an exception hash code, and onErrorMessage receives the
     * server's code and message.
     */
    public interface WelfareCallback {
        public void onErrorCode(int errorCode);

        public void onErrorMessage(int errorCode, String responseStr);

        public void onSuccess(Object responseObj);
    }
}
