/*
 * Sends the app's user-related HTTP requests (fans, follows, support lists, blocking, reports,
 * profile fields, withdrawals, backpack gifts and official auth) and turns each JSON reply into a
 * result. Every request is built through SimpleRequestHelper.get() on Api.getBaseURL() plus a
 * path. Replies are read as an envelope whose "code" of 200 marks success, with "message" and
 * "data" alongside. Most methods report through the nested CallBack. The auth methods post
 * LiveEvent or AuthStatusBean objects on the ClientHolder bus instead, and getBag reports nothing
 * but writes local stores. Some replies also change shared state: the relation DAO from PigTvApp,
 * UserSession.userAuths, ConfigSpHelper counts and GiftDao's package gifts.
 */
package com.callavo.pigtv.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bag.GiftDao;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.bean.MyFollows;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.bean.response.MyFansOrSupport;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no instance state. Every method returns void, so results arrive
 * only through the callback or the bus.
 */
public class UserRequest {
    /**
     * Log tag taken from the simple class name and used by getBag, requestWithdraw and the auth
     * methods; the other methods log under fixed literal tags instead.
     */
    private static final String TAG = UserRequest.class.getSimpleName();

    /**
     * Fetches one page of a user list at the caller-supplied path for user dstuid. On code 200,
     * the items of data.list become UserInfo objects in a MyFansOrSupport, with data.count as its
     * count when present. A 200 reply without data still reaches success, with a MyFansOrSupport
     * on which setData was never called. A non-200 code goes to neterror with the server's code
     * and message. Network failure only logs, so callBack hears nothing.
     */
    public static void requestFans(String url, String uid, int page, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + url)
                .addParams("dstuid", uid)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body is skipped and no callback method runs.
                        if (response != null) {
                            LogUtils.logInfo("PortalFragment","response : "+response.toString());
                            MyFansOrSupport myFansOrSupport = new MyFansOrSupport();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PortalFragment","jsonObject : "+jsonObject.toString());
                                final Gson gson = new Gson();
                                if (jsonObject != null) {
                                    // getInt throws JSONException when "code" is missing or not
                                    // numeric, and getString does the same for a missing "message"
                                    // in the else branch. Either one lands in the catch below,
                                    // which only prints the trace, so callBack is never called.
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")){
                                            // From here jsonObject refers to the data object, so
                                            // the "list" and "count" lookups below are relative to
                                            // data, not to the top-level envelope.
                                            jsonObject = jsonObject.getJSONObject("data");
                                            List<UserInfo> myFans = new ArrayList<>();
                                            LogUtils.logInfo("PortalFragment", "data : " + jsonObject.toString());
                                            if (jsonObject.has("list")){
                                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                                // Each entry is turned back into text and bound by
                                                // Gson to UserInfo, keeping server order. An empty
                                                // array gives an empty list, not null.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    UserInfo userInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserInfo.class);
                                                    myFans.add(userInfo);
                                                }
                                            }
                                            myFansOrSupport.setData(myFans);
                                            // This list reads its size from "count", while both
                                            // requestSupportList overloads read "total". If the
                                            // key is absent, setCount is skipped.
                                            if (jsonObject.has("count")) {
                                                myFansOrSupport.setCount(jsonObject.getInt("count"));
                                            }
                                        }
                                        callBack.success(myFansOrSupport);
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                    }
                                } else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }
    /**
     * Calls user/centerfols without a dstuid parameter, unlike requestOthersFollows, and hands
     * success a List of MyFollows bound by Gson from data.list. Non-200 codes go to neterror.
     * Network failures and JSON errors only log, leaving callBack silent.
     */
    public static void requestMyFollows(String uid, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/centerfols")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PortalFragment","jsonObject : "+jsonObject.toString());
                                final Gson gson = new Gson();
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        LogUtils.logInfo("PortalFragment","jsonObject : code = 200");
                                        // The list is created before the data check, so a 200
                                        // reply without data, or without data.list, still reaches
                                        // success with an empty list rather than null.
                                        List<MyFollows> myFollowList= new ArrayList<>();
                                        if (jsonObject.has("data")){
                                            LogUtils.logInfo("PortalFragment","jsonObject : has data");
                                            jsonObject = jsonObject.getJSONObject("data");
                                            if (jsonObject.has("list")){
                                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    MyFollows myFollows = gson.fromJson(jsonArray.getJSONObject(i).toString(), MyFollows.class);
                                                    myFollowList.add(myFollows);
                                                }
                                            }
                                        }
                                        callBack.success(myFollowList);
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                    }
                                } else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends dstuid and the int type, as decimal text, to user/pushswitch. On code 200, success
     * receives the fixed string "success"; otherwise neterror gets the server's code and message.
     * A missing code or message key throws into the catch, and no callback runs.
     */
    public static void changeFollowerStatus(int type, String dstuid,final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/pushswitch")
                .addParams("dstuid", dstuid)
                .addParams("type", type + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("PortalFragment","response : "+response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PortalFragment","jsonObject : "+jsonObject.toString());
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        callBack.success("success");
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                    }
                                } else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends feedback text as des, its category as cls and a phone number as mobile to
     * main/feedback. Unlike the JSONObject-based methods, it binds the whole body to BaseResponse
     * with Gson, so an unreadable body reports error(4130) instead of staying silent. On network
     * failure, callBack.error receives the exception's hash code, a number that differs from one
     * failure to the next.
     */
    public static void requestFeedback(String phoneNumber,String type,String editStr,final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "main/feedback")
                .addParams("des", editStr)
                .addParams("cls", type)
                .addParams("mobile", phoneNumber)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                        callBack.error(e.hashCode());
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("PortalFragment","response : "+response.toString());
                            final Gson gson = new Gson();
                            BaseResponse jsonResponse = null;
                            try {
                                // Gson returns null for an empty body and throws
                                // JsonSyntaxException for malformed text. Both leave jsonResponse
                                // null, which selects the error(4130) branch below.
                                jsonResponse = gson.fromJson(response, BaseResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (jsonResponse != null) {
                                if (jsonResponse.getCode() == 200) {
                                    // Every 200 reply yields the same fixed success text; the
                                    // server's own message is not forwarded on success.
                                    callBack.success("修改成功");
                                } else {
                                    callBack.neterror(jsonResponse.getCode(), jsonResponse.getMessage());
                                }
                            } else {
                                callBack.error(4130);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches one page of the support list for dstUid from user/suplist and also sends a type
     * parameter. The reply is parsed as in requestFans, except that the count comes from
     * data.total. The three-argument overload below sends the same request without type.
     */
    public static void requestSupportList(int page,String dstUid,String type, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/suplist")
                .addParams("dstuid", dstUid)
                .addParams("page", page + "")
                .addParams("type",type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("PortalFragment","response : "+response.toString());
                            MyFansOrSupport myFansOrSupport = new MyFansOrSupport();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PortalFragment","jsonObject : "+jsonObject.toString());
                                final Gson gson = new Gson();
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            jsonObject = jsonObject.getJSONObject("data");
                                            List<UserInfo> myFans = new ArrayList<>();
                                            LogUtils.logInfo("PortalFragment", "data : " + jsonObject.toString());
                                            if (jsonObject.has("list")){
                                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    UserInfo userInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserInfo.class);
                                                    myFans.add(userInfo);
                                                }
                                            }
                                            myFansOrSupport.setData(myFans);
                                            // Worked case: data {list:[a,b], total:40} yields a
                                            // MyFansOrSupport holding two UserInfo entries with
                                            // count 40. A missing total leaves the count unset.
                                            if (jsonObject.has("total")) {
                                                myFansOrSupport.setCount(jsonObject.getInt("total"));
                                            }
                                        }
                                        callBack.success(myFansOrSupport);
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                    }
                                } else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Same path and reply parsing as the four-argument overload, minus the type parameter. The
     * parser is a separate copy, so a change to one must be repeated in the other.
     */
    public static void requestSupportList(int page,String uid, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/suplist")
                .addParams("dstuid", uid)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("PortalFragment","response : "+response.toString());
                            MyFansOrSupport myFansOrSupport = new MyFansOrSupport();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PortalFragment","jsonObject : "+jsonObject.toString());
                                final Gson gson = new Gson();
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")){
                                            jsonObject = jsonObject.getJSONObject("data");
                                            List<UserInfo> myFans = new ArrayList<>();
                                            LogUtils.logInfo("PortalFragment", "data : " + jsonObject.toString());
                                            if (jsonObject.has("list")){
                                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    UserInfo userInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserInfo.class);
                                                    myFans.add(userInfo);
                                                }
                                            }
                                            myFansOrSupport.setData(myFans);
                                            if (jsonObject.has("total")) {
                                                myFansOrSupport.setCount(jsonObject.getInt("total"));
                                            }
                                        }
                                        callBack.success(myFansOrSupport);
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                    }
                                } else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Asks user/tixian to withdraw amount with the given type. On code 200, success receives the
     * server's own message text rather than a fixed string. Network failures go to NetError's
     * shared handler and never reach callBack.
     */
    public static void requestWithdraw(String type,String amount,final CallBack callBack) {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/tixian")
                .addParams("type", type)
                .addParams("amount", amount + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.logInfo(TAG,response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                final Gson gson = new Gson();
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        // A 200 reply without "message" throws in getString and is
                                        // swallowed by the catch, so success is called only when
                                        // the server supplies a message.
                                        callBack.success(jsonObject.getString("message"));
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                    }
                                } else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Wraps follow, which on code 200 updates the local relation and passes the raw body to
     * success. This wrapper parses that body again and replaces it with a fixed success text for
     * the caller. follow's neterror is forwarded unchanged, while its error is only logged, so
     * callBack hears nothing of network or parse failures.
     */
    public static void requestFocus(String type, final String uid, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        // Arguments are passed as (uid, type) because follow takes (dstuid, type), the reverse of
        // this method's own parameter order.
        follow(uid, type, new CallBack() {
            @Override
            public void success(Object object) {
                // The object from follow is the raw response string, so the cast holds. A null or
                // empty string produces no callback.
                if (object != null) {
                    String response = (String) object;
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // optInt returns 0 when code is missing, so such a body goes to
                            // neterror with code 0 and, through optString, an empty message.
                            if (jsonObject.optInt("code") == 200) {
                                callBack.success("关注成功");
                            } else {
                                callBack.neterror(jsonObject.optInt("code"), jsonObject.optString("message"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void neterror(int code, String msg) {
                callBack.neterror(code,msg);
            }

            @Override
            public void error(int code) {
                LogUtils.logInfo("PortalFragment", "onError");
            }
        });
    }

    /**
     * type here is not a category but the path appended to the base URL, and it is compared again
     * below to decide on local bookkeeping. Any 200 reply yields the same fixed success text
     * whatever path was called. Non-200 replies go to neterror through optInt and optString, so
     * missing keys become 0 and an empty message rather than an exception.
     */
    public static void requestShielding(String type,String uid, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        // The path is copied into a final local so the anonymous callback can compare it once the
        // reply arrives.
        final String url = type;
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + type)
                .addParams("dstuid", uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("code") == 200) {
                                    // Only the exact path room/setblack triggers the DAO call,
                                    // keyed by the session uid and the target uid. It runs before
                                    // success, so the store has already changed when callBack
                                    // runs.
                                    if ("room/setblack".equals(url)){
                                        // 如果是拉黑操作，那么加入拉黑列表。
                                        PigTvApp.getDao().deleteByUid(UserSession.uid,uid);
                                    }
                                    callBack.success("拉黑成功");
                                } else {
                                    callBack.neterror(jsonObject.optInt("code"), jsonObject.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }
    /**
     * Asks user/delfans to remove dstuid. A 200 reply gives a fixed success text, and other codes
     * go to neterror with the optInt and optString defaults. Network errors only log and leave
     * callBack silent.
     */
    public static void delFansrequest(String uid, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/delfans")
                .addParams("dstuid", uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("code") == 200) {
                                    callBack.success("关注成功");
                                } else {
                                    callBack.neterror(jsonObject.optInt("code"), jsonObject.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Sends a report about dstuid to live/report. Reply handling matches delFansrequest, with its
     * own fixed success text.
     */
    public static void Reportrequest(String uid, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "live/report")
                .addParams("dstuid", uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Logging comes before the null check. String concatenation prints a null
                        // body as the text null, so this line cannot throw.
                        LogUtils.logInfo("PortalFragment","response : "+response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("code") == 200) {
                                    callBack.success("举报成功");
                                } else {
                                    callBack.neterror(jsonObject.optInt("code"), jsonObject.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same path as requestMyFollows, user/centerfols, but sets dstuid to the given uid.
     * The reply is parsed the same way into a List of MyFollows, which is empty when data or
     * data.list is absent.
     */
    public static void requestOthersFollows(String uid, final CallBack callBack) {
        LogUtils.logInfo("PortalFragment", "Me.uid = " + UserSession.uid);
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/centerfols")
                .addParams("dstuid", uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PortalFragment", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("PortalFragment","response : "+response.toString());
                            MyFansOrSupport myFansOrSupport = new MyFansOrSupport();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PortalFragment","jsonObject : "+jsonObject.toString());
                                final Gson gson = new Gson();
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        LogUtils.logInfo("PortalFragment","jsonObject : code = 200");
                                        List<MyFollows> myFollowList= new ArrayList<>();
                                        if (jsonObject.has("data")){
                                            LogUtils.logInfo("PortalFragment","jsonObject : has data");
                                            jsonObject = jsonObject.getJSONObject("data");
                                            if (jsonObject.has("list")){
                                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    MyFollows myFollows = gson.fromJson(jsonArray.getJSONObject(i).toString(), MyFollows.class);
                                                    myFollowList.add(myFollows);
                                                }
                                            }
                                        }
                                        callBack.success(myFollowList);
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                    }
                                } else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the user's city to user/updcity and, on code 200, passes a fixed success text to
     * callBack. Non-200 codes go to neterror, and network failures only log.
     */
    public static void updateCurUserCity(String city, final CallBack callBack) {
        LogUtils.logInfo("PigLocation", "city = " + city);
        // The city is replaced by a fixed placeholder both when it is null or empty and when
        // ConfigSpHelper reports location as off. For example, a real city name with location
        // disabled is still sent as the placeholder.
        if(TextUtils.isEmpty(city) || !ConfigSpHelper.getInstance().isOpenLocation()){
            city = "猪圈";
        }
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/updcity")
                .addParams("city", city)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("PigLocation", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("PigLocation","response : "+response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                LogUtils.logInfo("PigLocation", "jsonObject : " + jsonObject.toString());
                                final Gson gson = new Gson();
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        callBack.success("更新位置成功！");
                                    } else {
                                        callBack.neterror(jsonObject.getInt("code"), jsonObject.getString("message"));
                                    }
                                } else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends type and dstuid to user/follows. On code 200 it writes a relation value for the pair
     * (session uid, dstuid) into the app DAO, then calls success with the raw body. Unlike most
     * methods here, network errors and JSON errors both reach callBack.error with the exception's
     * hash code, and non-200 codes reach neterror.
     */
    public static void follow(final String dstuid, final String type, final CallBack callBack) {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/follows")
                .addParams("type", type)
                .addParams("dstuid", dstuid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(e.hashCode());
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            LogUtils.logInfo("pig_UserRequest","follow response : " + response);
                            jsonObject = new JSONObject(response);
                            // optInt gives 0 for a missing code, which goes to neterror as code 0.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                // type is compared case-sensitively with on. on stores relation
                                // "2"; anything else, null included, stores "1".
                                if ("on".equals(type)) {
                                    PigTvApp.getDao().updateMsgRelation(UserSession.uid, dstuid, "2");
                                } else {
                                    PigTvApp.getDao().updateMsgRelation(UserSession.uid, dstuid, "1");
                                }
                                // success gets the unparsed body. requestFocus relies on receiving
                                // it as a String and parses it again.
                                callBack.success(response);
                            } else {
                                callBack.neterror(code, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.error(e.hashCode());
                        }
                    }
                });

    }

    /**
     * Downloads the backpack list from user/baglist and writes it into local stores instead of
     * calling back. Gift ids 1 and 23 go to ConfigSpHelper counts, and the rest replace GiftDao's
     * package gifts. Network errors are only logged, and a non-200 code leaves every store
     * unchanged.
     */
    public static void getBag(){
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "useritem/baglist")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logError(TAG, "get bag err", e);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo2(TAG, "get bag response : " + response);
                            Log.e(TAG, "get bag response : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing code reads as 0 through optInt, so such a body counts as a
                            // failure and nothing is written.
                            int code = jsonObject.optInt("code");
                            if (code == 200){
                                // optJSONObject returns null when "data" is missing, and that is
                                // treated like an absent "list".
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = dataObj == null ? null : dataObj.optJSONArray("list");
                                List<GiftDao.GiftItem> giftItems = new ArrayList<>();
                                // An empty or missing list clears the package gifts but leaves
                                // both task counts at their previous values, since the count
                                // setters run only for entries that appear in the list.
                                if(jsonArray == null || jsonArray.length() == 0){
                                    GiftDao.clearPackageGifts();
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject itemObj = jsonArray.getJSONObject(i);
                                        GiftDao.GiftItem giftItem = new GiftDao.GiftItem();
                                        // gid is read with optInt and turned into text, so a
                                        // missing gid becomes "0", and num likewise defaults to 0.
                                        // For example, {gid:5,num:2} gives id "5" with count 2.
                                        giftItem.setGiftId(itemObj.optInt("gid")+"");
                                        giftItem.setCount(itemObj.optInt("num"));
                                        // gifts 1 and 23 are stored as counts instead of package items
                                        if (Integer.valueOf(giftItem.getGiftIdOrDefault()) == 1){
                                            // If several entries carry gid 1, each call overwrites
                                            // the previous one, so the last entry's num is kept
                                            // rather than a sum. The same holds for gid 23.
                                            ConfigSpHelper.getInstance().setTaskOneCount(giftItem.getCount());
                                        } else if (Integer.valueOf(giftItem.getGiftIdOrDefault()) == 23){
                                            ConfigSpHelper.getInstance().setTaskTwentyThreeCount(giftItem.getCount());
                                        } else {
                                            // Worked case: list [{gid:1,num:3},{gid:5,num:2}] sets
                                            // the task-one count to 3 and leaves giftItems holding
                                            // only the gid 5 item.
                                            giftItems.add(giftItem);
                                        }
                                    }
                                    // When every entry was gift 1 or 23, giftItems stays empty and
                                    // the stored package gifts are cleared, as for an empty or
                                    // absent "list".
                                    if(giftItems.size() != 0){
                                        // replacePackageGifts receives the application context and
                                        // the filtered list, from which ids 1 and 23 have already
                                        // been removed.
                                        GiftDao.replacePackageGifts(PigTvApp.getAppContext(), giftItems);
                                    } else {
                                        GiftDao.clearPackageGifts();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Submits an official-auth request. The outcome is reported only as
     * LiveEvent.OFFICIAL_AUTH_SUBMITTED or OFFICIAL_AUTH_SUBMIT_FAILED on the ClientHolder bus.
     */
    public static void officalAuth(String userName, String introduction, ArrayList<String> authPics, ArrayList<String> authUrls){
        // Both lists are joined with a comma after every element, trailing one included. ["a","b"]
        // becomes "a,b,", and a null or empty list becomes the empty string, which is still sent
        // as a parameter.
        StringBuilder sbAuthPics = new StringBuilder();
        StringBuilder sbAuthUrls = new StringBuilder();
        if (authPics != null){
            for (String str : authPics
                 ) {
                sbAuthPics.append(str).append(",");
            }
        }
        if (authUrls != null){
            for (String str : authUrls){
                sbAuthUrls.append(str).append(",");
            }
        }

        // The four fields nickname, authContent, authPics and authURLs go out in one request, with
        // both joined strings completed beforehand.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/xzauth")
                .addParams("nickname", userName)
                .addParams("authContent", introduction)
                .addParams("authPics", sbAuthPics.toString())
                .addParams("authURLs", sbAuthUrls.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // OFFICIAL_AUTH_SUBMIT_FAILED carries a label text. It is posted both on
                        // network failure and on a non-200 reply, where the label is the server's
                        // message.
                        LiveEvent event = new LiveEvent(LiveEvent.OFFICIAL_AUTH_SUBMIT_FAILED);
                        event.label = "您的网速跑到火星去了";
                        ClientHolder.getClient().post(event);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo(TAG, "official auth rsp : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Any code other than 200, including a missing code read as 0, posts
                            // the failure event with the server's message as its label. That label
                            // is empty when message is absent.
                            if(jsonObject.optInt("code") == 200){
                                // The local flag is set to 1 only when userAuths has been loaded.
                                // The submitted event is posted either way, so a listener can't
                                // infer from it that the flag changed.
                                if(UserSession.userAuths != null){
                                    UserSession.userAuths.setXiaozhuAuth(1);
                                }
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFICIAL_AUTH_SUBMITTED));
                            } else {
                                LiveEvent event = new LiveEvent(LiveEvent.OFFICIAL_AUTH_SUBMIT_FAILED);
                                String errMsg = jsonObject.optString("message");
                                event.label = errMsg;
                                ClientHolder.getClient().post(event);
                            }
                        } catch (JSONException e) {
                            // A body that isn't JSON lands here and posts no event, so bus
                            // listeners receive neither outcome.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Withdraws official auth. The outcome is reported only as LiveEvent.OFFICIAL_AUTH_CANCELLED or
     * OFFICIAL_AUTH_CANCEL_FAILED.
     */
    public static void cancelOfficialAuth(){
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/cannelXzAuth")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // OFFICIAL_AUTH_CANCEL_FAILED is posted without a label, both on network
                        // failure and on a non-200 reply.
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFICIAL_AUTH_CANCEL_FAILED));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo(TAG, "official auth rsp : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.optInt("code") == 200){
                                // The local auth flag is cleared to 0 only when userAuths exists.
                                // OFFICIAL_AUTH_CANCELLED is posted regardless.
                                if(UserSession.userAuths != null){
                                    UserSession.userAuths.setXiaozhuAuth(0);
                                }
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFICIAL_AUTH_CANCELLED));
                            } else {
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.OFFICIAL_AUTH_CANCEL_FAILED));
                            }
                        } catch (JSONException e) {
                            // As in officalAuth, a body that cannot be parsed posts neither the
                            // cancelled nor the failed event.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the official-auth review state and posts it on the ClientHolder bus as an
     * AuthStatusBean rather than a LiveEvent. Nothing is posted on network failure, on a non-200
     * code or on a JSON error.
     */
    public static void getXzAuthInfo(){
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/getXzAuthInfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo(TAG, "get xz auth rsp: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.optInt("code") == 200){
                                // getJSONObject throws when data is missing, so a 200 reply
                                // without data posts nothing. Within data, optInt, optString and
                                // optLong fall back to 0, an empty string and 0.
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                AuthStatusBean authStatusBean = new AuthStatusBean();
                                authStatusBean.setAuditStatus(dataObj.optInt("status"));
                                authStatusBean.setCause(dataObj.optString("cause"));
                                // createAt is multiplied by 1000 before it is stored: 1500 becomes
                                // 1500000, and a missing value stays 0.
                                authStatusBean.setCreateAt(dataObj.optLong("createAt", 0) * 1000);
                                ClientHolder.getClient().post(authStatusBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks whether a nickname can be used for auth. The answer arrives as
     * LiveEvent.AUTH_NAME_USABLE or AUTH_NAME_CHECK_FAILED.
     */
    public static void checkXzAuthName(String nickName){
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/nickname/isuse")
                .addParams("nickname", nickName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // AUTH_NAME_CHECK_FAILED is posted on network failure with a fixed label
                        // and on a non-200 reply with the server's message. AUTH_NAME_USABLE is
                        // posted on a 200 reply.
                        LiveEvent e2 = new LiveEvent(LiveEvent.AUTH_NAME_CHECK_FAILED);
                        e2.label = "您的网速跑到火星去了";
                        ClientHolder.getClient().post(e2);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo(TAG, "check xz auth nick name : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // The nickname counts as usable only on code 200. A missing code reads
                            // as 0 and takes the failure branch with an empty label.
                            if(jsonObject.optInt("code") == 200){
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.AUTH_NAME_USABLE));
                            } else {
                                LiveEvent e2 = new LiveEvent(LiveEvent.AUTH_NAME_CHECK_FAILED);
                                String msg = jsonObject.optString("message");
                                e2.label = msg;
                                ClientHolder.getClient().post(e2);
                            }
                        } catch (JSONException e) {
                            // A body that isn't JSON posts neither AUTH_NAME_USABLE nor
                            // AUTH_NAME_CHECK_FAILED.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the new constellation to user/updConstellation and passes the raw body to success on
     * code 200. The catch takes any Exception, not only JSONException, so any exception while
     * parsing, such as one from a malformed body, reaches error with that exception's hash code.
     */
    public static void updConstellation(String constellation, final CallBack callBack) {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/updConstellation")
                .addParams("constellation", constellation)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(e.hashCode());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo("pig_UserRequest", "constellation response : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                callBack.success(response);
                            } else {
                                callBack.neterror(code, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.error(e.hashCode());
                        }
                    }
                });
    }

    /**
     * Follows the updConstellation pattern for the hobby field at user/updHobby: on 200 the raw
     * body goes to success, other codes go to neterror with the server's message, and network or
     * parse exceptions go to error as hash codes.
     */
    public static void updHobby(String hobby, final CallBack callBack) {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/updHobby")
                .addParams("hobby", hobby)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(e.hashCode());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo("pig_UserRequest", "hobby response : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                callBack.success(response);
                            } else {
                                callBack.neterror(code, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.error(e.hashCode());
                        }
                    }
                });
    }

    /**
     * Removes the photo with id pid through user/photo/delete, handling the reply exactly as
     * updConstellation does.
     */
    public static void delPhoto(String pid, final CallBack callBack) {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/photo/delete")
                .addParams("pid", pid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(e.hashCode());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo("pig_UserRequest", "delete photo response : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                callBack.success(response);
                            } else {
                                callBack.neterror(code, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.error(e.hashCode());
                        }
                    }
                });
    }

    /**
     * Reports photo pid with a free-text reason to user/photo/report. Reply handling matches
     * updConstellation.
     */
    public static void reportPhoto(String pid, String reportReason, final CallBack callBack) {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/photo/report")
                .addParams("pid", pid)
                .addParams("reportReason",reportReason)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(e.hashCode());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo("pig_UserRequest", "report photo response : " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                callBack.success(response);
                            } else {
                                callBack.neterror(code, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.error(e.hashCode());
                        }
                    }
                });
    }

    /**
     * Asks user/isfan about dstuid and hands success a Boolean read from data.isfan. optBoolean
     * yields false when isfan is missing or not boolean-like, so a false result can also come from
     * a reply lacking the field.
     */
    public static void isFan(String dstuid, final CallBack callBack) {
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "user/isfan")
                .addParams("dstuid", dstuid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(e.hashCode());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtils.logInfo("pig_UserRequest", "report photo response : " + response);
                            // When StringUtils.isEmpty reports the body as empty, no callback
                            // method runs.
                            if(!StringUtils.isEmpty(response)){
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 200) {
                                    JSONObject jsonData = jsonObject.optJSONObject("data");
                                    // A 200 reply without a data object also produces no callback,
                                    // so success is never reached in that case.
                                    if(jsonData != null){
                                        boolean isFan = jsonData.optBoolean("isfan");
                                        callBack.success(isFan);
                                    }
                                } else {
                                    callBack.neterror(code, jsonObject.optString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.error(e.hashCode());
                        }
                    }
                });
    }


    /**
     * Result channel shared by most methods here. success carries a payload whose type depends on
     * the method (a List, a MyFansOrSupport, a String or a Boolean). neterror carries a non-200
     * server code with its message, and error carries either the value 4130 or an exception's hash
     * code. Several methods leave some failures unreported, so an implementation cannot count on
     * exactly one call per request.
     */
    public interface CallBack {
        /**
         * Callers cast object to the type their issuing method passes. For example, requestFans
         * passes a MyFansOrSupport, requestMyFollows a List of MyFollows, and isFan a Boolean.
         */
        void success(Object object);

        /**
         * code is the server's own value, or 0 where the method read it with optInt and found no
         * code. msg may be empty when optString found no message.
         */
        void neterror(int code, String msg);

        /**
         * 4130 comes only from branches that test a parsed result for null. Other local failures
         * pass e.hashCode(), so the numbers are not comparable between calls.
         */
        void error(int code);
    }
}
