/*
 * Issues gift, badge and weekly-star requests over GET against Api.getBaseURL() and reports
 * outcomes through a two-argument CallBack. Each method sends its parameters and parses the string
 * body with org.json. On code 200 it either builds model objects (GiftDao.GiftItem, StarWeekBean)
 * or persists data: the gift order goes to GiftDao and LocalDataStore, and badges go to
 * LocalDataStore before BadgesManager reloads. Non-200 replies go to neterror with the server code
 * and message, transport failures go to error(4130), and a null body produces no callback.
 */
package com.callavo.pigtv.net;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bag.GiftDao;
import com.callavo.pigtv.bean.StarWeekBean;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.level.BadgesManager;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftRequest {

    /**
     * The two success arguments vary by method. sendGiftrequest passes a count or flag with a
     * balance string; the gift config calls pass a Boolean with the item list or a single item;
     * weekly stars pass a list with the text "success"; badges pass two nulls. neterror carries
     * the server's code and message, while error carries only a local code.
     */
    public interface CallBack {
        public void success(Object obj, Object appryName);
        public void neterror(int code, String message);
        public void error(int code);
    }

    /**
     * 派发礼物
     * @param bagflag
     * @param artistid 主播id
     * @param anchoruid 主播uid
     * @param gid 礼物id
     * @param count 礼物数量
     * @param combo 连击
     * @param stamp 时间戳
     * @param callBack
     */
    public static void sendGiftrequest(int bagflag, String artistid, String anchoruid, int gid , int count , int combo, long stamp, final CallBack callBack) {
        // Every argument is turned into text with + "", so a null artistid or anchoruid is sent as
        // the literal text "null".
        String url = Api.getBaseURL() + "room/sendgift";
        SimpleRequestHelper.get().url(url)
                .addParams("bagflag", bagflag + "")
                .addParams("artistid", artistid + "")
                .addParams("anchoruid", anchoruid + "")
                .addParams("gid", gid + "")
                .addParams("count", count + "")
                .addParams("combo", combo + "")
                .addParams("stamp", stamp +"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Transport errors are logged here and reported through callBack.error.
                        LogUtils.logInfo("sendGiftrequest", "onError");
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (null != response) {
                            LogUtils.logInfo("sendGiftrequest", "response : " + response.toString());
                            try {
                                JSONObject sendObject = new JSONObject(response);
                                if (null != sendObject) {
                                    // getInt requires "code". A missing or non-numeric value
                                    // throws, reaches the catch, and ends with error(4130).
                                    int code = sendObject.getInt("code");
                                    if (code == 200) {
                                        // data is read with getJSONObject, so a 200 reply without
                                        // it throws and ends in error(4130). The first success
                                        // argument is bagflag when present, otherwise consume,
                                        // paired with surplus (or "" when absent); with neither
                                        // key, it is 0 paired with UserSession.money. For example,
                                        // data {"consume":100,"surplus":"900"} gives success(100,
                                        // "900").
                                        JSONObject jsonObject = sendObject.getJSONObject("data");
                                        if (jsonObject.has("bagflag")) {
                                            callBack.success(jsonObject.getInt("bagflag"), jsonObject.optString("surplus"));
                                        }else if (jsonObject.has("consume")) {
                                            callBack.success(jsonObject.getInt("consume"), jsonObject.optString("surplus"));
                                        }else {
                                            callBack.success(0, UserSession.money);
                                        }
                                    }else {
                                        // getString throws when "message" is missing, so a non-200
                                        // reply without a message ends in error(4130) instead of
                                        // neterror.
                                        callBack.neterror(sendObject.getInt("code"), sendObject.getString("message"));
                                    }
                                }else {
                                    callBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.error(4130);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the gift order from config/giftlist/v1, always sending ver=0. It merges the order
     * entries ("giftsend") with activity types ("actlist"), stores the result through GiftDao and
     * records the server's version after a successful write.
     */
    public static void getGiftListRequest(final Context ctx, final CallBack callBack) {
        String url = Api.getBaseURL() + "config/giftlist/v1";
        LocalDataStore.getInstance().getGiftVersion();
        GetBuilder builder = SimpleRequestHelper.get().url(url);
        if (StringUtils.isEmpty("0")) {
        }
        builder.addParams("ver", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (null != response) {
                            LogUtils.logInfo("GiftRequest", "response : " + response.toString());
                            try {
                                JSONObject object = new JSONObject(response);
                                // optInt defaults to 0 here, so a reply without "code" goes to
                                // neterror with code 0.
                                int code = object.optInt("code");
                                if (code == 200) {
                                    JSONObject data = object.optJSONObject("data");
                                    if (data != null) {
                                        List<GiftDao.GiftItem> giftItemList = new ArrayList<>();
                                        // Becomes true only when the reply carried a non-empty
                                        // giftsend or actlist; it decides whether anything is
                                        // written back.
                                        boolean needSave = false;
                                        // A non-empty giftsend replaces the list outright, and
                                        // each item starts with attrType 9, which the actlist pass
                                        // may overwrite. An empty or absent giftsend falls back to
                                        // the order already stored by GiftDao, so actlist can
                                        // still update those items.
                                        JSONArray giftsend = data.optJSONArray("giftsend");
                                        if (null != giftsend && giftsend.length() != 0) {
                                            for (int i = 0; i < giftsend.length(); i++) {
                                                JSONObject o = giftsend.optJSONObject(i);
                                                GiftDao.GiftItem giftItem = new GiftDao.GiftItem();
                                                giftItem.giftId = o.optString("gid");
                                                giftItem.version = o.optInt("gver");
                                                giftItem.sort = o.optInt("gsort");
                                                giftItem.attrType = 9;
                                                giftItemList.add(giftItem);
                                                // Gift id 85 is only logged; it is treated like
                                                // every other item.
                                                if (giftItem.getGiftIdOrDefault().equals("85")) {
                                                    LogUtils.logInfo("GiftRequest", "GiftRequest gid = 85");
                                                }
                                            }
                                            needSave = true;
                                        }else {
                                            giftItemList = GiftDao.getGiftSorts(PigTvApp.getAppContext());
                                        }
                                        // Each actlist entry sets attrType on every item whose
                                        // giftId equals its gid; ids not in the list are ignored.
                                        // For example, giftsend [{"gid":"12","gver":3,"gsort":1}]
                                        // with actlist [{"gid":"12","atype":2}] leaves item 12
                                        // with attrType 2 and needSave true.
                                        JSONArray actlist = data.optJSONArray("actlist");
                                        if (null != actlist && actlist.length() != 0) {
                                            for (int i = 0; i < actlist.length(); i++){
                                                JSONObject o = actlist.optJSONObject(i);
                                                for (int j = 0; j < giftItemList.size(); j++) {
                                                    String gid = o.optString("gid");
                                                    if (giftItemList.get(j).giftId.equals(gid)) {
                                                        giftItemList.get(j).attrType = o.optInt("atype");
                                                    }
                                                }
                                            }
                                            needSave = true;
                                        }
                                        // The version is saved only after replaceGiftSorts reports
                                        // success, and only when "ver" is non-empty, so a failed
                                        // write leaves the previously stored version in place.
                                        if (needSave) {
                                            if (GiftDao.replaceGiftSorts(ctx, giftItemList)) {
                                                String version = data.optString("ver");
                                                LogUtils.logInfo("GiftRequest", "GiftRequest ver = " + version);
                                                if (!TextUtils.isEmpty(version)) {
                                                    LocalDataStore.getInstance().saveGiftVersion(version);
                                                }
                                            }
                                        }
                                        // needSave, boxed to Boolean, tells the caller whether the
                                        // list came from this reply (true) or from storage
                                        // (false). A 200 reply without data yields success(false,
                                        // null).
                                        callBack.success(needSave, giftItemList);
                                    }else {
                                        callBack.success(false, null);
                                    }
                                }else {
                                    callBack.neterror(object.optInt("code"), object.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loads one gift's full record from config/giftinfo and copies each field of data.list onto a
     * new GiftItem, which success receives together with true.
     */
    public static void getGiftDetailRequest(String gid, final CallBack callBack) {
        String url = Api.getBaseURL() + "config/giftinfo";
        SimpleRequestHelper.get().url(url)
                .addParams("gid", gid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (null != response) {
                            LogUtils.logInfo("GiftRequest", "response : " + response.toString());
                            try {
                                JSONObject object = new JSONObject(response);
                                int code = object.optInt("code");
                                if (code == 200) {
                                    JSONObject data = object.optJSONObject("data");
                                    JSONObject list = data.optJSONObject("list");
                                    GiftDao.GiftItem giftItem = new GiftDao.GiftItem();
                                    giftItem.setGiftId(list.optString("gid"));
                                    giftItem.setCover(list.optString("gcover"));
                                    giftItem.setVersion(list.optInt("gver"));
                                    giftItem.setName(list.optString("gname"));
                                    giftItem.setServerVersion(list.optInt("sver"));
                                    giftItem.setType(list.optInt("gtype"));
                                    giftItem.setFrameUrl(list.optString("gframeurl"));
                                    giftItem.setSmallImages(list.optInt("simgs"));
                                    giftItem.setBigImages(list.optInt("bimgs"));
                                    giftItem.setPreviewImages(list.optInt("pimgs"));
                                    giftItem.setNumType(list.optString("gnumtype"));
                                    giftItem.setPrice(list.optString("gprice"));
                                    // optString yields "" for a missing gduration, and
                                    // Float.parseFloat("") throws NumberFormatException, which the
                                    // multi-catch turns into error(4130). A value such as "2.5"
                                    // sets a duration of 2.5.
                                    giftItem.setDuration(Float.parseFloat(list.optString("gduration")));
                                    giftItem.setSort(list.optInt("gsort"));
                                    giftItem.setSkin(list.optString("skin"));
                                    giftItem.setShow(list.optBoolean("isshow"));
                                    LogUtils.logInfo("GiftRequest", "GiftRequest gift  :  " + giftItem.toString());
                                    callBack.success(true, giftItem);
                                }else {
                                    callBack.neterror(object.optInt("code"), object.optString("message"));
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                                callBack.error(4130);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the badge table from config/badges and stores the raw JSON array text through
     * LocalDataStore rather than parsing individual badges here.
     */
    public static void getBadges(final CallBack callBack) {
        String url = Api.getBaseURL() + "config/badges";
        SimpleRequestHelper.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (null != response) {
                            LogUtils.logInfo("GiftRequest", "response  getBadges : " + response.toString());
                            try {
                                JSONObject object = new JSONObject(response);
                                int code = object.optInt("code");
                                if (code == 200) {
                                    JSONObject data = object.optJSONObject("data");
                                    JSONArray list = data.optJSONArray("list");
                                    if(null != list){
                                        // The store write runs before BadgesManager.reload, and
                                        // success(null, null) follows both, so a caller reacting
                                        // to success runs after the reload. A 200 reply without a
                                        // list produces no callback.
                                        LocalDataStore.getInstance().saveBadges(list.toString());
                                        BadgesManager.getInstance().reload();
                                        callBack.success(null, null);
                                    }
                                }else {
                                    callBack.neterror(object.optInt("code"), object.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches weekly-star entries for anchor from room/zhouxing/person. Each list element becomes
     * a StarWeekBean with gid, rank, and num as its count (0 when num is missing), kept in server
     * order.
     */
    public static void getZhouXinPerson(String anchor, final CallBack callBack) {
        String url = Api.getBaseURL() + "room/zhouxing/person";
        SimpleRequestHelper.get().url(url)
                .addParams("anchor", anchor)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callBack.error(4130);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (null != response) {
                            LogUtils.logInfo("GiftRequest", "response : " + response.toString());
                            try {
                                JSONObject object = new JSONObject(response);
                                int code = object.optInt("code");
                                if (code == 200) {
                                    JSONObject data = object.optJSONObject("data");
                                    JSONArray list = data.optJSONArray("list");
                                    if(null != list){
                                        List<StarWeekBean> starWeekBeanList = new ArrayList<>();
                                        for (int i = 0; i < list.length(); i++) {
                                            // getJSONObject throws when an element is not an
                                            // object, which abandons the whole list rather than
                                            // skipping that element.
                                            JSONObject l = list.getJSONObject(i);
                                            StarWeekBean starWeekBean = new StarWeekBean();
                                            starWeekBean.setGid(l.optString("gid"));
                                            starWeekBean.setRank(l.optString("rank"));
                                            starWeekBean.setCount(l.optInt("num"));
                                            starWeekBeanList.add(starWeekBean);
                                        }
                                        callBack.success(starWeekBeanList, "success");
                                    }
                                }else {
                                    callBack.neterror(object.optInt("code"), object.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


}
