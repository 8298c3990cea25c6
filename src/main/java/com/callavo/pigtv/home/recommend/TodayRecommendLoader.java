/*
 * Requests page 1 from the room/livelist/recommand/today endpoint on the base URL, decodes the
 * JSON body with Gson into a TodayRecommendBean and reports the result to an optional
 * LoadCallback. A code of 200 with a non-null list goes to onDataLoaded. A transport error, a
 * non-200 code or an exception while parsing goes to onLoadFinished. The listener field is read
 * when the callback runs, so setListener only has to come before the response, not before the call
 * to load.
 */
package com.callavo.pigtv.home.recommend;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.recommend.TodayRecommendBean;
import com.callavo.pigtv.bean.recommend.TodayRecommendCellBean;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class TodayRecommendLoader {

    /**
     * May stay null; every callback checks it before use, and the result is then dropped.
     */
    private LoadCallback listener;

    private String tag = FollowRequest.class.getSimpleName();

    public TodayRecommendLoader() {
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new request; nothing stops overlapping loads, and the page parameter is
     * fixed at 1.
     */
    public void load() {
        SimpleRequestHelper.get().url(Api.getBaseURL() + "room/livelist/recommand/today").addParams("page", "1").build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if (listener != null) {
                            listener.onLoadFinished();
                        }
                    }

                    public void parseResponse(String response) {

                        // An empty body returns before any callback, so the listener hears neither
                        // onDataLoaded nor onLoadFinished.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        // A malformed body, or an exception thrown by the listener, ends in the
                        // catch, which reports finish.
                        try {
                            TodayRecommendBean model = new Gson().fromJson(response, TodayRecommendBean.class);
                            if (model != null) {
                                if (200 == model.getCode()) {
                                    TodayRecommendBean.DataBean data = model.getData();
                                    // A null data block or a null list likewise ends with no
                                    // callback at all.
                                    if (data != null) {
                                        List<TodayRecommendCellBean> focusList = data.getList();

                                        if (focusList != null && listener != null) {
                                            listener.onDataLoaded(focusList);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onLoadFinished();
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
