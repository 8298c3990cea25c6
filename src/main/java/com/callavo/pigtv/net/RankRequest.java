/*
 * Fetches leaderboard data from four server endpoints and turns each JSON reply into a response
 * object that is handed to ClientHolder.getClient().post rather than returned to the caller. Each
 * static method builds its URL from Api.getBaseURL(), sends its string parameters through
 * SimpleRequestHelper, and parses the reply in a StringCallback. A reply whose code is 200 has its
 * data.list array copied into bean lists. Any other code leaves the list at its empty default and
 * carries the server message instead. Transport failures post a response holding only a fixed
 * user-facing message. Each method has its own nested Rsp class, so the posted object's class
 * identifies which request produced it.
 */
package com.callavo.pigtv.net;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.RankIndex;
import com.callavo.pigtv.bean.RankItem;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.WeekStarRank;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.util.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankRequest {

    /**
     * Log tag used for the raw replies and the null-reply notices below.
     */
    private static final String TAG = RankRequest.class.getSimpleName();

    /**
     * Requests the rank index and returns nothing. The outcome arrives later as a RankIndexRsp
     * posted through ClientHolder, holding the parsed entries, the server message, or the
     * network-error message.
     */
    public static void rankIndex(){
        String url = Api.getBaseURL()+"room/ranks";
        // An empty map, so this request sends no parameters.
        Map<String,String> params = new HashMap<>();
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Built fresh with only the message set, so its list stays at the empty default
                // and its code is whatever BaseResponse starts with.
                RankIndexRsp rankIndexRsp = new RankIndexRsp();
                rankIndexRsp.setMessage("您的网速跑到火星去了");
                ClientHolder.getClient().post(rankIndexRsp);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo(TAG,"rank index rsp:"+response);
                RankIndexRsp result = new RankIndexRsp();
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when code is absent or not numeric, and that leads into
                        // the message branch below.
                        int code = jsonObject.optInt("code");
                        result.setCode(code);
                        if (200 == code){
                            // getJSONObject and getJSONArray throw JSONException when data or list
                            // is missing. Here that skips the post entirely, while the other three
                            // methods post after their catch.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                            ArrayList<RankIndex> rankIndices = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                RankIndex rankIndex = new RankIndex();
                                // Server keys differ from bean names: headimage fills the avatar
                                // and nickname the nick name. A missing level reads as 0 through
                                // optInt.
                                rankIndex.setAvatar(jsonObject1.optString("headimage"));
                                rankIndex.setNickName(jsonObject1.optString("nickname"));
                                rankIndex.setType(jsonObject1.optString("type"));
                                rankIndex.setUid(jsonObject1.optString("uid"));
                                rankIndex.setLevel(jsonObject1.optInt("level"));
                                rankIndices.add(rankIndex);
                            }
                            result.setRankIndices(rankIndices);
                        }else {
                            result.setMessage(jsonObject.optString("message"));
                        }
                        // Posted inside the try, so a parse failure in this method posts nothing.
                        ClientHolder.getClient().post(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // A null body is only logged and nothing is posted, so no RankIndexRsp follows
                    // this request.
                    LogUtils.logInfo(TAG,"rank index rsp null");
                }

            }
        });
    }

    /**
     * Requests a user ranking filtered by the values sent as typeuser and typetimes, and posts a
     * RankListRsp with the parsed items or the server message.
     */
    public static void getRankList(String typUser, String typTimes){
        String url = Api.getBaseURL()+"room/userrank";
        Map<String,String> params = new HashMap<>();
        params.put("typeuser",typUser);
        params.put("typetimes",typTimes);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                RankListRsp rankListRsp = new RankListRsp();
                rankListRsp.setMessage("您的网速跑到火星去了");
                ClientHolder.getClient().post(rankListRsp);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo(TAG,"rank list rsp:"+response);
                RankListRsp result = new RankListRsp();
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        // The code is stored before anything below can throw, so even a failed
                        // parse posts the server's code.
                        result.setCode(code);
                        if (200 == code){
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                            ArrayList<RankItem> rankItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                RankItem rankItem = new RankItem();
                                // optLong reads a number or a numeric string and falls back to 0,
                                // and the concatenation turns it into text. For example, an amount
                                // of 1500 or "1500" both become "1500", and a missing amount
                                // becomes "0".
                                rankItem.setAmount(""+jsonObject1.optLong("amount"));
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUid(jsonObject1.optString("uid"));
                                userInfo.setHeadimage(jsonObject1.optString("headimage"));
                                // The live image is set to the head image read just above, so
                                // setHeadimage must run before this line for the copy to carry a
                                // value.
                                userInfo.setLivimage(userInfo.getHeadimage());
                                userInfo.setNickname(jsonObject1.optString("nickname"));
                                // optBoolean gives false when sex or status is missing or cannot
                                // be read as a boolean.
                                userInfo.setSex(jsonObject1.optBoolean("sex"));
                                // The level is kept as text here, while rankIndex reads it as an
                                // int.
                                userInfo.setUserLevel(jsonObject1.optString("level"));
                                userInfo.setDomain(jsonObject1.optString("domain"));
                                userInfo.setStatus(jsonObject1.optBoolean("status"));
                                rankItem.setUserInfo(userInfo);
                                rankItems.add(rankItem);
                            }
                            // Only reached when every entry parsed. A JSONException partway
                            // through leaves the result's list at its empty default, even if some
                            // items were already built.
                            result.setRankItems(rankItems);
                        }else {
                            result.setMessage(jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted after the catch, so a reply that fails to parse still yields a
                    // RankListRsp carrying whatever code was set.
                    ClientHolder.getClient().post(result);
                }else {
                    LogUtils.logInfo(TAG,"rank list rsp null");
                }

            }
        });
    }

    /**
     * Posted by getRankList. The list starts empty, so the getter returns null only if a caller
     * passes null to the setter.
     */
    public static class RankListRsp extends BaseResponse{
        private ArrayList<RankItem> rankItems = new ArrayList<>();

        public ArrayList<RankItem> getRankItems() {
            return rankItems;
        }

        public void setRankItems(ArrayList<RankItem> rankItems) {
            // Stores the caller's list reference itself, so later changes to that list show
            // through the getter.
            this.rankItems = rankItems;
        }
    }

    /**
     * Posted by rankIndex, with the same empty-list default.
     */
    public static class RankIndexRsp extends BaseResponse{
        private ArrayList<RankIndex> rankIndices = new ArrayList<>();

        public ArrayList<RankIndex> getRankIndices() {
            return rankIndices;
        }

        public void setRankIndices(ArrayList<RankIndex> rankIndices) {
            this.rankIndices = rankIndices;
        }
    }

    /**
     * Parses the reply the same way as getRankList but against the userrankRq endpoint. Only
     * typetimes is sent, and the result is a RankRqRsp, so it is kept apart from a RankListRsp.
     */
    public static void getRankOfRq(String type){
        String url = Api.getBaseURL() + "room/userrankRq";
        Map<String,String> params = new HashMap<>();
        params.put("typetimes",type);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                RankRqRsp rankRqRsp = new RankRqRsp();
                rankRqRsp.setMessage("您的网速跑到火星去了");
                ClientHolder.getClient().post(rankRqRsp);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo(TAG,"rank rq rsp:"+response);
                RankRqRsp result = new RankRqRsp();
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        result.setCode(code);
                        if (200 == code){
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                            ArrayList<RankItem> rankItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                RankItem rankItem = new RankItem();
                                rankItem.setAmount(""+jsonObject1.optLong("amount"));
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUid(jsonObject1.optString("uid"));
                                userInfo.setHeadimage(jsonObject1.optString("headimage"));
                                // As in getRankList, the head image must be set before it is
                                // copied to the live image.
                                userInfo.setLivimage(userInfo.getHeadimage());
                                userInfo.setNickname(jsonObject1.optString("nickname"));
                                userInfo.setSex(jsonObject1.optBoolean("sex"));
                                userInfo.setUserLevel(jsonObject1.optString("level"));
                                userInfo.setDomain(jsonObject1.optString("domain"));
                                userInfo.setStatus(jsonObject1.optBoolean("status"));
                                rankItem.setUserInfo(userInfo);
                                rankItems.add(rankItem);
                            }
                            result.setRankItems(rankItems);
                        }else {
                            result.setMessage(jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted after the catch, so a partial parse still posts the code, with the
                    // list left empty.
                    ClientHolder.getClient().post(result);
                }else {
                    LogUtils.logInfo(TAG,"rank rq rsp null");
                }
            }
        });
    }

    /**
     * Same shape as RankListRsp, but a separate class, so the posted type identifies getRankOfRq's
     * reply.
     */
    public static class RankRqRsp extends BaseResponse{
        private ArrayList<RankItem> rankItems = new ArrayList<>();

        public ArrayList<RankItem> getRankItems() {
            return rankItems;
        }

        public void setRankItems(ArrayList<RankItem> rankItems) {
            this.rankItems = rankItems;
        }
    }

    /**
     * Requests week-star rankings for typeuser and typetimes. Each list entry is one gift,
     * identified by gid, with its own userlist of users and their counts, so the result has two
     * levels.
     */
    public static void weekStarRank(String typeUser, String type){
        String url = Api.getBaseURL() + "room/zhouxing";
        Map<String,String> params = new HashMap<>();
        params.put("typeuser",typeUser);
        params.put("typetimes",type);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                WeekStarRankRsp weekStarRankRsp = new WeekStarRankRsp();
                weekStarRankRsp.setMessage("您的网速跑到火星去了");
                ClientHolder.getClient().post(weekStarRankRsp);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo(TAG,"week star rank rsp:"+response);
                WeekStarRankRsp result = new WeekStarRankRsp();
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        result.setCode(code);
                        if (200 == code){
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                            ArrayList<WeekStarRank> rankList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                WeekStarRank weekStarRank = new WeekStarRank();
                                ArrayList<UserInfo> userInfos = new ArrayList<>();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // getJSONArray throws when an entry has no userlist. That abandons
                                // every entry, including ones already parsed, and leaves the
                                // posted list empty.
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("userlist");
                                GiftBean giftBean = new GiftBean();
                                // Only the gift id is filled. Any other GiftBean fields stay at
                                // their defaults.
                                giftBean.setId(jsonObject1.optInt("gid"));
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setUid(jsonObject2.optString("uid"));
                                    userInfo.setHeadimage(jsonObject2.optString("headimage"));
                                    userInfo.setNickname(jsonObject2.optString("nickname"));
                                    userInfo.setSex(jsonObject2.optBoolean("sex"));
                                    // count fills the gift number, and it is 0 when absent. Unlike
                                    // the other ranking parsers, this one sets no live image,
                                    // domain or status.
                                    userInfo.setGiftNum(jsonObject2.optInt("count"));
                                    userInfo.setUserLevel(jsonObject2.optString("level"));
                                    userInfos.add(userInfo);
                                }
                                weekStarRank.setGiftBean(giftBean);
                                weekStarRank.setUserList(userInfos);
                                rankList.add(weekStarRank);
                            }
                            result.setRankList(rankList);
                        }else {
                            result.setMessage(jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted even after a parse failure, carrying the code read first.
                    ClientHolder.getClient().post(result);
                }else {
                    LogUtils.logInfo(TAG,"week star rsp null");
                }
            }
        });
    }

    /**
     * Posted by weekStarRank. Each element pairs one gift with its user list.
     */
    public static class WeekStarRankRsp extends BaseResponse{
        private ArrayList<WeekStarRank> rankList = new ArrayList<>();

        public ArrayList<WeekStarRank> getRankList() {
            return rankList;
        }

        public void setRankList(ArrayList<WeekStarRank> rankList) {
            this.rankList = rankList;
        }
    }


}
