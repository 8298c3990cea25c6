/*
 * Sends three pairs of GET requests to paths under Api.getBaseURL(). In each pair, a summary call
 * takes one filter (type or date) and a paged list call takes the same filter plus a page string.
 * Every method builds its own parameter map, sends it through SimpleRequestHelper with an
 * anonymous StringCallback, and parses the JSON reply itself; the calls share no state beyond the
 * logging tag. Summary calls hand one bean to LiveCrateRequest.CallBack.success, and list calls
 * hand a BaseResponse subclass holding one wrapped item per row of data.list. Reply code 200 means
 * success, any other code goes to neterror with the reply's message, and transport or parse
 * failures go to error.
 */
package com.callavo.pigtv.net;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.mylive.ConsumerQueriesCountBean;
import com.callavo.pigtv.bean.mylive.ConsumerQueriesItem;
import com.callavo.pigtv.bean.mylive.ConsumerQueriesListBean;
import com.callavo.pigtv.bean.mylive.GiftRecordCount;
import com.callavo.pigtv.bean.mylive.GiftRecordItem;
import com.callavo.pigtv.bean.mylive.GiftRecordList;
import com.callavo.pigtv.bean.mylive.WheatItem;
import com.callavo.pigtv.bean.mylive.WheatQuertListBean;
import com.callavo.pigtv.bean.mylive.WheatQuertMonthCountBean;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLiveRequest {
    private static final String TAG = LiveRequest.class.getSimpleName();

    /**
     * Three-way result contract: success receives the parsed object, error receives a numeric type
     * for local failures, and neterror receives a server code with its message.
     */
    public interface CallBack {
        void success(Object object);

        void error(int type);

        void neterror(int type, String msg);
    }

    /**
     * Result of getWheatQuertList: the reply code stored through BaseResponse plus one WheatItem
     * per element of data.list. The list starts empty, so a WheatLf that is never filled still
     * returns an empty list rather than null.
     */
    public static class WheatLf extends BaseResponse {
        private ArrayList<WheatItem> wheatItems = new ArrayList<WheatItem>();

        public ArrayList<WheatItem> getWheatItems() {
            return wheatItems;
        }

        public void setWheatItems(ArrayList<WheatItem> wheatItems) {
            this.wheatItems = wheatItems;
        }
    }

    /**
     * Result of getGiftRecordList, built the same way as WheatLf but holding GiftRecordItem rows.
     */
    public static class GiftRecordGR extends BaseResponse {
        private ArrayList<GiftRecordItem> giftRecordItems = new ArrayList<GiftRecordItem>();

        public ArrayList<GiftRecordItem> getGiftRecordItems() {
            return giftRecordItems;
        }

        public void setGiftRecordItems(ArrayList<GiftRecordItem> giftRecordItems) {
            this.giftRecordItems = giftRecordItems;
        }
    }

    /**
     * Result of getConsumerQueriesList; the field and accessors carry gift-record names but hold
     * ConsumerQueriesItem rows.
     */
    public static class ConsumerQueriesCQ extends BaseResponse {
        private ArrayList<ConsumerQueriesItem> giftRecordItems = new ArrayList<ConsumerQueriesItem>();

        public ArrayList<ConsumerQueriesItem> getGiftRecordItems() {
            return giftRecordItems;
        }

        public void setGiftRecordItems(ArrayList<ConsumerQueriesItem> giftRecordItems) {
            this.giftRecordItems = giftRecordItems;
        }
    }

    /**
     * Requests user/getLivedTimeSumary with the given type. On code 200 with a data object, it
     * copies four fields as strings into a WheatQuertMonthCountBean and passes that bean to
     * success. If data is missing or is not an object, no callback runs.
     */
    public static void getWheatQuertMonthCount(String type, final LiveCrateRequest.CallBack callBack) {

        String url = Api.getBaseURL() + "user/getLivedTimeSumary";
        LogUtils.logInfo2("getWheatQuertMonthCount", "url=" + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);

        // The callback methods run once per request; only one of success, error or neterror is
        // called on each handled path.
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The exception's hash code, not an HTTP status, is what reaches error, so the
                // value only distinguishes exception instances.
                callBack.error(e.hashCode());
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        LogUtils.logInfo("getWheatQuertMonthCount", " :" + response);
                        JSONObject obj = new JSONObject(response);
                        // optInt yields 0 when code is absent, so such a reply takes the neterror
                        // branch with code 0 and the message text, or an empty string if there is
                        // none.
                        int code = obj.optInt("code");
                        if (code == 200) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                // optString gives an empty string for an absent key, so a partial
                                // data object still produces a bean instead of throwing.
                                String sumLiveTime = data.optString("sumLiveTime");
                                String validDays = data.optString("validDays");
                                String sumCredit = data.optString("sumCredit");
                                String month = data.optString("month");
                                WheatQuertMonthCountBean bean = new WheatQuertMonthCountBean();
                                bean.setMonth(month);
                                bean.setSumCredit(sumCredit);
                                bean.setValidDays(validDays);
                                bean.setSumLiveTime(sumLiveTime);
                                callBack.success(bean);
                            }
                        } else {
                            callBack.neterror(code, obj.optString("message"));
                        }
                    } else {
                        // A null body is only logged; the caller receives no callback.
                        LogUtils.logInfo(TAG, "");
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "", e);
                    callBack.error(e.hashCode());
                }
            }
        });
    }

    /**
     * Requests one page of user/getLivedTimeList. Unlike the summary call, it reads data and
     * data.list with getJSONObject and getJSONArray, so a 200 reply lacking either throws a
     * JSONException and reaches error.
     */
    public static void getWheatQuertList(String type, String page, final LiveCrateRequest.CallBack callBack) {
        String url = Api.getBaseURL() + "user/getLivedTimeList";
        LogUtils.logInfo2("getWheatQuertList", "url=" + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("page", page);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error(e.hashCode());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo("getWheatQuertList", "" + response);
                // Created before parsing so that the reply code is recorded on it, although only
                // the 200 path hands it to the caller.
                WheatLf wheatLf = new WheatLf();

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        wheatLf.setCode(code);
                        if (200 == code) {
                            JSONObject listData = obj.getJSONObject("data");

                            JSONArray arr = listData.getJSONArray("list");

                            ArrayList<WheatItem> wheatItems = new ArrayList<WheatItem>();
                            WheatItem wheatItem = null;
                            WheatQuertListBean wheatQuertListBean = null;
                            // Each element becomes a fresh WheatQuertListBean wrapped in a new
                            // WheatItem. Missing starttime or endtime become 0 through optLong,
                            // and a missing liveTime becomes an empty string. A page with zero
                            // rows still reaches success with an empty list.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj1 = arr.getJSONObject(i);
                                wheatItem = new WheatItem();
                                wheatQuertListBean = new WheatQuertListBean();
                                wheatQuertListBean.setStarttime(obj1.optLong("starttime"));
                                wheatQuertListBean.setEndtime(obj1.optLong("endtime"));
                                wheatQuertListBean.setLiveTime(obj1.optString("liveTime"));
                                wheatItem.setWheatQuertListBean(wheatQuertListBean);
                                wheatItems.add(wheatItem);
                            }
                            // Replaces the default empty list with the parsed one, keeping the row
                            // order of the JSON array.
                            wheatLf.setWheatItems(wheatItems);
                            callBack.success(wheatLf);

                        } else {
                            callBack.neterror(code, obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.error(e.hashCode());
                    }

                } else {
                    // As in the summary call, a null body is only logged and no callback runs.
                    LogUtils.logInfo(TAG, "rank rq rsp null");
                }
            }
        });
    }

    /**
     * Same flow as getWheatQuertMonthCount, but against user/getRecBillSumaryByDate and keyed by
     * date. The success value is a GiftRecordCount holding summoney and a date.
     */
    public static void getGiftRecordCount(String date, final LiveCrateRequest.CallBack callBack) {
        String url = Api.getBaseURL() + "user/getRecBillSumaryByDate";
        LogUtils.logInfo2("getGiftRecordCount", "url=" + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);

        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error(e.hashCode());
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        LogUtils.logInfo("getGiftRecordCount", "getGiftRecordCount :" + response);
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                String summoney = data.optString("summoney");
                                // This local shadows the date parameter, so the bean gets the date
                                // read from the reply, not the one that was requested.
                                String date = data.optString("date");
                                GiftRecordCount giftRecordCount = new GiftRecordCount();
                                giftRecordCount.setSummoney(summoney);
                                giftRecordCount.setDate(date);
                                callBack.success(giftRecordCount);
                            }
                        } else {
                            callBack.neterror(code, obj.optString("message"));
                        }
                    } else {
                        LogUtils.logInfo(TAG, "");
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "", e);
                    callBack.error(e.hashCode());
                }
            }
        });
    }

    /**
     * Paged list from user/getRecBillListByDate, parsed like getWheatQuertList. A missing data or
     * list throws and reaches error, and a non-200 code reaches neterror.
     */
    public static void getGiftRecordList(String date, String page, final LiveCrateRequest.CallBack callBack) {
        String url = Api.getBaseURL() + "user/getRecBillListByDate";
        LogUtils.logInfo2("getGiftRecordList", "url=" + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);
        params.put("page", page);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error(e.hashCode());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo("getGiftRecordList", "" + response);
                GiftRecordGR giftRecordGR = new GiftRecordGR();

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        giftRecordGR.setCode(code);
                        if (200 == code) {
                            // getJSONObject throws when data is absent or not an object, unlike
                            // the optJSONObject used by the summary calls.
                            JSONObject listData = obj.getJSONObject("data");

                            JSONArray arr = listData.getJSONArray("list");

                            ArrayList<GiftRecordItem> giftRecordItems = new ArrayList<GiftRecordItem>();
                            GiftRecordItem giftRecordItem = null;
                            GiftRecordList giftRecordList = null;
                            // Each row's six fields are copied as strings into a new
                            // GiftRecordList wrapped in a GiftRecordItem; absent keys become empty
                            // strings.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj1 = arr.getJSONObject(i);
                                giftRecordItem = new GiftRecordItem();
                                giftRecordList = new GiftRecordList();
                                giftRecordList.setSummoney(obj1.optString("summoney"));
                                giftRecordList.setGiftname(obj1.optString("giftname"));
                                giftRecordList.setHeadimage(obj1.optString("headimage"));
                                giftRecordList.setSumcount(obj1.optString("sumcount"));
                                giftRecordList.setSrcnickname(obj1.optString("srcnickname"));
                                giftRecordList.setSrcuid(obj1.optString("srcuid"));
                                giftRecordItem.setGiftRecordList(giftRecordList);
                                giftRecordItems.add(giftRecordItem);
                            }
                            giftRecordGR.setGiftRecordItems(giftRecordItems);
                            callBack.success(giftRecordGR);

                        } else {
                            callBack.neterror(code, obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.error(e.hashCode());
                    }

                } else {
                    LogUtils.logInfo(TAG, "rank rq rsp null");
                }
            }
        });
    }

    /**
     * Same flow as getGiftRecordCount, against user/getConBillSumaryByDate. The success value is a
     * ConsumerQueriesCountBean with sumzhutou and a date.
     */
    public static void getConsumerQueriesCount(String date, final LiveCrateRequest.CallBack callBack) {
        String url = Api.getBaseURL() + "user/getConBillSumaryByDate";
        LogUtils.logInfo2("getConsumerQueriesCount", "url=" + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);

        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error(e.hashCode());
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        LogUtils.logInfo("getConsumerQueriesCount", "getConsumerQueriesCount :" + response);
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                String sumzhutou = data.optString("sumzhutou");
                                // Shadows the date parameter, so the reply's date is stored rather
                                // than the requested one.
                                String date = data.optString("date");
                                ConsumerQueriesCountBean bean = new ConsumerQueriesCountBean();
                                bean.setSumzhutou(sumzhutou);
                                bean.setDate(date);
                                callBack.success(bean);
                            }
                        } else {
                            callBack.neterror(code, obj.optString("message"));
                        }
                    } else {
                        LogUtils.logInfo(TAG, "");
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "", e);
                    callBack.error(e.hashCode());
                }
            }
        });
    }

    /**
     * Paged list from user/getConBillListByDate, parsed like getGiftRecordList into a
     * ConsumerQueriesCQ.
     */
    public static void getConsumerQueriesList(String date, String page, final LiveCrateRequest.CallBack callBack) {
        String url = Api.getBaseURL() + "user/getConBillListByDate";
        LogUtils.logInfo2("getConsumerQueriesList", "url=" + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);
        params.put("page", page);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.error(e.hashCode());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo("getConsumerQueriesList", "" + response);
                ConsumerQueriesCQ giftRecordCQ = new ConsumerQueriesCQ();

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        giftRecordCQ.setCode(code);
                        if (200 == code) {
                            JSONObject listData = obj.getJSONObject("data");

                            JSONArray arr = listData.getJSONArray("list");

                            ArrayList<ConsumerQueriesItem> giftRecordItems = new ArrayList<ConsumerQueriesItem>();
                            ConsumerQueriesItem giftRecordItem = null;
                            ConsumerQueriesListBean consumerQueriesList = null;
                            // Rows carry dstnickname and dstuid where the gift list reads
                            // srcnickname and srcuid, and sumzhutou where it reads summoney; the
                            // other three fields match.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj1 = arr.getJSONObject(i);
                                giftRecordItem = new ConsumerQueriesItem();
                                consumerQueriesList = new ConsumerQueriesListBean();
                                consumerQueriesList.setSumzhutou(obj1.optString("sumzhutou"));
                                consumerQueriesList.setGiftname(obj1.optString("giftname"));
                                consumerQueriesList.setHeadimage(obj1.optString("headimage"));
                                consumerQueriesList.setSumcount(obj1.optString("sumcount"));
                                consumerQueriesList.setDstnickname(obj1.optString("dstnickname"));
                                consumerQueriesList.setDstuid(obj1.optString("dstuid"));
                                giftRecordItem.setConsumerQueriesListBean(consumerQueriesList);
                                giftRecordItems.add(giftRecordItem);
                            }
                            giftRecordCQ.setGiftRecordItems(giftRecordItems);
                            callBack.success(giftRecordCQ);

                        } else {
                            callBack.neterror(code, obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.error(e.hashCode());
                    }

                } else {
                    // A null body is only logged, so the caller gets no callback.
                    LogUtils.logInfo(TAG, "rank rq rsp null");
                }
            }
        });
    }
}
