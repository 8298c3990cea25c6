/*
 * Loads a page of the user's own short videos from video/myvideolist, sending page and uid as GET
 * parameters. The JSON reply is mapped with Gson onto MicroVideoHallBean. Only a reply with code
 * 200 and at least one video reaches the callback, through onSuccess with the list of Videos.
 * Every other outcome only logs or prints: network errors, empty or unparsable replies, other
 * codes and empty pages. onErrorCode and onErrorMessage are never called here, so callers cannot
 * rely on any callback arriving.
 */
package com.callavo.pigtv.portal.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.shortvideo.MicroVideoHallBean;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class VideoListRequest {
    private static final String TAG = VideoListRequest.class.getSimpleName();

    public static void getMyVideoList(String page, String uid, final VideoListCallback callback) {
        String url = Api.getBaseURL() + "video/myvideolist";
        // page is concatenated with an empty string, so a null page is sent as the text null.
        SimpleRequestHelper.get()
            .url(url)
            .addParams("page", page + "")
            .addParams("uid", uid)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    // A network failure is only logged, and the callback is left waiting with
                    // nothing.
                    LogUtils.logInfo2(TAG, "response : " + e);
                }

                public void handleResponse(String response) {
                    LogUtils.logInfo2(TAG, "response : " + response);
                    // StringUtils.isEmpty filters out blank replies before Gson is used.
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        MicroVideoHallBean bean = null;
                        try {
                            // A malformed reply leaves bean null, and the check below then skips
                            // the callback.
                            bean = gson.fromJson(response, MicroVideoHallBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // All four conditions must hold for onSuccess. A code 200 reply with an
                        // empty data list gets no callback, the same as a failure.
                        if (bean != null && bean.getCode() == 200
                                && bean.getData() != null && bean.getData().size() > 0) {
                            List<Videos> videoList = bean.getData();
                            callback.onSuccess(videoList);
                        }
                    }
                }
            });
    }

    public interface VideoListCallback {
        public void onErrorCode(int errorCode);
        public void onErrorMessage(int errorCode, String responseStr);
        public void onSuccess(Object responseObj);
    }
}
