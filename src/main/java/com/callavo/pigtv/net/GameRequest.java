/*
 * Fetches game data from the server with GET requests built on Api.getBaseURL() and reports each
 * outcome to a caller-supplied CallBack. Each public method targets one endpoint and receives the
 * body as a string. It then checks the top-level "code" field: 200 leads to parsing, and any other
 * value passes the server's "message" to fail. List, drawing-record and H5 replies are mapped by
 * Gson into the nested GameList, GameDrawingRecord and H5GameList holders, while the signature and
 * egg replies are read field by field with org.json. The methods share no state beyond the log
 * tag; each call builds its own request and anonymous StringCallback, so they can be called in any
 * order.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.alvotro.commonlib.game.zodiac.model.GameApp;
import com.alvotro.commonlib.game.zodiac.model.GameH5;
import com.alvotro.commonlib.game.zodiac.model.ZodiacHistoryItem;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request methods and response holder classes; no instance is needed to issue a
 * request.
 */
public class GameRequest {

    private static final String TAG = GameRequest.class.getSimpleName();

    /**
     * Result channel used by every method here. success carries the parsed payload, whose type
     * depends on the method; fail carries a message string; error carries nothing and is called
     * only from the onError handlers of getGameSignature and eggFrenzy.
     */
    public interface CallBack {
        void success(Object object);

        void fail(Object object);

        void error();
    }

