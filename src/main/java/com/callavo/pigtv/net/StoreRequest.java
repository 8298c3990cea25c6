/*
 * Sends the store, prop, car and VIP requests and turns each JSON reply into data for a
 * caller-supplied CallBack. Every public method builds its request with SimpleRequestHelper.get()
 * against Api.getBaseURL() plus a path, then handles the reply in an anonymous StringCallback.
 * Transport failures go to NetError, a 200 code leads to success with a parsed bean, list or
 * string, and any other code goes to neterror with the server's code and message. The two purchase
 * methods also write the returned balance into UserSession and store or apply a returned icon,
 * changing shared session state as a side effect.
 */
package com.callavo.pigtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.bean.MyPropBean;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.bean.PropNewBean;
import com.callavo.pigtv.bean.VipCar;
import com.callavo.pigtv.bean.storevip.ConfirfeeBean;
import com.callavo.pigtv.bean.storevip.VipBean;
import com.callavo.pigtv.bean.storevip.VipDiscountBean;
import com.callavo.pigtv.bean.storevip.VipItem;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no mutable state, so calls need no setup order; every method is
 * void and reports its outcome only through the CallBack it is given.
 */
public class StoreRequest {


    /**
     * Log tag, the simple class name, used by every response log line below.
     */
    private static final String TAG = StoreRequest.class.getSimpleName();

    /**
     * Outcome receiver shared by every method here: success carries method-specific data (a bean,
     * a list, a String or null), error carries a locally chosen code (4130 in this class), and
     * neterror carries the server's non-200 code and message.
     */
    public interface CallBack {

        void success(Object data);

        void error(int code);

        /**
         * Called with the reply's own code and message whenever the server answers with a code
         * other than 200.
         */
        void neterror(int code,String msg);

    }

