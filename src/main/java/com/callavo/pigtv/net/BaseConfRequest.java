/*
 * Fetches the app's base configuration from the main/baseConf endpoint and copies the fields of a
 * code 200 reply into ConfigSpHelper and the static RecordConfig limits. The request sends device,
 * locale and location details as parameters. getBaseConf hands the reply to a StringCallback, so
 * the stored values change only when that callback runs. They stay as they were when the request
 * fails or the reply is not a usable code 200. upAppLogs sends a code and a message to
 * main/applogs and discards whatever comes back, and neither method reports its outcome to its
 * caller.
 */
package com.callavo.pigtv.net;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.response.BaseConfResponse;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.LocationHelper;
import com.callavo.pigtv.shortvideo.config.RecordConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

public class BaseConfRequest {
    private  static final String TAG = BaseConfRequest.class.getSimpleName();
    /**
     * Takes no arguments and returns nothing. The parameters are read at call time from
     * UserSession, NetworkUtils, ScreenUtils, DensityUtil, Build, the default Locale and
     * LocationHelper, and the result is visible only through the stores the callback writes.
     */
    public static void getBaseConf(){
        // Starts as two nulls so that indexes 0 and 1 can always be read below. When no usable
        // location exists, "location" is sent as "null,null", because Java string concatenation
        // renders a null Double as "null".
        Double[] latLngs = new Double[2];
        Double[] ls = LocationHelper.getInstance().getLatLng();
        // The length check keeps latLngs[0] and latLngs[1] within bounds; a one-element array is
        // ignored just like a null one.
        if (ls != null && ls.length >= 2) {
            latLngs = ls;
        }
        LogUtils.logInfo(TAG,  "getBaseConf");
        // display joins width and height with an "x", so 1080 and 1920 give "1080x1920". location
        // joins the two coordinate values with a comma, and isOffical sends the boolean as the
        // text "true" or "false".
        SimpleRequestHelper.get().url(Api.getBaseURL() + "main/baseConf")
                .addParams("uid", UserSession.uid)
                .addParams("mac", NetworkUtils.getWifiMacAddress())
                .addParams("display", ScreenUtils.screenWidth + "x" + ScreenUtils.screenHeight)
                .addParams("memory", DensityUtil.getMemory())
                .addParams("cpu", Build.CPU_ABI)
                .addParams("language", Locale.getDefault().getLanguage())
                .addParams("isOffical", "" + DensityUtil.isOfficial())
                .addParams("province",  LocationHelper.getInstance().getProvince())
                .addParams("city",  LocationHelper.getInstance().getCity())
                .addParams("location",  latLngs[0] + "," + latLngs[1])
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only logs; every stored setting keeps its previous value.
                        LogUtils.logInfo(TAG,  "onError" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null reply is skipped without any logging.
                        if (response != null) {
                            LogUtils.logInfo(TAG,  "response : "+response.toString());
                            Gson gson = new Gson();
                            // The catch below swallows any exception thrown during parsing or
                            // saving. Settings written before the failing step stay written, and
                            // the steps after it are skipped.
                            try {
                                BaseConfResponse mRtmpServerResponse = gson.fromJson(response, BaseConfResponse.class);
                                LogUtils.logInfo(TAG,  "BaseConfResponse : "+ mRtmpServerResponse.toString());
                                if (mRtmpServerResponse != null) {
                                    // Settings change only for code 200 with a non-null data
                                    // object; any other code is dropped after the raw reply has
                                    // been logged.
                                    if (mRtmpServerResponse.getCode() == 200) {
                                        if(mRtmpServerResponse.getData() != null) {
                                            // The guarded fields here and below share one rule: a
                                            // null or empty value in the reply leaves the
                                            // previously stored value in place rather than
                                            // clearing it.
                                            if(mRtmpServerResponse.getData().getOpenscreen_android() != null)
                                            ConfigSpHelper.getInstance().saveOpenScreen(mRtmpServerResponse.getData().getOpenscreen_android());
                                            if (!TextUtils.isEmpty(mRtmpServerResponse.getData().getRoomNotice())) {
                                                ConfigSpHelper.getInstance().setRoomNotice(mRtmpServerResponse.getData().getRoomNotice());
                                            }
                                            if (!TextUtils.isEmpty(mRtmpServerResponse.getData().getXiaozhuNotice())) {
                                                ConfigSpHelper.getInstance().setXiaozhuNotice(mRtmpServerResponse.getData().getXiaozhuNotice());
                                            }
                                            if (mRtmpServerResponse.getData().getActivity() != null) {
                                                ConfigSpHelper.getInstance().saveActivity(mRtmpServerResponse.getData().getActivity());
                                            }
                                            if (mRtmpServerResponse.getData().getAct_midlle() != null) {
                                                ConfigSpHelper.getInstance().saveMiddleAct(mRtmpServerResponse.getData().getAct_midlle());
                                            }
                                            if (mRtmpServerResponse.getData().getAct_right() != null) {
                                                ConfigSpHelper.getInstance().saveRightInfo(mRtmpServerResponse.getData().getAct_right());
                                            }
                                            // Unlike its neighbours, the game-show flag is written
                                            // with no presence check, so every code 200 reply with
                                            // data sets it.
                                            ConfigSpHelper.getInstance().setGameShow(mRtmpServerResponse.getData().isGshow());
                                            // Both limits are applied together, each multiplied by
                                            // 1000, and only when 0 < videomin < videomax. For
                                            // example, 3 and 15 become 3000 and 15000, while 15
                                            // and 3, or 0 and 15, leave both RecordConfig values
                                            // unchanged.
                                            if(mRtmpServerResponse.getData().getVideomin() > 0 && mRtmpServerResponse.getData().getVideomin() < mRtmpServerResponse.getData().getVideomax()) {
                                                RecordConfig.videoMin = mRtmpServerResponse.getData().getVideomin() * 1000;
                                                RecordConfig.videoMax = mRtmpServerResponse.getData().getVideomax() * 1000;
                                            }
                                            if(!StringUtils.isEmpty(mRtmpServerResponse.getData().getLiverule())){
                                                ConfigSpHelper.getInstance().setLiveConvention(mRtmpServerResponse.getData().getLiverule());
                                            }
                                            if(!StringUtils.isEmpty(mRtmpServerResponse.getData().getLiveruleaddr())){
                                                ConfigSpHelper.getInstance().setLiveConventionDetailUrl(mRtmpServerResponse.getData().getLiveruleaddr());
                                            }
                                            // Only a positive liverulesec is stored; zero or a
                                            // negative value keeps the old cooldown.
                                            if(mRtmpServerResponse.getData().getLiverulesec() > 0){
                                                ConfigSpHelper.getInstance().setLiveConventionCd(mRtmpServerResponse.getData().getLiverulesec());
                                            }
                                        }

                                    }
                                }

                            } catch (Exception e) {
                            }

                        }
                    }
                });
    }


    /**
     * Fire and forget: both callback methods are empty, so a failed upload is neither retried nor
     * reported, and no result reaches the caller.
     */
    public static void upAppLogs(String code, String msg){
        SimpleRequestHelper.get().url(Api.getBaseURL() + "main/applogs")
                    .addParams("code", code)
                    .addParams("msg", msg)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }
                        @Override
                        public void onResponse(String response) {
                        }
                    });
    }

    public interface CallBack{
        void neterror(int code, String msg);
        void error(int errorCode);
        void success(Object obj);
    }

}
