/*
 * Obtains an IM token for this device from the IM server and, when both token and clientId come
 * back non-empty, stores them in UserSession and then opens the IM connection. The order matters:
 * the session values are set before ImConnection2.connect is called. A network failure shows a
 * toast chosen by connectivity, while a failed parse is dropped, printed only in debug builds. The
 * nested CallBack interface is not used by the request, which returns nothing to its caller.
 */
package com.callavo.pigtv.net;

import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.level.ScreenInfo;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

public class VisitorRequest {


    //获取IM token
    public static void requestOtherDialogInfo() {

        LogUtils.logInfo("VisitorRequest", "requestOtherDialogInfo");

        // The device is identified by getDeviceId2 from ScreenInfo and the request goes to the IM
        // base URL, not the main API URL.
        SimpleRequestHelper
                .get()
                .url(Api.getIMURL() +  "user/tokenWithFlavor")
                .addParams("deviceId", ScreenInfo.getInstance().getDeviceId2())
                .addParams("appKey","YOUR_APP_KEY")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception ioexception) {
                        LogUtils.logInfo("VisitorRequest", "onError");
                        if (NetworkUtils.isNetworkConnected()) {
                            Toast.makeText(PigTvApp.getInstance(), R.string.net_is_not_ok, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PigTvApp.getInstance(), R.string.net_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("VisitorRequest", "response : " + response.toString());

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // ok must be true and result must be an object; otherwise the
                                // handler ends without storing anything, connecting, or showing a
                                // toast.
                                if (jsonObject.optBoolean("ok")) {
                                    JSONObject jsonData = jsonObject.optJSONObject("result");
                                    if (jsonData != null) {
                                        String token = jsonData.optString("token");
                                        String clientId = jsonData.optString("clientId");

                                        // Both values must be non-empty; if only one arrives, the
                                        // session keeps its previous token and client id and no
                                        // connection is attempted.
                                        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(clientId)) {
                                            UserSession.setCometToken(token);
                                            UserSession.setCometCid(clientId);
                                            ImConnection2.getInstance().connect();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse failures are printed only when AppConfig.DEBUG is set.
                                // Otherwise they are dropped silently.
                                if (AppConfig.DEBUG)
                                    e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Declared with the same shape as the other request classes but not used by
     * requestOtherDialogInfo.
     */
    public interface CallBack {
        void success(Object entity);
        void error(int code);
        void neterror(int errcode, String message);
    }
}
