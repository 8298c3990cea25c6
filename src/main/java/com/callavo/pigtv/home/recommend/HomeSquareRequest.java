/*
 * Fetches the first page of the home square live list and hands its cells to one LoadCallback.
 * onDataLoaded receives the parsed HomeSqureCellBean list on a 200 response, and onLoadFinished is
 * called on a network error, a non-200 code or an exception while parsing. The listener is read
 * when the response arrives, so it should be set before requestHomeSquare is called.
 */
package com.callavo.pigtv.home.recommend;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.recommend.HomeSquareBean;
import com.callavo.pigtv.bean.recommend.HomeSqureCellBean;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/**
 * 广场
 */
public class HomeSquareRequest {

    private String tag = HomeSquareRequest.class.getSimpleName();
    private LoadCallback listener;

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * 首页广场接口
     */
    public void requestHomeSquare(){
        // GET room/livelist/homesquare/app, always with page 1.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/livelist/homesquare/app")
                .addParams("page","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The listener is told loading ended before the error message is passed to
                        // KeyboardUtils.onEvent under home_hot.
                        if (listener!=null){
                            listener.onLoadFinished();
                        }
                        KeyboardUtils.onEvent("home_hot",e.getMessage() );
                    }

                    public void handleResponse(String response) {
                        LogUtils.logInfo2(tag, "requestHotRecommend: -->>square"+response);
                        // An empty body, a null bean, or code 200 with null data or a null list
                        // notify no listener, so the caller gets no callback in those cases.
                        boolean isEmpty = TextUtils.isEmpty(response);
                        try {
                            if (!isEmpty){
                                // Any JSON error lands in the catch below, which reports loading finished.
                                HomeSquareBean bean = new Gson().fromJson(response, HomeSquareBean.class);

                                if (bean!=null){
                                    // Only code 200 delivers data; any other code ends loading.
                                    if (200 == bean.getCode()){

                                        HomeSquareBean.DataBean data = bean.getData();
                                        if (data!=null){
                                            final List<HomeSqureCellBean> list = data.getList();
                                            if (list!=null&&listener!=null){
                                                // The parsed list is passed on unchanged.
                                                listener.onDataLoaded(list);
                                            }
                                        }

                                    }else {
                                        if (listener!=null){
                                            listener.onLoadFinished();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (listener!=null){
                                listener.onLoadFinished();
                            }
                        }
                    }
                });
    }


}
