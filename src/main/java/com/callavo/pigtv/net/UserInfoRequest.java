/*
 * Fetches user profile data from three endpoints and hands the data parsed by Gson into
 * UserInfoResponse to an optional CallBack. In each handler code 200 calls success with getData(),
 * any other code calls neterror with the server's code and message, a null parse result calls
 * error(4130), and a null body calls nothing. Every use of the callback is guarded, so callers may
 * pass null to fire a request without listening. requestUserInfo alone validates the uid first and
 * clears the saved avatar URI after success, while requestOtherDialogInfo reports transport
 * failures with a toast instead of through the callback.
 */
package com.callavo.pigtv.net;

import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.response.UserInfoResponse;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class UserInfoRequest {

    //获取用户信息
    public static void requestUserInfo(String dstuid,@Nullable final CallBack callBack) {

        // Logs the uid of the current session; the request itself targets dstuid.
        LogUtils.logError("UserInfoRequest", "Me.uid = " + UserSession.uid );
        try{
            // dstuid must parse as a non-negative int before any request is sent; "-5" goes to
            // neterror(-1) here, and "abc" or null throw and reach the same neterror(-1) in the
            // catch.
            if(Integer.parseInt(dstuid) < 0) {
                if (callBack != null)
                    callBack.neterror(-1,"用户id错误!");
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (callBack != null)
                callBack.neterror(-1,"用户id错误!");
            return;
        }

        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + "user/userdata/v1")
                .addParams("dstuid", dstuid)
                .build()
                .connTimeOut(30000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception ioexception) {
                        LogUtils.logInfo("UserInfoRequest", "onError");

                        Log.e("UserInfoRequest", "onError");

                        // Transport failures report the fixed code 199 rather than an
                        // exception-derived value.
                        if (callBack != null)
                            callBack.error(199);

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logError("UserInfoRequest", "response : " + response.toString());
                            Gson gson = new Gson();

                            UserInfoResponse userInfoResponse = gson.fromJson(response, UserInfoResponse.class);

                            if (userInfoResponse != null) {
                                if (userInfoResponse.getCode() == 200) {
                                    if (callBack != null) {
                                        callBack.success(userInfoResponse.getData());
                                        // The saved avatar URI is reset to an empty string only
                                        // after success has run and only when a callback was
                                        // supplied.
                                        LocalDataStore.getInstance().saveAvatarUri("");
                                    }
                                } else {
                                    if (callBack != null)
                                        callBack.neterror(userInfoResponse.getCode(), userInfoResponse.getMessage());
                                }
                            } else {
                                if (callBack != null)
                                    callBack.error(4130);
                            }
                        }
                    }
                });
    }

    //获取房间内用户信息
    public static void requestUserInfoInRoom(String dstuid,String anchoruid,@Nullable final CallBack callBack) {

        LogUtils.logInfo("UserInfoRequest", "Me.uid = " + UserSession.uid );

        // Same flow as requestUserInfo against room/userinfoinroom with anchoruid added, but
        // without uid validation, the custom timeout or the avatar reset.
        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + "room/userinfoinroom")
                .addParams("dstuid", dstuid)
                .addParams("anchoruid",anchoruid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception ioexception) {
                        LogUtils.logInfo("UserInfoRequest", "onError");

                        if (callBack != null)
                            callBack.error(199);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("UserInfoRequest", "response : " + response.toString());
                            Gson gson = new Gson();

                            UserInfoResponse userInfoResponse = gson.fromJson(response, UserInfoResponse.class);

                            if (userInfoResponse != null) {
                                if (userInfoResponse.getCode() == 200) {
                                    if (callBack != null) {
                                        callBack.success(userInfoResponse.getData());
                                    }
                                } else {
                                    if (callBack != null)
                                        callBack.neterror(userInfoResponse.getCode(), userInfoResponse.getMessage());
                                }
                            } else {
                                if (callBack != null)
                                    callBack.error(4130);
                            }
                        }
                    }
                });
    }


    //获取用户卡片信息
    public static void requestOtherDialogInfo(String dstuid,String anchoruid,@Nullable final CallBack callBack) {

        LogUtils.logInfo("UserInfoRequest", "Me.uid = " + UserSession.uid );

        // Requests user/usercard/v1 with dstuid and anchoruid; the response is handled the same
        // way as in requestUserInfoInRoom.
        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + "user/usercard/v1")
                .addParams("dstuid", dstuid)
                .addParams("anchoruid",anchoruid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception ioexception) {
                        LogUtils.logInfo("UserInfoRequest", "onError");

                        // The toast text depends on connectivity: net_is_not_ok when a network is
                        // connected, net_error otherwise; the callback is not notified of the
                        // failure.
                        if (NetworkUtils.isNetworkConnected()) {
                            Toast.makeText(PigTvApp.getInstance(), R.string.net_is_not_ok, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PigTvApp.getInstance(), R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("UserInfoRequest", "response : " + response.toString());
                            Gson gson = new Gson();

                            UserInfoResponse userInfoResponse = gson.fromJson(response, UserInfoResponse.class);

                            if (userInfoResponse != null) {
                                if (userInfoResponse.getCode() == 200) {
                                    if (callBack != null) {
                                        callBack.success(userInfoResponse.getData());
                                    }
                                } else {
                                    if (callBack != null)
                                        callBack.neterror(userInfoResponse.getCode(), userInfoResponse.getMessage());
                                }
                            } else {
                                if (callBack != null)
                                    callBack.error(4130);
                            }
                        }
                    }
                });
    }

    /**
     * success receives the data object of UserInfoResponse, which callers cast; error receives 199
     * or 4130, and neterror receives the server's code and message.
     */
    public interface CallBack {
        void success(Object entity);
        void error(int code);
        void neterror(int errcode, String message);
    }
}
