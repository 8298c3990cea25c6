/*
 * Sends, grabs and inspects red envelopes through four server endpoints, reporting each outcome to
 * a caller-supplied CallBack. Every method passes its string arguments as named parameters through
 * SimpleRequestHelper and parses the body with org.json. A code of 200 leads to success with a
 * value specific to the request, any other code leads to neterror with the server's code and
 * message, and a transport failure leads to error(4200). The Object given to success is a String,
 * an Integer, a RedBagListBean or a RedEnvelop, depending on the method called. Several
 * malformed-reply cases fire no callback at all.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.RedBagBean;
import com.callavo.pigtv.bean.RedBagListBean;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedBagRequest {
    private final static String TAG = "RedBagRequest";

    /**
     * Creates an envelope. All six values are sent as strings exactly as given, and no range or
     * format check happens here.
     */
    public static void sendRedBagRequest(String type, String count, String money, String roomid, String dstuid, String reddesc, final CallBack callback) {
        SimpleRequestHelper.get()
                           .url(Api.getBaseURL() + "live/sendenvelope")
                           .addParams("type", type)
                           .addParams("count", count)
                           .addParams("money", money)
                           .addParams("roomid",roomid)
                           .addParams("dstuid",dstuid)
                           .addParams("reddesc",reddesc)
                           .build()
                           .execute(new StringCallback() {
                               @Override
                               public void onError(Request request, Exception e) {
                                   // This class uses 4200 for a transport failure, while
                                   // RechargeRequest uses 4130 for the same case.
                                   callback.error(4200);
                               }

                               @Override
                               public void onResponse(String response) {

                                   if (response != null) {
                                       try {
                                           JSONObject jsonObject = new JSONObject(response);
                                           LogUtils.logInfo(TAG, "jsonObject : " + jsonObject.toString());
                                           Gson gson = new Gson();
                                           if (jsonObject != null) {
                                               // getInt throws when code is missing or non-numeric.
                                               // The catch below only prints, so no callback fires
                                               // in that case.
                                               if (jsonObject.getInt("code") == 200) {
                                                   LogUtils.logInfo(TAG, "jsonObject : code = 200");
                                                   if(jsonObject.has("data")){
                                                       JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                                       // success carries srcmoney as text. When data or
                                                       // srcmoney is absent from a 200 reply, no callback
                                                       // fires.
                                                       if(dataJsonObject.has("srcmoney")){
                                                           callback.success(dataJsonObject.getString("srcmoney"));
                                                       }
                                                   }
                                               } else {
                                                   // getString throws if message is absent, which again
                                                   // ends in the print-only catch with no callback.
                                                   callback.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                               }
                                           } else {
                                               callback.error(4130);
                                           }
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                       }
                                   }

                               }
                           });

    }

    /**
     * Tries to claim one envelope by id. On success the amount comes back as an Integer from
     * data.money.
     */
    public static void grabRedBagRequest(String envelopid, final CallBack callback) {
        SimpleRequestHelper.get()
                           .url(Api.getBaseURL() + "live/tryenvelope")
                            .addParams("envelopid", envelopid)
                           .build()
                           .execute(new StringCallback() {
                               @Override
                               public void onError(Request request, Exception e) {
                                   callback.error(4200);
                               }

                               @Override
                               public void onResponse(String response) {

                                   if (response != null) {
                                       try {
                                           JSONObject jsonObject = new JSONObject(response);
                                           LogUtils.logInfo(TAG, "jsonObject : " + jsonObject.toString());
                                           Gson gson = new Gson();
                                           if (jsonObject != null) {
                                               if (jsonObject.getInt("code") == 200) {
                                                   LogUtils.logInfo(TAG, "jsonObject : code = 200");
                                                   if(jsonObject.has("data")){
                                                       JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                                       if(dataJsonObject.has("money")){
                                                           // getInt also accepts a numeric string, so "12"
                                                           // arrives as 12. A non-numeric money value throws,
                                                           // and the catch prints without calling back.
                                                           callback.success(dataJsonObject.getInt("money"));
                                                       }
                                                   }
                                               } else {
                                                   callback.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                               }
                                           } else {
                                               callback.error(4130);
                                           }
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }
                           });

    }

    /**
     * Fetches the received and sent totals for an envelope id, together with its item list, each
     * item mapped by Gson to a RedBagBean.
     */
    public static void getRedBagListRequest(String envelopid, final CallBack callback) {
        SimpleRequestHelper.get()
                           .url(Api.getBaseURL() + "live/getenvelopelist")
                           .addParams("envelopid", envelopid)
                           .build()
                           .execute(new StringCallback() {
                               @Override
                               public void onError(Request request, Exception e) {
                                   callback.error(4200);
                               }

                               @Override
                               public void onResponse(String response) {

                                   if (response != null) {
                                       try {
                                           JSONObject jsonObject = new JSONObject(response);
                                           LogUtils.logInfo(TAG, "jsonObject : " + jsonObject.toString());
                                           Gson gson = new Gson();
                                           if (jsonObject != null) {
                                               if (jsonObject.getInt("code") == 200) {
                                                   LogUtils.logInfo(TAG, "jsonObject : code = 200");

                                                   if (jsonObject.has("data")) {
                                                       JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                                       RedBagListBean redBagListBean = new RedBagListBean();
                                                       // Counts and sums are read with optString, so a
                                                       // missing field yields a default value instead of
                                                       // aborting, and numeric values are kept in their
                                                       // text form.
                                                       redBagListBean.setGetCount(dataJsonObject.optString("getCount"));
                                                       redBagListBean.setGetMoney(dataJsonObject.optString("getMoney"));
                                                       redBagListBean.setSendCount(dataJsonObject.optString("sendCount"));
                                                       redBagListBean.setSendMoney(dataJsonObject.optString("sendMoney"));

                                                       // optJSONArray returns null when list is absent or
                                                       // not an array. The loop condition checks for null,
                                                       // so that case gives an empty list rather than an
                                                       // exception.
                                                       JSONArray jsonArray = dataJsonObject.optJSONArray("list");
                                                       List<RedBagBean> list = new ArrayList<>();
                                                       for(int i =0;jsonArray != null && i<jsonArray.length(); i++){
                                                           // Each element is turned back into text and mapped
                                                           // by Gson. Under Gson's default mapping, keys with
                                                           // no matching RedBagBean field are ignored.
                                                           RedBagBean redBagBean = gson.fromJson(jsonArray.getJSONObject(i).toString(),RedBagBean.class);
                                                           list.add(redBagBean);
                                                       }
                                                       redBagListBean.setRedBagBeanList(list);

                                                       // Only sent when data exists, so a 200 reply without
                                                       // data gets no callback.
                                                       callback.success(redBagListBean);
                                                   }
                                               } else {
                                                   callback.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                               }
                                           } else {
                                               callback.error(4130);
                                           }
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }
                           });

    }

    /**
     * Reads one envelope's details. Unlike the other three methods, a JSONException here also
     * calls error(4130).
     */
    public static void getRedBagInfoRequest(String envelopId, final CallBack callback) {
        SimpleRequestHelper.get()
                           .url(Api.getBaseURL() + "live/checktriedenvelopelist")
                           .addParams("envelopid", envelopId)
                           .build()
                           .execute(new StringCallback() {
                               @Override
                               public void onError(Request request, Exception e) {
                                   callback.error(4200);
                               }

                               @Override
                               public void onResponse(String response) {
                                   if (response != null) {
                                       try {
                                           JSONObject jsonObject = new JSONObject(response);
                                           LogUtils.logInfo(TAG, "jsonObject : " + jsonObject.toString());
                                           Gson gson = new Gson();
                                           if (jsonObject != null) {
                                               if (jsonObject.getInt("code") == 200) {
                                                   LogUtils.logInfo(TAG, "jsonObject : code = 200");

                                                   // There is no has("data") check here, so a missing
                                                   // data object throws and ends in error(4130).
                                                   JSONObject dataObject = jsonObject.getJSONObject("data");
                                                   RedEnvelop redEnvelop = new RedEnvelop();

                                                   // Server keys map to differently named setters:
                                                   // zhutou to total, status to envelope type and over
                                                   // to remaining count. Missing ints default to 0.
                                                   redEnvelop.setTotal(dataObject.optString("zhutou"));
                                                   redEnvelop.setBless(dataObject.optString("bless"));
                                                   redEnvelop.setAvatar(dataObject.optString("headimage"));
                                                   redEnvelop.setNick(dataObject.optString("nickname"));
                                                   redEnvelop.setEnvelopType(dataObject.optInt("status"));
                                                   redEnvelop.setRestCount(dataObject.optInt("over"));
                                                   // The id comes from the request argument, not the
                                                   // reply, so envelopId must parse as an int for this
                                                   // line to complete.
                                                   redEnvelop.setRedEnvelopId(Integer.valueOf(envelopId));

                                                   callback.success(redEnvelop);
                                               } else {
                                                   callback.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                               }
                                           } else {
                                               callback.error(4130);
                                           }
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                           // This catch reports the failure, where the catches in
                                           // the other three methods only print it.
                                           callback.error(4130);
                                       }
                                   }
                               }
                           });

    }

    /**
     * Has the same three methods as RechargeRequest.CallBack but is a separate type, so an
     * implementation of one cannot be passed where the other is expected.
     */
    public interface CallBack {
        public void success(Object obj);

        public void error(int code);

        public void neterror(int code, String message);
    }
}
