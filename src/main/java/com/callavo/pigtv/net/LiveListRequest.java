/*
 * Fetches the live-room lists the app shows: anchor tags, rooms for one tag, newcomer and today's
 * recommendations, a room for new users, and the recommended anchors for a sliding menu. Every
 * method sends a GET through SimpleRequestHelper and treats a "code" of 200 as success. Most
 * return results through CallBack as success with a list or bean, fail with a message, or error
 * with no argument. getAnchorTags instead stores its result in AppConfig.anchorTags and posts a
 * LiveEvent. Parsing mixes Gson beans and manual org.json reads, and each method routes its empty
 * and failing cases differently.
 */
package com.callavo.pigtv.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.live.SlidingGridBean;
import com.callavo.pigtv.bean.recommend.HomeSquareBean;
import com.callavo.pigtv.bean.recommend.HomeSqureCellBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendBean;
import com.callavo.pigtv.bean.recommend.NewHotRecommendCellBean;
import com.callavo.pigtv.bean.recommend.NewUserEnterRoom;
import com.callavo.pigtv.bean.response.livelist.AnchorTagsResponse;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListRequest
{
    /**
     * fail carries a message object, either a fixed text or the server's message, and error
     * carries nothing. Which one a case reaches differs per method, so check the method before
     * relying on either.
     */
    public static interface CallBack
    {
        public void success(Object t);

        public void fail(Object t);

        public void error();
    }

    private static final String TAG = LiveListRequest.class.getSimpleName();

    /**
     * 请求主播标签列表
     */
    public static void getAnchorTags()
    {
        // Has no callback. Results are published through the static AppConfig.anchorTags, and a
        // LiveEvent(ANCHOR_TAGS_LOADED) is posted on the client bus.
        String url = Api.getBaseURL() + "room/tagList";
        SimpleRequestHelper.get().url(url).build().execute(new StringCallback()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                LogUtils.logInfo2("pig_net_error", "anchor tag list net error : " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String res)
            {
                // An empty body is dropped without logging or posting anything.
                if (StringUtils.isEmpty(res))
                    return;
                LogUtils.logInfo(TAG, "anchor tag list rsp:" + res);
                try
                {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject != null)
                    {
                        // The default of -1 keeps a missing code apart from 200, so the body is
                        // mapped with Gson only once it is known to be a success reply.
                        int code = jsonObject.optInt("code", -1);
                        if (code == 200)
                        {
                            AnchorTagsResponse response = new Gson().fromJson(res, AnchorTagsResponse.class);
                            // Only a non-empty list replaces AppConfig.anchorTags. An empty or
                            // missing list keeps the previous tags and posts no event.
                            if (response != null && response.getData() != null && response.getData().getList() != null
                                                                    && response.getData().getList().size() > 0)
                            {
                                AppConfig.anchorTags = response.getData().getList();
                                // The event is posted after the static field is set, so a listener
                                // handling ANCHOR_TAGS_LOADED can read AppConfig.anchorTags
                                // directly.
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.ANCHOR_TAGS_LOADED));
                            }
                        }

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    LogUtils.logInfo2("pig_net_exception", "anchor tag list error : " + e.getMessage());
                }
                catch (Exception e)
                {
                    // This broad catch also covers Gson parse errors and anything thrown while
                    // posting the event, and all of them are only logged.
                    e.printStackTrace();
                    LogUtils.logInfo2("pig_net_exception", "anchor tag list error : " + e.getMessage());
                }

            }
        });

    }

    /**
     * 直播-标签列表
     */
    public static void getAnchorListByTid(final String tagid,final CallBack callBack)
    {
        String url = Api.getBaseURL() + "room/getUserListByTid";
        // The tag id is sent as the "tid" parameter.
        SimpleRequestHelper.get().url(url).addParams("tid", tagid).build().execute(new StringCallback()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                LogUtils.logInfo2("pig_net_error", "getAnchorListByTid net error : " + e.getMessage());
                e.printStackTrace();
                // In this method a network failure calls error(), while every problem with the
                // body calls fail.
                callBack.error();
            }

            @Override
            public void onResponse(String res)
            {
                if (StringUtils.isEmpty(res))
                {
                    // An empty body goes to fail with a fixed text.
                    callBack.fail("无返回数据!");
                    return;
                }

                LogUtils.logInfo(TAG, "getAnchorListByTid tagid : " + tagid + " rsp:" + res);
                try
                {
                    HomeSquareBean homeSquareBean = new Gson().fromJson(res, HomeSquareBean.class);
                    if(homeSquareBean != null) {
                        if (200 == homeSquareBean.getCode()) {
                            HomeSquareBean.DataBean dataBean = homeSquareBean.getData();
                            // A null data object ends with no callback at all.
                            if (dataBean != null) {
                                List<HomeSqureCellBean> liveRoomBeenList = dataBean.getList();
                                // A null list calls fail with a fixed text. An empty list still
                                // goes to success, so callers may receive a list of size zero.
                                if (liveRoomBeenList != null) {
                                    if (callBack != null)
                                        callBack.success(liveRoomBeenList);
                                }
                                else {
                                    callBack.fail("没有更多数据");
                                }
                            }
                        } else {
                            // A non-200 code passes whatever getMessage returns to fail.
                            if (callBack != null && homeSquareBean != null)
                                callBack.fail(homeSquareBean.getMessage());
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception, including a Gson syntax error, is reported as fail with a
                    // fixed parse-error text rather than through error().
                    callBack.fail("数据解析错误!");
                    e.printStackTrace();
                    LogUtils.logInfo2("pig_net_exception", "getAnchorListByTid error : " + e.getMessage());
                }

            }
        });
    }

    /**
     * 获取新手页面列表的网络请求
     */
    public static void getNewAnchorList(final CallBack callBack) {
        String url = Api.getBaseURL() + "room/bestnewcomer";
        SimpleRequestHelper.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network errors are logged and passed to KeyboardUtils.onEvent under the
                        // "home_newUser" key. The callback is not called.
                        LogUtils.logInfo2("LiveListRequest", "onError: -->>API_HOME_BEST_NEW_COMER" + e.getMessage());
                        KeyboardUtils.onEvent("home_newUser", e.getMessage());
                    }

                    @Override
                    public void onResponse(String res) {
                        LogUtils.logInfo2("LiveListRequest", "getNewAnchorList onResponse==res : " + res);
                        try {
                            NewHotRecommendBean newRecomment = new Gson().fromJson(res, NewHotRecommendBean.class);
                            // Gson returns null for a null body, so that case ends here without a
                            // callback.
                            if(newRecomment != null) {
                                if (200 == newRecomment.getCode()) {
                                    NewHotRecommendBean.DataBean dataBean = newRecomment.getData();
                                    if (dataBean != null) {
                                        List<NewHotRecommendCellBean> list = dataBean.getList();
                                        // Unlike getAnchorListByTid, an empty list here counts as
                                        // no data and goes to fail with a fixed text.
                                        if (list != null && list.size() > 0) {
                                            if (callBack != null)
                                                callBack.success(list);
                                        }
                                        else {
                                            if (callBack != null) {
                                                callBack.fail("没有更多内容");
                                            }
                                        }
                                    }
                                } else {
                                    String message = newRecomment.getMessage();
                                    // A non-200 reply whose message is null or empty ends without
                                    // a callback.
                                    if (!TextUtils.isEmpty(message)) {
                                        callBack.fail(message);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures, such as a body that is not JSON, call error() rather
                            // than fail.
                            callBack.error();
                        }
                    }
                });
    }

    /**
     * 获取今日推荐的数据
     */
    public static void getTodayRecommandList(final CallBack callBack) {
        // Handles the reply the same way as getNewAnchorList, against the today-recommendation
        // endpoint. This includes the empty-list fail, the silent non-200 case with no message,
        // and the "home_newUser" event key on network errors.
        String url = Api.getBaseURL() + "room/livelist/recommand/today";
        SimpleRequestHelper.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("LiveListRequest", "onError: -->>getTodayRecommandList" + e.getMessage());
                        KeyboardUtils.onEvent("home_newUser", e.getMessage());
                    }

                    @Override
                    public void onResponse(String res) {
                        LogUtils.logInfo2("LiveListRequest", "getTodayRecommandList onResponse==res : " + res);
                        try {
                            NewHotRecommendBean newRecomment = new Gson().fromJson(res, NewHotRecommendBean.class);
                            if(newRecomment != null) {
                                if (200 == newRecomment.getCode()) {
                                    NewHotRecommendBean.DataBean dataBean = newRecomment.getData();
                                    if (dataBean != null) {
                                        List<NewHotRecommendCellBean> list = dataBean.getList();
                                        if (list != null && list.size() > 0) {
                                            if (callBack != null)
                                                callBack.success(list);
                                        }
                                        else {
                                            if (callBack != null)
                                                callBack.fail("没有更多内容");
                                        }
                                    }
                                } else {
                                    String message = newRecomment.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        callBack.fail(message);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            callBack.error();
                        }
                    }
                });
    }


    /**
     * 新用户进入房间
     */
    public static void getPrefabricatedHouse(final CallBack callBack){
        // Loads one room for a new user from data.roomnew and returns it as a NewUserEnterRoom.
        String url = Api.getBaseURL() + "room/specroom";
        SimpleRequestHelper.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("LiveListRequest", "onError: -->>getPrefabricatedHouse" + e.getMessage());
                        KeyboardUtils.onEvent("home_newUser", e.getMessage());
                    }

                    @Override
                    public void onResponse(String res) {
                        LogUtils.logInfo2("LiveListRequest", "getPrefabricatedHouse onResponse==res : " + res);
                        if (res != null) {
                            LogUtils.logInfo(TAG, "live stop rsp:" + res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // The bean is created before the code check, so a 200 reply always
                                // yields a NewUserEnterRoom, even when "data" or "roomnew" is
                                // missing. In that case its fields stay as the constructor left
                                // them.
                                NewUserEnterRoom newEnter = new NewUserEnterRoom();
                                if (jsonObject.optInt("code", -1) == 200) {
                                    JSONObject dataObj = jsonObject.optJSONObject("data");
                                    if (dataObj != null && dataObj.has("roomnew")) {
                                        JSONObject room = dataObj.optJSONObject("roomnew");
                                        if (room != null) {
                                            // The opt readers fill absent fields with 0 or the
                                            // empty string instead of throwing. For example, a
                                            // roomnew without "domain" sets domain to "".
                                            newEnter.setUid(room.optInt("uid"));
                                            newEnter.setDomain(room.optString("domain"));
                                            newEnter.setMobileliveimg(room.optString("mobileliveimg"));
                                        }
                                    }

                                    LogUtils.logInfo2("LiveListRequest", "newUserEnterRoom onResponse==res : " + newEnter.toString());
                                    callBack.success(newEnter);
                                } else {
                                    // Any code other than 200 calls error(), and that includes a
                                    // missing code read as -1.
                                    callBack.error();
                                }
                            } catch (JSONException e) {
                                callBack.error();
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }



    /**
     * 获取侧滑菜单中的推荐主播列表
     */
    public static void refreshSlidingMenu(final CallBack callBack){
        // Loads the recommended anchors from data.living and turns each entry into a
        // SlidingGridBean.
        String url = Api.getBaseURL() + "room/getrecanchors";
        SimpleRequestHelper.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("LiveListRequest", "onError: -->>refreshSlidingMenu" + e.getMessage());
                        KeyboardUtils.onEvent("home_newUser", e.getMessage());
                    }

                    @Override
                    public void onResponse(String res) {
                        LogUtils.logInfo2("LiveListRequest", "refreshSlidingMenu onResponse==res : " + res);
                        if (res != null) {
                            LogUtils.logInfo(TAG, "live stop rsp:" + res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // The list starts empty and is filled in array order.
                                List<SlidingGridBean> list = new ArrayList<SlidingGridBean>();
                                if (jsonObject.optInt("code", -1) == 200) {
                                    JSONObject dataObj = jsonObject.optJSONObject("data");
                                    // If data is missing or has no "living" key, a 200 reply ends
                                    // with no callback.
                                    if (dataObj != null && dataObj.has("living")) {
                                        JSONArray jsonArray = dataObj.optJSONArray("living");
                                        // An empty array, or a "living" value that is not an
                                        // array, calls success(null) instead of passing an empty
                                        // list, so callers must handle null.
                                        if(jsonArray != null && jsonArray.length()>0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                SlidingGridBean sliding = new SlidingGridBean();
                                                // getString throws when an entry lacks any of the
                                                // five fields. The catch then calls error() and
                                                // drops the entries already built.
                                                sliding.setHeadimage(jsonObject1.getString("headimage"));
                                                sliding.setNickname(jsonObject1.getString("nickname"));
                                                sliding.setUid(jsonObject1.getString("uid"));
                                                sliding.setDomain(jsonObject1.getString("domain"));
                                                sliding.setMobileliveimg(jsonObject1.getString("mobileliveimg"));
                                                list.add(sliding);
                                            }
                                            callBack.success(list);
                                        }else {
                                            callBack.success(null);
                                        }
                                    }
                                } else {
                                    callBack.error();
                                }
                            } catch (JSONException e) {
                                callBack.error();
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