    /**
     * Requests the game catalogue from game/list with no parameters. On code 200 the whole body is
     * mapped into GameList, and success receives its ArrayList of GameApp. A missing or empty list
     * ends in fail with fixed text instead, so success never receives an empty list here.
     */
    public static void gameList(final CallBack callBack) {

        String url = Api.getBaseURL() + "game/list";
        SimpleRequestHelper.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("pig_net_error", "game list net error : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is checked before parsing. An empty body is reported with the
                        // same fixed text used for an empty list, so the caller gets an identical
                        // fail message in both cases.
                        if (!StringUtils.isEmpty(response)) {
                            LogUtils.logInfo(TAG, "game list rsp:" + response);
                            try {
                                JSONObject rspJson = new JSONObject(response);
                                if (rspJson != null) {
                                    // optInt returns -1 when "code" is absent or not numeric,
                                    // which falls into the non-200 branch. For example, a body of
                                    // {"message":"busy"} produces fail("busy").
                                    int code = rspJson.optInt("code", -1);
                                    if (code == 200) {
                                        // Gson re-parses the same raw body rather than the
                                        // JSONObject, so the field names code, message and data in
                                        // GameList must match the JSON keys for data to be filled.
                                        GameList gameList = new Gson().fromJson(response, GameList.class);
                                        if (gameList != null && gameList.getData() != null && gameList.getData().size() > 0) {
                                            callBack.success(gameList.getData());
                                        } else {
                                            callBack.fail("还没有游戏开放哟>.<");
                                        }
                                    } else {
                                        // optString returns an empty string when "message" is
                                        // missing, so fail can receive "" rather than null.
                                        String message = rspJson.optString("message");
                                        callBack.fail(message);
                                    }
                                } else {
                                    callBack.fail("数据解析错误!");
                                }
                            } catch (JSONException e) {
                                callBack.fail("数据解析错误!");
                                e.printStackTrace();
                                LogUtils.logInfo2("pig_net_exception", "game list error : " + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.logInfo2("pig_net_exception", "game list error : " + e.getMessage());
                            }
                        } else {
                            callBack.fail("还没有游戏开放哟>.<");
                        }
                    }
                });
    }

    /**
     * 根据游戏id获取游戏的签名
     *
     * @param appId
     * @param callBack
     */
    public static void getGameSignature(String appId, final CallBack callBack) {
        // appId goes out as a query parameter. On code 200, success receives the text of
        // data.signature as a String; optString turns a missing key into "", so an empty signature
        // still counts as success.
        String url = Api.getBaseURL() + "game/signature";
        SimpleRequestHelper.get().url(url)
                .addParams("appId", appId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("pig_net_error", "game signature net error : " + e.getMessage());
                        e.printStackTrace();
                        // Unlike gameList, a transport failure here reaches the caller through
                        // error.
                        callBack.error();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            LogUtils.logInfo(TAG, "game signature rsp:" + response);
                            try {
                                JSONObject rspJson = new JSONObject(response);
                                if (rspJson != null) {
                                    int code = rspJson.optInt("code", -1);
                                    if (code == 200) {
                                        // A 200 reply without a data object fails with fixed text
                                        // rather than with the parse-error text used for malformed
                                        // JSON.
                                        JSONObject data = rspJson.optJSONObject("data");
                                        if (data != null) {
                                            String signature = data.optString("signature");
                                            callBack.success(signature);
                                        } else {
                                            callBack.fail("进入游戏房间失败!");
                                        }
                                    } else {
                                        String message = rspJson.optString("message");
                                        callBack.fail(message);
                                    }
                                } else {
                                    callBack.fail("数据解析错误!");
                                }
                            } catch (JSONException e) {
                                callBack.fail("数据解析错误!");
                                e.printStackTrace();
                                LogUtils.logInfo2("pig_net_exception", "signature error : " + e.getMessage());
                            }
                        } else {
                            callBack.fail("无返回数据!");
                        }
                    }
                });
    }

    /**
     * 获取游戏开奖记录
     *
     * @param appId
     * @param callBack
     */
    public static void gameDrawingRecord(String appId, final CallBack callBack) {
        // Queries game/bet/getBetRecord for appId and maps the body into GameDrawingRecord.
        // success receives a non-empty ArrayList of ZodiacHistoryItem; an empty or absent list is
        // reported through fail.
        String url = Api.getBaseURL() + "game/bet/getBetRecord";
        SimpleRequestHelper.get().url(url)
                .addParams("appId", appId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("pig_net_error", "game gameDrawingRecord net error : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body gets its own fixed fail text, which differs from the
                        // empty-list text used after a 200 reply.
                        if (!StringUtils.isEmpty(response)) {
                            LogUtils.logInfo(TAG, "game gameDrawingRecord rsp:" + response);
                            try {
                                JSONObject rspJson = new JSONObject(response);
                                if (rspJson != null) {
                                    int code = rspJson.optInt("code", -1);
                                    if (code == 200) {
                                        GameDrawingRecord gameDrawingRecord = new Gson().fromJson(response, GameDrawingRecord.class);
                                        if (gameDrawingRecord != null && gameDrawingRecord.getData() != null && gameDrawingRecord.getData().size() > 0) {
                                            callBack.success(gameDrawingRecord.getData());
                                        } else {
                                            callBack.fail("还没有开奖记录哟>.<");
                                        }
                                    } else {
                                        String message = rspJson.optString("message");
                                        callBack.fail(message);
                                    }
                                } else {
                                    callBack.fail("数据解析错误!");
                                }
                            } catch (JSONException e) {
                                callBack.fail("数据解析错误!");
                                e.printStackTrace();
                                LogUtils.logInfo2("pig_net_exception", "game gameDrawingRecord error : " + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.logInfo2("pig_net_exception", "game gameDrawingRecord error : " + e.getMessage());
                            }
                        } else {
                            callBack.fail("还没有游戏记录哟>.<");
                        }
                    }
                });
    }

    /**
     * Requests game/h5list. Unlike gameList, success only needs data to be non-null: the payload
     * is a single GameH5 object rather than a list, so no size check applies.
     */
    public static void h5GameList(final CallBack callBack) {
        String url = Api.getBaseURL() + "game/h5list";
        SimpleRequestHelper.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("pig_net_error", "h5 game list net error : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            LogUtils.logInfo(TAG, "h5 game list rsp:" + response);
                            try {
                                JSONObject rspJson = new JSONObject(response);
                                if (rspJson != null) {
                                    int code = rspJson.optInt("code", -1);
                                    if (code == 200) {
                                        // The whole body is mapped again with Gson; only the data
                                        // field of the holder is used afterwards.
                                        H5GameList ageList = new Gson().fromJson(response, H5GameList.class);
                                        if (ageList != null && ageList.getData() != null) {
                                            callBack.success(ageList.getData());
                                        } else {
                                            callBack.fail("还没有游戏开放哟>.<");
                                        }
                                    } else {
                                        String message = rspJson.optString("message");
                                        callBack.fail(message);
                                    }
                                } else {
                                    callBack.fail("数据解析错误!");
                                }
                            } catch (JSONException e) {
                                callBack.fail("数据解析错误!");
                                e.printStackTrace();
                                LogUtils.logInfo2("pig_net_exception", "h5 game list error : " + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.logInfo2("pig_net_exception", "h5 game list error : " + e.getMessage());
                            }
                        } else {
                            callBack.fail("还没有游戏开放哟>.<");
                        }
                    }
                });
    }


    /**
     * Reads game/gettopprize, whose data object holds three entries keyed "1", "2" and "3". Each
     * entry becomes an EggGameBean with gift name and count, and success receives them as a list
     * in key order, so index 0 holds entry "1".
     */
    public static void eggFrenzy(final CallBack callBack) {

        String url = Api.getBaseURL() + "game/gettopprize";
        SimpleRequestHelper.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo2("eggFrenzy", "game signature net error : " + e.getMessage());
                        e.printStackTrace();
                        // A transport failure here is reported through error, as in
                        // getGameSignature.
                        callBack.error();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            LogUtils.logInfo(TAG, "eggFrenzy:" + response);
                            try {
                                JSONObject rspJson = new JSONObject(response);
                                if (null != rspJson) {
                                    int code = rspJson.optInt("code", -1);
                                    // A code other than 200, or an absent data object, is
                                    // reported through fail.
                                    if (code == 200) {
                                        // The list is created before data is checked, but it is
                                        // handed to success only after all three entries have been
                                        // read.
                                        List<EggGameBean> eggGameBeanList = new ArrayList<>();
                                        JSONObject data = rspJson.optJSONObject("data");
                                        if (null != data) {
                                            // getJSONObject and getString throw JSONException when
                                            // a key is missing. A reply lacking entry "3", or a
                                            // "giftcount" inside one entry, therefore ends in fail
                                            // with the parse-error text, and no partial list is
                                            // delivered.
                                            JSONObject first = data.getJSONObject("1");
                                            JSONObject second = data.getJSONObject("2");
                                            JSONObject third = data.getJSONObject("3");

                                            EggGameBean firstEgg = new EggGameBean();
                                            firstEgg.setGiftname(first.getString("giftname"));
                                            firstEgg.setGiftcount(first.getString("giftcount"));

                                            EggGameBean secondEgg = new EggGameBean();
                                            secondEgg.setGiftname(second.getString("giftname"));
                                            secondEgg.setGiftcount(second.getString("giftcount"));

                                            EggGameBean thirdEgg = new EggGameBean();
                                            thirdEgg.setGiftname(third.getString("giftname"));
                                            thirdEgg.setGiftcount(third.getString("giftcount"));

                                            eggGameBeanList.add(firstEgg);
                                            eggGameBeanList.add(secondEgg);
                                            eggGameBeanList.add(thirdEgg);

                                            // Only the first prize is logged, using
                                            // EggGameBean.toString.
                                            LogUtils.logInfo2(TAG, eggGameBeanList.get(0).toString());

                                            callBack.success(eggGameBeanList);
                                        } else {
                                            callBack.fail("数据解析错误!");
                                        }
                                    } else {
                                        String message = rspJson.optString("message");
                                        callBack.fail(message);
                                    }
                                }

                            } catch (JSONException e) {
                                callBack.fail("数据解析错误!");
                                e.printStackTrace();
                                LogUtils.logInfo2("pig_net_exception", "signature error : " + e.getMessage());
                            }
                        } else {
                            callBack.fail("无返回数据!");
                        }
                    }
                });
    }




    /**
     * Holder for one prize row. Both fields keep the text that getString returned, so giftcount
     * stays a string and is not converted to a number.
     */
    public static class EggGameBean {
        private String giftcount;
        private String giftname;

        public String getGiftcount() {
            return giftcount;
        }

        public void setGiftcount(String giftcount) {
            this.giftcount = giftcount;
        }

        public String getGiftname() {
            return giftname;
        }

        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }

        @Override
        public String toString() {
            return "EggGameBean{" +
                    "giftcount='" + giftcount + '\'' +
                    ", giftname='" + giftname + '\'' +
                    '}';
        }
    }

    /**
     * Gson target for game/list. Its code, message and data fields mirror the top-level JSON keys.
     * Only getData is read by gameList; code and message are taken from the JSONObject instead.
     */
    class GameList {

        private int code;
        private String message;
        private ArrayList<GameApp> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public ArrayList<GameApp> getData() {
            return data;
        }

        public void setData(ArrayList<GameApp> data) {
            this.data = data;
        }
    }


    /**
     * Gson target for the drawing-record reply. The data field holds the ZodiacHistoryItem rows
     * that gameDrawingRecord passes to success when the list is non-empty.
     */
    class GameDrawingRecord {
        private int code;
        private String message;
        private ArrayList<ZodiacHistoryItem> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public ArrayList<ZodiacHistoryItem> getData() {
            return data;
        }

        public void setData(ArrayList<ZodiacHistoryItem> data) {
            this.data = data;
        }
    }

    /**
     * Gson target for game/h5list. Unlike the two list holders, data is a single GameH5 object.
     */
    class H5GameList {

        private int code;
        private String message;
        private GameH5 data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public GameH5 getData() {
            return data;
        }

        public void setData(GameH5 data) {
            this.data = data;
        }
    }


}
