/*
 * Loads the home recommend live list as NewHotRecommendCellBean entries, the cell type
 * NewHotRecommendAdapter binds, and passes them to a single LoadCallback. The listener field is
 * read when the response arrives, so setting it before requestLiveList lets it receive the
 * outcome.
 */
package com.callavo.pigtv.home.recommend;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.recommend.NewHotRecommendBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendCellBean;
import com.callavo.pigtv.common.LoadCallback;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class LiveListRequest2 {
    /**
     * A single listener, replaced by each setListener call; when it is null, results are dropped.
     */
    private LoadCallback listener;

    private String tag = LiveListRequest2.class.getSimpleName();

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * 首页推荐接口
     */
    public void requestLiveList(){
        // Fetches only page 1 of the home recommend list. onDataLoaded fires for code 200 with a
        // non-null list. onLoadFinished fires on a network error, a non-200 code or a parse exception.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "room/livelist/v170407")
                .addParams("page","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Loading is reported finished first, then the error message is passed to
                        // KeyboardUtils.onEvent under Home_Recommend.
                        if (listener!=null){
                            listener.onLoadFinished();
                        }
                        KeyboardUtils.onEvent("Home_Recommend",e.getMessage() );
                    }

                    public void handleResponse(String response) {
                        // The whole body is logged through LogUtils.logInfo2 before it is parsed.
                        LogUtils.logInfo2(tag, "requestHotRecommend: -->>hot"+response);
                        boolean isEmpty = TextUtils.isEmpty(response);
                        try {
                            // An empty body, a null bean, or null data or list notify no listener;
                            // a parse exception ends loading.
                            if (!isEmpty){
                                NewHotRecommendBean bean = new Gson().fromJson(response, NewHotRecommendBean.class);

                                if (bean!=null){
                                    // 200 is the only success code; any other code calls
                                    // onLoadFinished instead of onDataLoaded.
                                    if (200 == bean.getCode()){

                                        NewHotRecommendBean.DataBean data = bean.getData();
                                        if (data!=null){
                                            final List<NewHotRecommendCellBean> list = data.getList();
                                            if (list!=null&&listener!=null){
                                                // The list goes to the listener as parsed, with no
                                                // copying or filtering.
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