    /**
     * 获取支付信息接口
     *
     * @param mGid       购买的物品id
     * @param mCount
     * @param mType
     * @param mDstuid    为空时使用当前用户uid
     * @param mcallBack
     */
    public static void requestPayInfo(String mGid, String mCount, String mType, String mDstuid, final CallBack mcallBack) {
        // An empty target uid falls back to the signed-in user's uid from UserSession; the
        // parameter can be reassigned here because the anonymous callback below never captures it.
        // For example, mDstuid "" becomes UserSession.uid before the dstuid parameter is added.
        if (StringUtils.isEmpty(mDstuid)) {
            mDstuid = UserSession.uid;
        }

        // Asks mall/getprice for the price of mCount of item mGid with type mType for the target
        // user; all four values are sent exactly as passed.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "mall/getprice")
                .addParams("gid", mGid)
                .addParams("count", mCount)
                .addParams("type", mType)
                .addParams("dstuid", mDstuid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // This path reports through NetError only, not through mcallBack.
                        NetError.getInstance().handleError(request, e);
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "response requestPayInfo : " + response.toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    // getInt throws JSONException when "code" is missing or not
                                    // numeric, which sends control to the catch below rather than
                                    // to any callback branch.
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            JSONObject _jsonObject = jsonObject.getJSONObject("data");
                                            Gson _gson = new Gson();
                                            // The whole data object is mapped onto PropBean by
                                            // Gson field names, and success receives that bean as
                                            // an Object that the caller must cast back to
                                            // PropBean.
                                            PropBean _bean = _gson.fromJson(_jsonObject.toString(), PropBean.class);
                                            if (_bean != null) {
                                                mcallBack.success(_bean);
                                            }

                                        }
                                    }else{
                                        // Code is known to exist here because getInt above already
                                        // read it; optString yields an empty message when the
                                        // reply has none.
                                        mcallBack.neterror(jsonObject.optInt("code"),jsonObject.optString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * 商城购买
     *
     * @param atype      forcebuy 参数
     * @param inRoom
     * @param setAct     接口路径
     * @param mGid
     * @param mCount
     * @param mRealPrice
     * @param mPrice
     * @param mDstuid
     * @param mcallBack
     */
    public static void buySomethingInStore(String atype ,int inRoom,String setAct,String mGid, String mCount, String mRealPrice, String mPrice, String mDstuid, final CallBack mcallBack){


        // setAct is the endpoint path appended to the base URL, so the caller chooses which
        // endpoint receives the purchase; atype goes out as forcebuy and inRoom is sent as its
        // decimal string, e.g. 1 becomes "1".
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + setAct)
                .addParams("forcebuy", atype)
                .addParams("gid", mGid)
                .addParams("count", mCount)
                .addParams("realprice", mRealPrice)
                .addParams("price", mPrice)
                .addParams("dstuid", mDstuid)
                .addParams("inroom",inRoom+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        // Transport failures here also go only to NetError, not to mcallBack.
                        NetError.getInstance().handleError(request,e);
                    }


                    @Override
                    public void onResponse(String response) {
                        if (null != response) {
                            LogUtils.logInfo(TAG, "response buySomethingInStore : " + response.toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    // Unlike requestPayInfo, code is read with optInt, so a
                                    // missing or non-numeric code reads as 0 and takes the
                                    // neterror branch instead of throwing.
                                    if (jsonObject.optInt("code") == 200) {

                                        // data is optional: without it the balance and icon steps
                                        // are skipped, yet success is still reported on a 200
                                        // code.
                                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                        if (jsonObject1!=null) {

                                            // The reply's surplus is written into UserSession as a
                                            // string, e.g. 350 becomes "350"; a negative value
                                            // leaves the stored balance as it was.
                                            int surplus = jsonObject1.optInt("surplus");
                                            if (surplus >= 0) {
                                                UserSession.setMoney(surplus+"");
                                            }

                                            // A non-empty guardIcon is saved in LocalDataStore
                                            // under "guardIcon" followed by the current
                                            // UserSession.phone, so each phone number keeps its
                                            // own entry; optString gives an empty string when the
                                            // key is absent, and that case is skipped.
                                            String iconUrl = jsonObject1.optString("guardIcon");
                                            if (!StringUtils.isEmpty(iconUrl)) {
                                                LocalDataStore.getInstance().saveString("guardIcon"+UserSession.phone,iconUrl);
                                            }

                                        }
                                        // success receives the fixed text 开通成功 on any 200 reply,
                                        // not data from the reply.
                                        mcallBack.success("开通成功");
                                    } else{
                                        mcallBack.neterror(jsonObject.optInt("code"),jsonObject.optString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * 获取道具列表
     * @param mPath
     * @param mcallback
     */
    public static void requestProps(String mPath, final CallBack mcallback) {
        // mPath is appended to the base URL and no parameters are added, so the caller chooses
        // which prop list endpoint is fetched.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + mPath)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "requestProps response : " + response.toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                LogUtils.logInfo(TAG, "jsonObject : " + jsonObject.toString());
                                Gson _gson = new Gson();
                                if (jsonObject != null) {
                                    // The expected shape is {code, data:{list:[...]}}; getInt
                                    // throws on a missing code, which lands in the catch.
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                            PropBean _bean = null;
                                            List<PropBean> _list = new ArrayList<>();
                                            LogUtils.logInfo(TAG, "data : " + jsonObjectData.toString());
                                            // Each element of list is mapped to a PropBean and
                                            // kept in reply order; a data object without list
                                            // yields an empty list, which is still passed to
                                            // success.
                                            if (jsonObjectData.has("list")) {
                                                JSONArray jsonArray = jsonObjectData.getJSONArray("list");
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    _bean = _gson.fromJson(jsonArray.getJSONObject(j).toString(), PropBean.class);
                                                    _list.add(_bean);
                                                }
                                            }
                                            // success receives a List<PropBean> typed as Object.
                                            mcallback.success(_list);
                                        }
                                    } else {
                                        // getString throws when the error reply lacks message,
                                        // sending control to the catch instead of neterror.
                                        mcallback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                    }
                                } else {
                                    mcallback.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取分组道具列表，每组前加一个分组标题项
     * @param mPath
     * @param mcallback
     */
    public static void requestPropNew(String mPath, final CallBack mcallback) {
        // Same request shape as requestProps, but each element of data.list is a group parsed as
        // PropNewBean and the groups are flattened into one PropBean list.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + mPath)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "requestProps response : " + response.toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                LogUtils.logInfo(TAG, "jsonObject : " + jsonObject.toString());
                                Gson _gson = new Gson();
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                            PropNewBean _bean = null;
                                            PropBean propBean = null;
                                            List<PropBean> _list = new ArrayList<>();
                                            List<PropNewBean> _list1 = new ArrayList<>();
                                            LogUtils.logInfo(TAG, "data : " + jsonObjectData.toString());
                                            if (jsonObjectData.has("list")) {
                                                JSONArray jsonArray = jsonObjectData.getJSONArray("list");
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    // All groups are parsed first into _list1;
                                                    // flattening starts only after every element has
                                                    // been read, so a bad element throws before any row
                                                    // is built.
                                                    _bean = _gson.fromJson(jsonArray.getJSONObject(j).toString(), PropNewBean.class);
                                                    _list1.add(_bean);
                                                }
                                                if (null != _list1 && _list1.size() > 0) {
                                                    for (int i = 0; i < _list1.size(); i++) {
                                                        // Each group first contributes a header row: a new
                                                        // PropBean with type 1, its gname taken from the
                                                        // group's carlevel and its num from the group's num.
                                                        propBean = new PropBean();
                                                        propBean.setGname(_list1.get(i).getCarlevel());
                                                        propBean.setType(1);
                                                        propBean.setNum(_list1.get(i).getNum());
                                                        _list.add(propBean);
                                                        // The group's own PropBean items follow with type 2,
                                                        // each stamped with the group's payprice as a string
                                                        // and the group's discount. Example: group A with
                                                        // items a1 and a2 and group B with none give [A
                                                        // header, a1, a2, B header].
                                                        if (_list1.get(i).getList() != null && _list1.get(i).getList().size() > 0) {
                                                            for (int k = 0; k < _list1.get(i).getList().size(); k++) {
                                                                // These items are the objects Gson built inside
                                                                // _list1, changed in place rather than copied.
                                                                propBean = _list1.get(i).getList().get(k);
                                                                propBean.setType(2);
                                                                propBean.setPayprice(String.valueOf(_list1.get(i).getPayprice()));
                                                                propBean.setDiscount(_list1.get(i).getDiscount());
                                                                _list.add(propBean);
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                            // success receives the flat List<PropBean>, where type
                                            // 1 marks header rows and type 2 marks item rows.
                                            mcallback.success(_list);
                                        }
                                    } else {
                                        mcallback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                    }
                                } else {
                                    mcallback.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 背包
     * @param mcallback
     */
    public static void requestMyProps(final CallBack mcallback) {
        // mall/getMyProps takes no parameters; the whole reply, code and message included, is
        // mapped straight onto MyPropBean rather than read with org.json.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "mall/getMyProps")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "response : " + response.toString());
                            MyPropBean _bean = null;
                            Gson _gson = new Gson();
                            try {
                                // A JsonSyntaxException from malformed text is caught and leaves
                                // _bean null, as does an empty body, which Gson turns into null;
                                // the check below then reports error(4130).
                                _bean = _gson.fromJson(response, MyPropBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (_bean != null) {
                                if (_bean.getCode() == 200) {
                                    // success hands over the whole MyPropBean, not just a data
                                    // part.
                                    mcallback.success(_bean);
                                }else{
                                    mcallback.neterror(_bean.getCode(),_bean.getMessage());
                                }
                            } else {
                                mcallback.error(4130);
                            }
                        }
                    }
                });
    }

    /**
     * 更换座驾
     * @param mGid
     * @param mType
     * @param mcallBack
     */
    public static void chooseMySeat(String mGid,int mType,final CallBack mcallBack){
        // Sends the chosen car to mall/car/choose: gid names the item and type is sent as its
        // decimal string, e.g. 2 becomes "2".
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "mall/car/choose")
                .addParams("type",""+mType)
                .addParams("gid",mGid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "chooseMySeat response : " + response.toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        // Nothing is parsed from a successful reply; success is
                                        // called with null, so the call itself is the only signal.
                                        mcallBack.success(null);
                                    }else{
                                        mcallBack.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                    }
                                }else{
                                    mcallBack.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * 获取Vip购买列表
     * @param mPath
     * @param mcallback
     */
    public static void getVipList(String mPath, final CallBack mcallback){
        // mPath selects the VIP list endpoint; the reply is built into a VipItem by hand with
        // org.json instead of Gson.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + mPath)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "getVipList_response : " + response.toString());
                            JSONObject jsonObject = null;
                            JSONObject jsonobj = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            jsonobj = jsonObject.getJSONObject("data");
                                            // Both vipList and durationList are required:
                                            // getJSONArray throws JSONException when either is
                                            // absent, and handling ends in the catch.
                                            JSONArray jsonArray = jsonobj.getJSONArray("vipList");
                                            JSONArray jsonobjdur = jsonobj.getJSONArray("durationList");
                                            ArrayList<VipDiscountBean> dists = new ArrayList<VipDiscountBean>();
                                            ArrayList<VipBean> vipBeans = new ArrayList<VipBean>();
                                            VipItem vipitem = new VipItem();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                VipBean vipitems = new VipBean();
                                                // discount and name use opt methods, so a missing
                                                // discount becomes NaN and a missing name an empty
                                                // string, while price, url and gid use get methods
                                                // and throw when absent.
                                                vipitems.setDiscount(object.optDouble("discount"));
                                                vipitems.setName(object.optString("name"));
                                                vipitems.setPrice(object.getInt("price"));
                                                vipitems.setUrl(object.getString("url"));
                                                vipitems.setGid(object.getInt("gid"));
                                                vipBeans.add(vipitems);
                                            }
                                            // VipItem holds the VIP entries in reply order;
                                            // success receives it only after both loops have
                                            // finished without throwing.
                                            vipitem.setVipList(vipBeans);
                                            for (int i = 0; i < jsonobjdur.length(); i++) {
                                                JSONObject objects = jsonobjdur.getJSONObject(i);
                                                VipDiscountBean vipDiscountBeans = new VipDiscountBean();
                                                vipDiscountBeans.setDiscount(objects.optDouble("discount"));
                                                // A missing months reads as 0 and a missing discount
                                                // as NaN.
                                                vipDiscountBeans.setMonths(objects.optInt("months"));
                                                dists.add(vipDiscountBeans);
                                            }
                                            vipitem.setDurationList(dists);
                                            mcallback.success(vipitem);
                                        }
                                    }else{
                                        mcallback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                    }
                                }else{
                                    mcallback.error(4130);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * 确认VIP价格
     * @param mGid      购买的物品id
     * @param mCount    数量
     * @param mDstuid   目标用户uid
     * @param mcallback
     */
    public static void confirmVipPrice(String mGid,String mCount,String mDstuid,final CallBack mcallback){
        // Asks vip/confirmfee for the fee of mCount of VIP item mGid for mDstuid; unlike
        // requestPayInfo, an empty mDstuid is sent as it is, with no fallback to the session uid.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "vip/confirmfee")
                .addParams("gid", mGid)
                .addParams("count", mCount)
                .addParams("dstuid", mDstuid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "confirmVipPrice : " + response.toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            ConfirfeeBean confirbnas = new ConfirfeeBean();
                                            JSONObject object = jsonObject.getJSONObject("data");
                                            // amount and nickname are both required; a reply
                                            // lacking either throws before the ConfirfeeBean
                                            // reaches success.
                                            int amount = object.getInt("amount");
                                            String nickname = object.getString("nickname");
                                            confirbnas.setAmount(amount);
                                            confirbnas.setNickname(nickname);
                                            mcallback.success(confirbnas);
                                            LogUtils.logInfo(TAG, "confirmVipPrice : " + object);
                                        }
                                    }else{
                                        mcallback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                    }
                                }else{
                                    mcallback.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 购买vip
     *
     * @param setAct   forcebuy 参数
     * @param mAnchorUid   主播uid
     * @param mGid      购买物品id
     * @param mCount    购买数量
     * @param mDstuid   目标用户uid
     * @param mcallback 回调接口
     */
    public static void buyVip(String setAct, String mAnchorUid, String mGid, String mCount, String mDstuid, final CallBack mcallback) {
        // Here setAct is sent as forcebuy rather than used as a path; the endpoint is fixed at
        // vip/buy and the anchor uid travels as anchoruid.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "vip/buy")
                .addParams("forcebuy", setAct)
                .addParams("gid", mGid)
                .addParams("count", mCount)
                .addParams("dstuid", mDstuid)
                .addParams("anchoruid",mAnchorUid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "buyVip : " + response.toString());
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {

                                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                        if (jsonObject1!=null) {

                                            // Same balance update as buySomethingInStore: a
                                            // non-negative surplus becomes UserSession's money
                                            // string, a negative one is ignored.
                                            int surplus = jsonObject1.optInt("surplus");
                                            if (surplus >= 0) {
                                                UserSession.setMoney(surplus+"");
                                            }

                                            // A non-empty guardIcon is applied to
                                            // UserSession.vipInfo as the VIP icon instead of being
                                            // written to LocalDataStore.
                                            String icon = jsonObject1.optString("guardIcon");
                                            if (!StringUtils.isEmpty(icon)) {
                                                UserSession.vipInfo.setVipIcon(icon);
                                            }

                                        }
                                        // As in buySomethingInStore, success gets the fixed text
                                        // 开通成功 whether or not data was present.
                                        mcallback.success("开通成功");
                                    }else{
                                        mcallback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                    }
                                }else{
                                    mcallback.error(4130);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 查看VIP到期时间
     * @param mGid
     * @param mCount
     * @param mDstuid
     * @param mcallback
     */
    public static void search_vip(String mGid,String mCount,String mDstuid,final CallBack mcallback){
        // Sends the same gid, count and dstuid trio as confirmVipPrice, but to vip/getendtime.
        SimpleRequestHelper.get()
                .url(Api.getBaseURL() + "vip/getendtime")
                .addParams("gid", mGid)
                .addParams("count", mCount)
                .addParams("dstuid", mDstuid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.logInfo(TAG, "search_vip : " + response.toString());
                            JSONObject jsonObject = null;
                            try{
                                jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    if (jsonObject.getInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                            // endtime is passed to success as the string taken
                                            // from the reply, with no date parsing; getString
                                            // throws when it is missing.
                                            String endTime = jsonObject1.getString("endtime");
                                            mcallback.success(endTime);
                                            LogUtils.logInfo(TAG, "search_vip : " + endTime);
                                        }
                                    }else{
                                        mcallback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                    }
                                }else{
                                    mcallback.error(4130);
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 获取VIP与座驾开关状态
     */
    public static void vipOrseat(final CallBack mcallback) {
        // mall/switch takes no parameters and answers with two integer switches.
        SimpleRequestHelper.get()
               .url(Api.getBaseURL() + "mall/switch")
               .build()
               .execute(new StringCallback() {
                   @Override
                   public void onError(Request request, Exception e) {
                       NetError.getInstance().handleError(request,e);
                   }

                   @Override
                   public void onResponse(String response) {
                       if (response != null) {
                           LogUtils.logInfo(TAG, "vip_seat : " + response.toString());
                           JSONObject jsonObject = null;
                           try {
                               jsonObject = new JSONObject(response);
                               // The VipCar is created before the code check but handed out only
                               // on a 200 reply that carries data.
                               VipCar vip = new VipCar();
                               if (jsonObject != null) {
                                   if (jsonObject.getInt("code") == 200) {
                                       if (jsonObject.has("data")) {
                                           JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                           // vip and car are both required ints copied into the
                                           // VipCar; e.g. data {vip:1, car:0} yields a VipCar with
                                           // vip 1 and car 0.
                                           int isVip = jsonObject1.getInt("vip");
                                           int isCar = jsonObject1.getInt("car");
                                           vip.setCar(isCar);
                                           vip.setVip(isVip);
                                           mcallback.success(vip);
                                       }
                                   } else {
                                       mcallback.neterror(jsonObject.getInt("code"),jsonObject.getString("message"));
                                   }
                               } else {
                                   mcallback.error(4130);
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   }

               });
    }

}
