/*
 * Requests the hot recommend list with no parameters and reports the result to one LoadCallback:
 * onDataLoaded with the parsed HotRecommendCellBean list on code 200, and onLoadFinished on a
 * network error, a non-200 code or an exception while parsing. The listener field is read when the
 * callback runs, so it should be set before requestHotRecommend is called.
 */
package com.callavo.pigtv.home.recommend;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.recommend.HotRecommendBean;
import com.callavo.pigtv.bean.recommend.HotRecommendCellBean;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class HotRecommendRequest {
    private LoadCallback listener;
    /**
     * Log lines from this class carry FollowRequest's simple name as their tag.
     */
    private String tag = FollowRequest.class.getSimpleName();

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }


    /**
     * 热门推荐 room/getrecomment/new
     */
    public void requestHotRecommend() {
        // GET room/getrecomment/new, with no query parameters.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/getrecomment/new")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        handleResponse(s);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The error path only notifies the listener; the exception itself is not
                        // logged or passed on.
                        if (listener != null) {
                            listener.onLoadFinished();
                        }
                    }

                    public void handleResponse(String response) {
                        // The raw body is logged before the emptiness check, including when it is
                        // empty.
                        LogUtils.logInfo(tag, response);
                        boolean isEmpty = TextUtils.isEmpty(response);
                        try {
                            // An empty body, a null bean, or null data or list reach no listener;
                            // a parse exception ends loading.
                            if (!isEmpty) {
                                HotRecommendBean bean = new Gson().fromJson(response, HotRecommendBean.class);

                                if (bean != null) {
                                    // Non-200 codes end loading; code 200 with null data or a null
                                    // list calls nothing.
                                    if (200 == bean.getCode()) {

                                        HotRecommendBean.DataEntity data = bean.getData();
                                        if (data != null) {
                                            final List<HotRecommendCellBean> list = data.getList();
                                            if (list != null && listener != null) {
                                                listener.onDataLoaded(list);
                                            }
                                        }

                                    } else {
                                        if (listener != null) {
                                            listener.onLoadFinished();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onLoadFinished();
                            }
                        }
                    }
                });
    }

}
