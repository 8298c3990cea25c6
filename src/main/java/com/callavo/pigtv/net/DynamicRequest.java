/*
 * Wraps the server's feed endpoints as static methods. They cover the square, follow and per-user
 * lists, likes, gift rewards, reply lists and replies, detail, image upload, deletion, reporting
 * and video publishing. Each method sends its parameters through SimpleRequestHelper, decodes the
 * JSON reply in a StringCallback and reports to the caller's CallBack. The methods share one
 * shape: a code 200 reply is turned into the method's result for success, another code that comes
 * with a message goes to error with that code and message, and a reply lacking "code" goes to
 * error(4130, …). No onError here calls back, and JSONException only prints a stack trace, so in
 * those cases the caller hears nothing.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.dynamic.DynamicReply;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state. Each method returns at once and delivers its result later through the CallBack
 * passed in.
 */
public class DynamicRequest {
    private  static final String TAG = DynamicRequest.class.getSimpleName();
    // 获取动态列表广场
    public static void getDynamicSquare (String page, final CallBack callBack ){
        // page is sent exactly as the caller formats it. On code 200 the reply is read as
        // {"code":200,"data":{"data":[...]}}, and success receives one argument: a
        // List<DynamicSquare> in server order.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/Square")
                .addParams("page", page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("DynamicRequest", "DynamicRequest getDynamicSquare response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                // has() is checked before getInt so that a reply without a code
                                // takes the 4130 branch instead of throwing.
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        // A code 200 reply without an outer "data" key produces no
                                        // callback at all.
                                        if (obj.has("data")) {
                                            JSONObject dataJson = obj.getJSONObject("data");
                                            // The list sits one level down, inside the outer data
                                            // object; optJSONArray returns null when that inner
                                            // key is absent or is not an array.
                                            JSONArray dataListJson = dataJson.optJSONArray("data");
                                            List<DynamicSquare> dataList = new ArrayList<>();
                                            Gson gson = new Gson();
                                            for (int index = 0; index < dataListJson.length(); index ++){
                                                // Each element is read back as its JSON text and
                                                // decoded by Gson. Fields missing from an element
                                                // keep whatever DynamicSquare sets by default.
                                                String dataObj= dataListJson.getString(index);
                                                DynamicSquare info = gson.fromJson(dataObj, DynamicSquare.class);
                                                dataList.add(info);
                                            }
                                            // An empty array still reaches success, as an empty
                                            // list.
                                            callBack.success(dataList);
                                        }
                                    } else {
                                        // A non-200 reply that has no message produces no
                                        // callback.
                                        if (obj.has("message")) {
                                            callBack.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    // 4130 is the result this class produces for a reply lacking
                                    // "code"; here it is sent with a null message.
                                    callBack.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 点赞
    public static void laud (final String feedId, final int type, final CallBack callBack){
        // type is sent as its decimal text, so 1 becomes "1". The reply body beyond code and
        // message is not read.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/laud")
                .addParams("feedId", feedId)
                .addParams("type", ""+type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("DynamicRequest", "DynamicRequest laud response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    // Code 6709 is handled exactly like 200, so the caller gets
                                    // success("") for either one and cannot tell them apart.
                                    if (code == 200 || code == 6709) {
                                        callBack.success("");
                                    } else {
                                        if (obj.has("message")) {
                                            // The error forwards the server's own code and message
                                            // unchanged.
                                            callBack.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callBack.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 打赏给动态
    public static void admire (final String feedId, String gold, final CallBack callBack){
        // gid is fixed to "2", and the caller's gold string is sent unchanged as count.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/reward/gift")
                .addParams("feedId", feedId)
                .addParams("gid", ""+2)
                .addParams("count", gold)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only the exception text is logged; nothing reaches the callback.
                        LogUtils.logInfo("DynamicRequest", "DynamicRequest admire onError : " + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("DynamicRequest", "DynamicRequest admire response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        JSONObject data = obj.optJSONObject("data");
                                        if (data != null){
                                            // surplus is read as text; an absent or empty value
                                            // leaves the session balance unchanged.
                                            String money = data.optString("surplus");
                                            if(!StringUtils.isEmpty(money)){
                                                // The balance is updated before success runs, so the
                                                // success handler already sees the new money in
                                                // UserSession.
                                                UserSession.setMoney(money);
                                            }

                                            // success carries one Integer, laudCount, which optInt
                                            // turns into 0 when it is absent.
                                            callBack.success(data.optInt("laudCount"));
                                        }else{
                                            // A code 200 reply with no data object is reported as
                                            // error(200, message). If the message is missing too,
                                            // there is no callback.
                                            if (obj.has("message")) {
                                                callBack.error(obj.getInt("code"), obj.getString("message"));
                                            }
                                        }
                                    } else {
                                        if (obj.has("message")) {
                                            callBack.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callBack.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 请求评论列表
    public static void request4ReplyList (String feedId, int page, final CallBack callBack){
        // page is sent as decimal text. On success the caller receives a single
        // List<DynamicReply>.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/reply/list")
                .addParams("feedId", feedId)
                .addParams("page", ""+page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("DynamicRequest", "DynamicRequest request4ReplyList response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        JSONObject data = obj.optJSONObject("data");
                                        // This inner catch swallows any exception thrown while
                                        // decoding, including one from a missing data object, so
                                        // such a reply produces no callback.
                                        try{

                                                Gson gson = new Gson();
                                                List<DynamicReply> list = new ArrayList<>();
                                                // The replies sit in data.data; if that key is
                                                // missing, the method ends without a callback.
                                                if(data.has("data")) {
                                                    JSONArray listData = data.optJSONArray("data");
                                                    for (int index = 0; index < listData.length(); index++) {
                                                        // Each element is fetched as a JSONObject and
                                                        // serialized back to text for Gson.
                                                        JSONObject info = listData.optJSONObject(index);
                                                        DynamicReply user = gson.fromJson(info.toString(), DynamicReply.class);
                                                        list.add(user);
                                                    }

                                                    // An empty array still produces success, with an
                                                    // empty list.
                                                    callBack.success(list);
                                                }

                                        }catch (Exception e){

                                        }
                                    } else {
                                        if (obj.has("message")) {
                                            callBack.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callBack.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 请求动态详细信息
    public static void request4DetailInfo (String feedId, final CallBack callBack){
        // rewardtype is fixed to "gift", and the users who gave rewards are read from the
        // rewardsGift array further down.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/info")
                .addParams("feedId", feedId)
                .addParams("rewardtype", "gift")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("DynamicRequest", "DynamicRequest request4DetailInfo response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        JSONObject data = obj.optJSONObject("data");
                                        try {
                                            Gson gson = new Gson();
                                            // squareInfo stays null only on the error path, and
                                            // that path returns before success is reached.
                                            DynamicSquare squareInfo = null;
                                            // Without a data.data object, the caller gets
                                            // error(-1, null) and handling stops.
                                            if (data.has("data") && data.optJSONObject("data") != null) {
                                                squareInfo = gson.fromJson(data.optJSONObject("data").toString(), DynamicSquare.class);
                                            } else {
                                                callBack.error(-1, null);
                                                return;
                                            }
                                            // The reward list is optional. When there is no
                                            // rewardsGift key, success still runs with an empty
                                            // list as its second argument, so a handler reads
                                            // obj[1] as a List<UserInfo>.
                                            List<UserInfo> list = new ArrayList<>();
                                            if(data.has("rewardsGift")) {
                                                JSONArray listData = data.optJSONArray("rewardsGift");
                                                // Each reward entry is decoded as a UserInfo, in
                                                // server order.
                                                for (int index = 0; index < listData.length(); index++) {
                                                    JSONObject info = listData.optJSONObject(index);
                                                    UserInfo user = gson.fromJson(info.toString(), UserInfo.class);
                                                    list.add(user);
                                                }
                                            }

                                            // The first argument is the parsed DynamicSquare and
                                            // is not null here.
                                            callBack.success(squareInfo, list);
                                        }catch (Exception e){
                                            // A decoding failure gives error(-1, ""), which a
                                            // handler can tell apart from the error(-1, null) for
                                            // a missing detail object.
                                            callBack.error(-1, "");
                                        }
                                    } else {
                                        if (obj.has("message")) {
                                            callBack.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callBack.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 动态上传图片
    public static void publishImg (String feedId, String imgs, final CallBack callback){

        // imgs is sent as one string paired with feedId. success carries an empty string and
        // nothing from the reply's data.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/uploadImg")
                .addParams("feedId", feedId)
                .addParams("imgs", imgs)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("requestQiniuToken", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("requestQiniuToken", "response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        callback.success("");
                                    } else {
                                        if (obj.has("message")) {
                                            callback.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callback.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 删除自己动态
    public static void deleteDynamic (String feedId, final CallBack callback){

        // Only feedId is sent, and success carries an empty string.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/delete")
                .addParams("feedId", feedId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("deleteDynamic", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("deleteDynamic", "response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        callback.success("");
                                    } else {
                                        if (obj.has("message")) {
                                            callback.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callback.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 删除评论
    public static void deleteDynamicReply (String feedId,String frId, final CallBack callback){
        // Both feedId and the reply's frId are sent, and success carries an empty string.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/reply/delete")
                .addParams("feedId", feedId)
                .addParams("frId", frId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("deleteDynamic", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("deleteDynamic", "response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        callback.success("");
                                    } else {
                                        if (obj.has("message")) {
                                            callback.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callback.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 回复评论
    public static void reply (String feedId, String content, String frId, String toUid, final CallBack callback){

        // content, toUid and frId are sent as given, alongside feedId.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/reply/add")
                .addParams("feedId", feedId)
                .addParams("content", content)
                .addParams("toUid", toUid)
                .addParams("frId", frId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("DynamicRequest", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("DynamicRequest", "DynamicRequest reply response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        JSONObject data = obj.optJSONObject("data");
                                        // success carries the frId string from data, and optString
                                        // gives "" when data lacks it; for example, data
                                        // {"frId":"42"} yields success("42").
                                        callback.success(data.optString("frId"));
                                    } else {
                                        if (obj.has("message")) {

                                            callback.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callback.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 获取用户动态列表
    public static void getUserDynamic (int page, String dstUid, final CallBack callBack ) {
        // Same parsing as the square list, but for the user given by dstUid and with page passed
        // as an int that is sent as decimal text.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/user")
                .addParams("page", ""+page)
                .addParams("dstUid", dstUid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("DynamicRequest", "DynamicRequest getUserDynamic response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        if (obj.has("data")) {
                                            JSONObject dataJson = obj.getJSONObject("data");
                                            // As in the square list, the items sit in a nested
                                            // data.data array.
                                            JSONArray dataListJson = dataJson.optJSONArray("data");
                                            List<DynamicSquare> dataList = new ArrayList<>();
                                            Gson gson = new Gson();
                                            for (int index = 0; index < dataListJson.length(); index ++){
                                                String dataObj= dataListJson.getString(index);
                                                DynamicSquare info = gson.fromJson(dataObj, DynamicSquare.class);
                                                dataList.add(info);
                                            }
                                            callBack.success(dataList);
                                        }
                                    } else {
                                        if (obj.has("message")) {
                                            callBack.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callBack.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 举报动态
    public static void reportDynamic (String fid,String reportReason,  final CallBack callback){

        // The item id goes out under the key fid rather than feedId, together with reportReason as
        // given. success carries an empty string.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/report")
                .addParams("fid", fid)
                .addParams("reportReason", reportReason)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("reportDynamic", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("reportDynamic", "response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        callback.success("");
                                    } else {
                                        if (obj.has("message")) {
                                            callback.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callback.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 获取关注动态列表
    public static void getFollowDynamic (int page, final CallBack callBack ) {
        // page is an int sent as decimal text. The reply is decoded the same way as the square
        // list, into one List<DynamicSquare>.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/follow")
                .addParams("page", ""+page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Unlike the other list requests, this onError logs the exception message
                        // through KeyboardUtils, but it still makes no callback.
                        KeyboardUtils.log("Home_Follow", "dynamic : " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("DynamicRequest", "DynamicRequest getFollowDynamic response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        if (obj.has("data")) {
                                            JSONObject dataJson = obj.getJSONObject("data");
                                            JSONArray dataListJson = dataJson.optJSONArray("data");
                                            List<DynamicSquare> dataList = new ArrayList<>();
                                            Gson gson = new Gson();
                                            for (int index = 0; index < dataListJson.length(); index ++){
                                                String dataObj= dataListJson.getString(index);
                                                DynamicSquare info = gson.fromJson(dataObj, DynamicSquare.class);
                                                dataList.add(info);
                                            }
                                            callBack.success(dataList);
                                        }
                                    } else {
                                        if (obj.has("message")) {
                                            callBack.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    callBack.error(4130,null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 发布视频动态请求
    public static void publishVideo (String content, final CallBack callback){

        // Only content is sent. The reply supplies the new feedId together with the token and key
        // strings handed to the caller.
        SimpleRequestHelper.get().url(Api.getBaseURL() + "feed/publishvideo")
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.logInfo("publish Video", "onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo("publish Video", "response : " + response.toString());
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code")) {
                                    int code = obj.getInt("code");
                                    if (code == 200) {
                                        if(obj.has("data")) {
                                            JSONObject dataObj = obj.optJSONObject("data");
                                            // Only a data object that contains feedId leads to
                                            // success; otherwise a code 200 reply produces no
                                            // callback.
                                            if (dataObj.has("feedId")) {
                                                String feedId = dataObj.optString("feedId");
                                                String videotoken = dataObj.optString("videotoken");
                                                String videokey = dataObj.optString("videokey");
                                                String covertoken = dataObj.optString("covertoken");
                                                String coverkey = dataObj.optString("coverkey");
                                                // success passes five strings in this fixed order:
                                                // feedId, videotoken, videokey, covertoken,
                                                // coverkey. Each absent key arrives as "" from
                                                // optString.
                                                callback.success(feedId, videotoken, videokey, covertoken, coverkey);

                                            }
                                        }
                                    } else {
                                        if (obj.has("message")) {

                                            callback.error(obj.getInt("code"), obj.getString("message"));
                                        }
                                    }
                                }else{
                                    // Here the error for a missing code carries "" rather than the
                                    // null used by the other methods.
                                    callback.error(4130,"");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The shape of success's varargs depends on the method. The three list requests and
     * request4ReplyList pass one List. laud, publishImg, deleteDynamic, deleteDynamicReply and
     * reportDynamic pass "". admire passes an Integer laudCount, and reply passes the frId String.
     * request4DetailInfo passes a DynamicSquare and then a List<UserInfo>, and publishVideo passes
     * five Strings.
     */
    public interface CallBack{
        /**
         * message is the server's text for a server code. For the locally produced codes it is
         * null, or "" for publishVideo's 4130 and for request4DetailInfo's decoding failure.
         */
        void error(int errorCode, String message);
        void success(Object... obj);
    }
}
