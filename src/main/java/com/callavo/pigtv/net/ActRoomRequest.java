/*
 * Wraps four room-scoped server calls. Each one sends the room id as the roomid parameter to a
 * path under Api.getBaseURL() and reports through the shared CallBack. A transport failure calls
 * error(); a readable reply calls success with the parsed payload or fail with a message. The
 * queue and the two rank queries parse with Gson and pass the response's data list, while
 * queryActInfo reads fields with JSONObject and passes a filled ActRoomInfo. Every callback call
 * is guarded, so a null callBack is accepted and the result is simply dropped.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.actroom.ActRoomInfo;
import com.callavo.pigtv.bean.response.ActRoomAnchorQueueResponse;
import com.callavo.pigtv.bean.response.ActRoomRankResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActRoomRequest {
    private static final String TAG = "ActRoomRequest";

    /**
     * success receives a data list for the queue and rank queries and an ActRoomInfo for
     * queryActInfo. fail receives a server message, an exception message or a fixed text. error
     * carries nothing and marks a request that got no response at all.
     */
    public interface CallBack {
        public void success(Object object);
        public void fail(Object object);
        public void error();
    }

    /**
     * 排麦榜单
     */
    public static void queryActQueue(String roomid,final CallBack callBack) {
        String url = Api.getBaseURL() + "actroom/actqueue";
        // The queue query builds its parameters as a map; only roomid is put into it.
        Map<String, String> parms = new HashMap<>();
        parms.put("roomid", roomid);

        SimpleRequestHelper.get().url(url).addParams(parms).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (callBack != null) {
                    callBack.error();
                }
            }

            @Override
            public void onResponse(String response) {
                // An empty body goes straight to fail with a fixed message instead of being
                // parsed.
                if(!StringUtils.isEmpty(response)) {
                    LogUtils.logInfo(TAG, "queryActQueue rsp:" + response);
                    try {
                        Gson gson = new Gson();
                        ActRoomAnchorQueueResponse queueResponse = gson.fromJson(response, ActRoomAnchorQueueResponse.class);
                        if(queueResponse != null) {
                            // success needs code 200 and a non-empty data list. A 200 reply whose
                            // list is missing or empty, for example code 200 with data [], still
                            // goes to fail with the server's message.
                            if(queueResponse.getCode() == 200 && queueResponse.getData() != null && queueResponse.getData().size() > 0) {
                                if (callBack != null) {
                                    callBack.success(queueResponse.getData());
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.fail(queueResponse.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON, or a body that does not fit the response class, reaches
                        // fail with the exception's message instead of escaping the callback.
                        if (callBack != null) {
                            callBack.fail(e.getMessage());
                        }
                    }
                } else {
                    LogUtils.logInfo(TAG, "queryActQueue response null");
                    if (callBack != null) {
                        callBack.fail("没有数据!");
                    }
                }

            }
        });
    }

    /**
     * 活动榜单
     */
    public static void queryActRank(String roomid,final CallBack callBack) {
        String url = Api.getBaseURL() + "actroom/actrank";

        // Same flow as the queue query, but the body is parsed into ActRoomRankResponse.
        SimpleRequestHelper.get().url(url).addParams("roomid", roomid).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (callBack != null) {
                    callBack.error();
                }
            }

            @Override
            public void onResponse(String response) {
                if(!StringUtils.isEmpty(response)) {
                    LogUtils.logInfo(TAG, "queryActRank rsp:" + response);
                    try {
                        Gson gson = new Gson();
                        ActRoomRankResponse queueResponse = gson.fromJson(response, ActRoomRankResponse.class);
                        if(queueResponse != null) {
                            if(queueResponse.getCode() == 200 && queueResponse.getData() != null && queueResponse.getData().size() > 0) {
                                if (callBack != null) {
                                    callBack.success(queueResponse.getData());
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.fail(queueResponse.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.fail(e.getMessage());
                        }
                    }
                } else {
                    LogUtils.logInfo(TAG, "queryActRank response null");
                    if (callBack != null) {
                        callBack.fail("没有数据!");
                    }
                }

            }
        });
    }

    /**
     * 巨星榜
     */
    public static void queryStarRank(String roomid,final CallBack callBack) {
        String url = Api.getBaseURL() + "actroom/actrankanchor";

        // Shares ActRoomRankResponse and the whole success/fail logic with the activity rank; the
        // request path is the only difference.
        SimpleRequestHelper.get().url(url).addParams("roomid", roomid).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (callBack != null) {
                    callBack.error();
                }
            }

            @Override
            public void onResponse(String response) {
                if(!StringUtils.isEmpty(response)) {
                    LogUtils.logInfo(TAG, "queryStarRank rsp:" + response);
                    try {
                        Gson gson = new Gson();
                        ActRoomRankResponse queueResponse = gson.fromJson(response, ActRoomRankResponse.class);
                        if(queueResponse != null) {
                            if(queueResponse.getCode() == 200 && queueResponse.getData() != null && queueResponse.getData().size() > 0) {
                                if (callBack != null) {
                                    callBack.success(queueResponse.getData());
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.fail(queueResponse.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.fail(e.getMessage());
                        }
                    }
                } else {
                    LogUtils.logInfo(TAG, "queryActRank response null");
                    if (callBack != null) {
                        callBack.fail("没有数据!");
                    }
                }

            }
        });
    }

    /**
     * 获取该房间的信息
     */
    public static void queryActInfo(String roomId,final CallBack callBack) {
        String url = Api.getBaseURL() + "actroom/actinfo";

        // Unlike the three list queries, this one reads the reply field by field with org.json
        // instead of mapping it onto a response class.
        SimpleRequestHelper.get().url(url).addParams("roomid", roomId).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (callBack != null) {
                    callBack.error();
                }
            }

            @Override
            public void onResponse(String response) {
                if(!StringUtils.isEmpty(response)) {
                    LogUtils.logInfo(TAG, "queryActInfo rsp:" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if(object != null) {
                            // optInt gives 0 when code is missing, so such a reply takes the fail
                            // path; optString gives an empty string when message is missing.
                            if(object.optInt("code") == 200) {
                                JSONObject data = object.optJSONObject("data");
                                if(data != null) {
                                    // Each flag falls back to false when its key is absent or not
                                    // a boolean, since optBoolean defaults to false.
                                    ActRoomInfo info = new ActRoomInfo();
                                    info.setAdmin(data.optBoolean("isAdmin"));
                                    info.setAnchor(data.optBoolean("isAnchor"));
                                    info.setJionOpen(data.optBoolean("isJionOpen"));
                                    info.setOpen(data.optBoolean("isOpen"));
                                    if(callBack != null) {
                                        callBack.success(info);
                                    }
                                } else if (callBack != null) {
                                    callBack.fail(object.optString("message"));
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.fail(object.optString("message"));
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.fail("数据解析错误!");
                            }
                        }
                    } catch (Exception e) {
                        // The JSONObject constructor throws on text that is not a JSON object, and
                        // that case lands here with the parser's message.
                        if (callBack != null) {
                            callBack.fail(e.getMessage());
                        }
                    }
                } else {
                    LogUtils.logInfo(TAG, "queryActInfo response null");
                    if (callBack != null) {
                        callBack.fail("没有数据!");
                    }
                }
            }
        });
    }
}
