/*
 * Loads two feeds for followed users and reports them through separate LoadCallback listeners.
 * requestFollowLiving fetches a page of followed hosts who are live and records the server's page
 * count, while requestFollowDynamic delegates to DynamicRequest for followed users' posts. Each
 * listener is read when its response arrives, so it must be set before that point to receive the
 * result. hasMore compares a page number with the count saved from the last successful living
 * response.
 */
package com.callavo.pigtv.home.recommend;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.follow.FollowBean;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.DynamicRequest;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class FollowRequest {
    private LoadCallback followListener;
    private LoadCallback dynamicListener;
    private String tag = FollowRequest.class.getSimpleName();

    /**
     * Page count from the last living response that parsed with code 200 and non-null data; it
     * stays 0 until such a response arrives.
     */
    private int pages = 0;

    private List cachedItems = new ArrayList<>();

    public void setFollowListener(LoadCallback listener) {
        this.followListener = listener;
    }

    public void setDynamicListener(LoadCallback dynamicListener) {
        this.dynamicListener = dynamicListener;
    }

    /**
     * 关注的直播
     */
    public void requestFollowLiving(int mPage) {

        // GET room/getfollows, with the page number sent as a string parameter.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/getfollows")
                .addParams("page", mPage + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The error message is passed to KeyboardUtils.onEvent under Home_Follow
                        // before the listener is told loading ended.
                        KeyboardUtils.onEvent("Home_Follow", e.getMessage());
                        if (followListener != null) {
                            followListener.onLoadFinished();
                        }
                    }

                    public void handleResponse(String response) {
                        LogUtils.logInfo(tag, "reponse: " + response);
                        Log.e("response", "" + response);
                        // An empty body returns without calling either listener method.
                        if (TextUtils.isEmpty(response)) return;

                        try {
                            FollowBean bean = new Gson().fromJson(response, FollowBean.class);
                            // A non-200 code, null data or a null living list calls no listener.
                            // An exception while parsing or reading the bean reaches the catch,
                            // which reports loading finished.
                            if (200 == bean.getCode()) {

                                FollowBean.Data data = bean.getData();
                                if (data != null) {
                                    List list = data.getLiving();
                                    // pages is updated even when the list or the listener is null.
                                    pages = data.getPages();
                                    if (list != null && followListener != null) {
                                        LogUtils.logInfo(tag, "ss " + list.size());
                                        followListener.onDataLoaded(list);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (followListener != null) {
                                followListener.onLoadFinished();
                            }
                        }
                    }
                });
    }

    public void requestFollowDynamic(final int mPage) {
        DynamicRequest.getFollowDynamic(mPage, new DynamicRequest.CallBack() {
            @Override
            public void success(Object... args) {
                // args[0] is cast to a List; null or empty args reach no listener.
                if (args != null && args.length > 0){
                    List dynamicList = (List) args[0];
                    if (dynamicListener != null){
                        dynamicListener.onDataLoaded (dynamicList);
                    }
                }
            }

            @Override
            public void error(int code, String msg) {
                if (dynamicListener != null){
                    dynamicListener.onLoadFinished ();
                }
            }
        });
    }

    public boolean hasMore(int page) {
        // True when page is at or past the stored count; e.g. with pages 3, page 3 gives true and
        // page 2 gives false, and before any response any page of 0 or more gives true.
        return page >= pages;
    }
}
