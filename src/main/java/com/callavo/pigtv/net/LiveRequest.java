/*
 * Wraps the live-streaming and room HTTP endpoints. Each static method builds a parameter map,
 * sends it through SimpleRequestHelper with a StringCallback, parses the JSON body, and reports
 * the outcome, mostly by posting beans, LiveEvent codes, string arrays or Message objects to
 * ClientHolder.getClient(). A few methods use toasts or a callback supplied by the caller instead.
 * Every request is asynchronous, so callers learn results only from those posts and never from a
 * return value. Some static state is shared: UserSession.phone is set on live start and room entry
 * and cleared on stop or exit, liveStop fills the end-of-live statistics fields, and fbSwitch uses
 * mTimer to schedule a delayed liveStop.
 */
package com.callavo.pigtv.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.bean.LiveServerInfo;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.actroom.ActAnchroInfo;
import com.callavo.pigtv.bean.live.ActedMapBean;
import com.callavo.pigtv.bean.live.FourthActivityBean;
import com.callavo.pigtv.bean.pk.PKBan;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.bean.response.BaseResponse;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.PingTester;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveTag;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.live.chat.RoomRetryManager;
import com.callavo.pigtv.live.chat.ShareContent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播中 请求类<br>
 * 封装接口请求
 */
public class LiveRequest {

    private static final String TAG = LiveRequest.class.getSimpleName();

    /**
     * These are the values of the type parameter sent to the shared live/live endpoint. liveStart,
     * liveStop and liveHeatbeat use the same URL and differ only in this value and in how they
     * handle the response.
     */
    public static final String TYPE_LIVE_OPEN = "open";
    public static final String TYPE_LIVE_CLOSE = "close";
    public static final String TYPE_LIVE_PING = "heartbeat";// 心跳

    /**
     * These four statistics start at 0 and are written only by a liveStop response with code 200
     * that carries a data object. If a later stop response has no data, they keep the values from
     * the previous stop.
     */
    public static int creditTotal;// 下播后本场获得积分总量
    public static int roomlikes;// 下播后本场获得点赞量
    public static int timeslong;// 下播后本场直播时长
    public static int persontimes;// 下播后本场观众次数

    public static ArrayList<UserInfo> roomUsers = new ArrayList<UserInfo>();

    /**
     * 获取直播流服务器信息和 RoomToken
     */
    public static void getLiveInfo() {
        // The request carries no parameters of its own. The code in the response alone decides
        // which bean or LiveEvent is posted.
        String url = Api.getBaseURL() + "live/liveinfo";
        SimpleRequestHelper.get().url(url).build().execute(new StringCallback() {

            // A network error posts nothing. Listeners waiting for LiveServerInfo or
            // LIVE_INFO_FAILED get no reply in that case.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // 响应中含有密钥和 roomToken，不写入日志
                    LogUtils.logInfo(TAG, "live info rsp received");
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code", -1);
                        // A missing code reads as -1 and falls through to LIVE_INFO_FAILED.
                        if (code == 200) {
                            JSONObject data = json.optJSONObject("data");
                            // The share host is the server's shareUrl plus the current user's own
                            // uid. For example, a shareUrl of s and a uid of 7 give s?uid=7.
                            ShareContent.setShareHost(data.optString("shareUrl") + "?uid=" + UserSession.uid);
                            LiveServerInfo serverInfo = new LiveServerInfo();
                            serverInfo.host = data.optString("host");
                            serverInfo.domain = data.optString("domain");
                            serverInfo.pageUrl = data.optString("pageUrl");
                            serverInfo.key = data.optString("key");
                            serverInfo.port = data.optInt("port");
                            serverInfo.roomToken = data.optString("roomToken");
                            serverInfo.streamQiniu = data.optString("streamQiniu");
                            // LiveServerInfo is posted as a bean of its own rather than inside a
                            // LiveEvent, so only listeners for that type receive the server
                            // details.
                            ClientHolder.getClient().post(serverInfo);
                        } else if (code == 3019) {
                            // Codes 3019 and 2065 are handled the same way: both post ROLE_CHANGED
                            // with no extra data.
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.ROLE_CHANGED));
                        } else if (code == 2065) {
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.ROLE_CHANGED));
                        } else if (code == 3125) {
                            // For 3125 the data object supplies the audit status and cause. They
                            // are copied into an AuthStatusBean that travels inside the
                            // IDENTITY_AUTH_REQUIRED event.
                            JSONObject data = json.optJSONObject("data");
                            AuthStatusBean authStatusBean = new AuthStatusBean();
                            authStatusBean.setAuditStatus(data.optInt("auditStatus"));
                            authStatusBean.setCause(data.optString("cause"));
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.IDENTITY_AUTH_REQUIRED, authStatusBean));
                        }
                        else {
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_INFO_FAILED));
                        }

                    } catch (JSONException e) {

                    }
                } else {
                    // A null body is only logged. No event is posted, and JSON parse errors above
                    // are swallowed silently in the same way.
                    LogUtils.logInfo(TAG, "response null");
                }

            }
        });
    }

    /**
     * 通知服务器"开始直播"
     * 
     * @param slogan 广告语
     */
    public static void liveStart(String slogan, String province, String city) {
        // A null, empty or '#'-free slogan passes through unchanged. Otherwise every '#' is
        // replaced by its percent-encoded form, so "hi#tv" is sent as "hi%23tv".
        slogan = StringUtils.isEmpty(slogan) || !slogan.contains("#") ? slogan : slogan.replaceAll("#", "%23");
        String url = Api.getBaseURL() + "live/live";
        Map<String, String> params = new HashMap<>();
        // The map holds four entries. Province and city are passed on as given by the caller.
        params.put("type", TYPE_LIVE_OPEN);
        params.put("slogan", slogan);
        params.put("province", province);
        params.put("city", city);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                // A network error is logged and always reported as LIVE_START_FAILED with no
                // label.
                Log.e(TAG, "live start err", e);
                // 通知界面 失败
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_START_FAILED));
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "live start rsp:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code", -1);
                        if (code == 200) {
                            // On success, UserSession.phone is set to the streamer's own uid.
                            // enterRoom sets the same field to an anchor uid, and liveStop and
                            // exitRoom clear it, so it holds the uid of the room most recently
                            // started or entered.
                            UserSession.phone = UserSession.uid;
                            // The body is parsed a second time, by Gson, into LiveStartRsp. The
                            // bean itself is posted, carrying rq and the list of users from data.
                            LiveStartRsp rsp = new Gson().fromJson(response, LiveStartRsp.class);
                            ClientHolder.getClient().post(rsp);
                        } else {
                            LiveEvent event = new LiveEvent(LiveEvent.LIVE_START_FAILED);
                            // A non-200 response copies the server's message into the event label,
                            // so the screen can show the reason. A parse failure below posts the
                            // same event without a label.
                            event.label = json.optString("message");
                            ClientHolder.getClient().post(event);
                        }

                    } catch (JSONException e) {
                        // 通知界面 失败
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_START_FAILED));
                        e.printStackTrace();
                    }
                } else {
                    // A null body posts no event, unlike a network error, which posts
                    // LIVE_START_FAILED.
                    LogUtils.logInfo(TAG, "live start null");
                }

            }
        });
    }

    /**
     * 关闭直播
     */
    public static void liveStop() {
        // Only the type parameter is sent. A stop started by fbSwitch's timer goes through this
        // same request.
        String url = Api.getBaseURL() + "live/live";
        Map<String, String> params = new HashMap<>();
        params.put("type", TYPE_LIVE_CLOSE);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "live stop err", e);
                // 通知界面 失败
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_STOP_FAILED));
            }

            @Override
            public void onResponse(String response) {
                // Every failure path here posts LIVE_STOP_FAILED, including a null body.
                if (response != null) {
                    LogUtils.logInfo(TAG, "live stop rsp:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code", -1);
                        if (code == 200) {
                            // UserSession.phone is cleared only on a 200. A failed stop leaves it
                            // holding the streamer's uid.
                            UserSession.phone = null;// 清除缓存
                            // 本次下播数据统计
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                // 积分总量
                                creditTotal = data.optInt("creditTotal");
                                roomlikes = data.optInt("roomlikes");
                                timeslong = data.optInt("timeslong");
                                persontimes = data.optInt("persontimes");
                            }
                            // LIVE_STOPPED is posted after the statistics are written, so listeners
                            // can read them straight away.
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_STOPPED));
                        } else {
                            // 通知界面 失败
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_STOP_FAILED));
                        }

                    } catch (JSONException e) {
                        // 通知界面 失败
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_STOP_FAILED));
                        e.printStackTrace();
                    }
                } else {
                    // 通知界面 失败
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.LIVE_STOP_FAILED));
                }

            }
        });
    }

    /**
     * 进入直播间<br>
     * 每次进入直播间都通知服务器
     * 
     * @param anchorUid 主播uid
     */
    public static void enterRoom(final String anchorUid) {
        // The anchor uid is final so the callbacks can pass it to the retry manager and the IM
        // join.
        String url = Api.getBaseURL() + "room/enter";
        Map<String, String> params = new HashMap<>();
        // 未登录没有token，通知server 当前为游客
        if (StringUtils.isEmpty(UserSession.token)) {
            params.put("visit", "visitor");// server标记visit=visitor，表示当前用户为游客
            params.put("token", "visitor");
        }
        // artistid is sent for visitors and logged-in users alike. A logged-in user gets no visit
        // or token entries in this map.
        params.put("artistid", anchorUid);

        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            // A network error hands the uid to RoomRetryManager and posts no failure event.
            // Retries are left entirely to that manager.
            @Override
            public void onError(Request request, Exception e) {

                /**
                 * 接口请求失败进行重试请求
                 */
                RoomRetryManager.getInstance().retryEnterRoom(anchorUid);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "enter room rsp:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code", -1);
                        // Only 200 and 3122 go on to the stream stop and IM join. The other listed
                        // codes post a LiveEvent, and unlisted codes post nothing and do not
                        // retry.
                        if (code == 200) {
                            // phone is set to the anchor uid before the LocalDataStore writes
                            // below, so each key is suffixed with that uid. For example, carId
                            // with uid 42 gives the key carId42.
                            UserSession.phone = anchorUid;
                            EnterRoomRsp rsp = new Gson().fromJson(response, EnterRoomRsp.class);

                            if (rsp != null) {

                                if (rsp.getData() != null) {
                                    if (rsp.getData().getVideoStream() != null) {
                                        // Unlike getLiveInfo, the share host here ends with the
                                        // anchor's uid, not the viewer's. It is set only when
                                        // videoStream is present.
                                        ShareContent.setShareHost(rsp.getData().getVideoStream().getShareUrl() + "?uid=" + anchorUid);
                                        if (rsp.getData().getArtistInfo() != null) {
                                            LogUtils.logInfo("pig_test", "###" + rsp.getData().getArtistInfo().getTimeslong());
                                        }
                                    }
                                    // getGuardInfo and getVipInfo return a fresh default object
                                    // when the field is missing, so these chains store "0" instead
                                    // of throwing. Prefixing with "" turns the ints into strings.
                                    LocalDataStore.getInstance().saveString("guardIcon" + UserSession.phone, "" + rsp.getData().getGuardInfo().getGuardIcon());
                                    // getCarId maps the -1 default to 0, so a response without
                                    // carId stores "0".
                                    LocalDataStore.getInstance().saveString("carId" + UserSession.phone, "" + rsp.getData().getCarId());
                                    LocalDataStore.getInstance().saveString("vipIcon" + UserSession.phone, "" + rsp.getData().getVipInfo().getVipIcon());
                                    // getJoinEffects returns "" for a missing or empty value, so
                                    // the stored string is never null.
                                    LocalDataStore.getInstance().saveString("joinEffects" + UserSession.phone, rsp.getData().getJoinEffects());
                                    LocalDataStore.getInstance().saveString("sort" + UserSession.phone, "" + rsp.getData().getSort());//进房表现权重
                                    // A value of -1 is the field's own default and means the
                                    // response had no mengzhucount, so nothing is saved. This
                                    // count is keyed by the current user's uid, not by the anchor
                                    // uid used for the keys above.
                                    if (rsp.getData().getMengzhucount() != -1) {
                                        LocalDataStore.getInstance().saveGiftHotCount(rsp.getData().getMengzhucount(), UserSession.uid);

                                    }
                                    // redAnchor defaults to false, so a response without it turns
                                    // the anchor red-packet display off.
                                    ConfigSpHelper.getInstance().setAnchorRedPacketShow(rsp.getData().isRedAnchor());

                                }
                                // The bean is posted only after the LocalDataStore and
                                // ConfigSpHelper writes, so listeners can read the stored values
                                // straight away.
                                ClientHolder.getClient().post(rsp);

                            }
                            // These two steps run on every 200, even when Gson returns null and
                            // nothing was stored or posted.
                            RoomRetryManager.getInstance().postStreamStop();
                            /**
                             * 进入房间
                             */
                            ImConnection2.getInstance().joinRoom(anchorUid);
                        } else if (code == 3115) {
                            // Code 3115 posts KICKED_OUT, and the user is not joined to the IM
                            // room.
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.KICKED_OUT));
                        } else if (code == 3100) {
                            // Codes 3100, 3501, 3104 and 6101 are passed on as LiveEvent values
                            // equal to the code itself, so listeners compare against those raw
                            // numbers.
                            ClientHolder.getClient().post(new LiveEvent(3100));
                        } else if (code == 3501) {
                            ClientHolder.getClient().post(new LiveEvent(3501));
                        } else if (code == 3104) {
                            ClientHolder.getClient().post(new LiveEvent(3104));
                        }else if(code==6101){
                            ClientHolder.getClient().post(new LiveEvent(6101));
                        }else if(code==3122){

                            // Code 3122 posts no EnterRoomRsp and stores nothing, but it still
                            // runs the same stream stop and IM join as a 200.
                            RoomRetryManager.getInstance().postStreamStop();
                            /**
                             * 进入房间
                             */
                            ImConnection2.getInstance().joinRoom(anchorUid);

                        }
                    } catch (Exception e) {
                        // 通知界面 失败
                        LogUtils.logInfo2("pig_enterRoom", "进房Data is null");
                        e.printStackTrace();
                        // Any exception in the block ends here, including runtime errors from the
                        // getter chains above. The result is ENTER_ROOM_FAILED, with no retry.
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.ENTER_ROOM_FAILED));
                    }
                } else {
                    // A null body is treated like a network error and goes to the retry manager
                    // rather than to ENTER_ROOM_FAILED.
                    RoomRetryManager.getInstance().retryEnterRoom(anchorUid);

                }

            }
        });

    }

    /**
     * Gson target for the live start response. It is a non-static inner class, so creating one by
     * hand needs a LiveRequest instance.
     */
    public class LiveStartRsp extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }

        public class Data {
            /**
             * rq and list are read only through the getters. This class has no setters, so its
             * values come from Gson alone.
             */
            private int rq;// 人气
            private ArrayList<UserInfo> list;// 房管

            public int getRq() {
                return rq;
            }

            public ArrayList<UserInfo> getList() {
                return list;
            }
        }
    }

    /**
     * 进入房间返回
     */
    public class EnterRoomRsp extends BaseResponse {
        /**
         * Gson target for room entry and for check2ndStream. Both parse the whole body into it,
         * and each reads different parts of data.
         */
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "EnterRoomRsp{" + "data=" + data + '}';
        }

        /**
         * Field initialisers act as markers: -1 for mengzhucount and carId means the response
         * lacked them. The getters for carId, joinEffects, vipInfo and guardInfo replace missing
         * values so enterRoom can read them without null checks.
         */
        public class Data {

            private int mengzhucount = -1;
            private int carId = -1;

            private int roomtype = 0;
            private boolean redAnchor = false;
            private String joinEffects;

            private int actRoomType = 0;
            private int actValueAll = 0;
            private ArrayList<ActAnchroInfo> actRoomQueue;
            private UserInfo artistInfo;
            private VideoStream videoStream;
            private VideoStream2nd videoStream2nd;
            private GuardInfo guardInfo;
            private VipInfo vipInfo;

            private PKResult pk;//pk数据
            private PKBan pkblackroom;//黑屋惩罚数据
            /**
             * Gson matches JSON keys to field names exactly as written. These capitalised fields
             * therefore fill only from keys spelled with the same capital letter.
             */
            private ActedMapBean ActedMap;
            private FourthActivityBean ActivityValue;

            private int micUserLv;
            private int sort;//权重
            private PKResult pkpunishment;//pk惩罚数据
            private FourthActivityBean ActingMap;

            public ActedMapBean getActedMap() {
                return ActedMap;
            }

            public void setActedMap(ActedMapBean actedMap) {
                ActedMap = actedMap;
            }

            public FourthActivityBean getActingMap() {
                return ActingMap;
            }

            public void setActingMap(FourthActivityBean actingMap) {
                ActingMap = actingMap;
            }

            public PKResult getPkpunishment() {
                return pkpunishment;
            }

            public void setPkpunishment(PKResult pkpunishment) {
                this.pkpunishment = pkpunishment;
            }

            public FourthActivityBean getActivityValue() {
                return ActivityValue;
            }

            public void setActivityValue(FourthActivityBean activityValue) {
                ActivityValue = activityValue;
            }

            public int getMicUserLv() {
                return micUserLv;
            }

            public void setMicUserLv(int micUserLv) {
                this.micUserLv = micUserLv;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getJoinEffects() {
                // Turns null or empty into "", so callers can store or compare the result
                // directly.
                return StringUtils.isEmpty(joinEffects) ? "" : joinEffects;
            }

            public void setJoinEffects(String joinEffects) {
                this.joinEffects = joinEffects;
            }

            public int getCarId() {
                // Maps only the -1 marker to 0. Any other value the server sends, including
                // negatives, is returned as is.
                return carId == -1 ? 0 : carId;
            }

            public void setCarId(int carId) {
                this.carId = carId;
            }

            public UserInfo getArtistInfo() {
                return artistInfo;
            }

            public void setArtistInfo(UserInfo artistInfo) {
                this.artistInfo = artistInfo;
            }

            public int getActRoomType() {
                return actRoomType;
            }

            public void setActRoomType(int actRoomType) {
                this.actRoomType = actRoomType;
            }

            public int getActValueAll() {
                return actValueAll;
            }

            public void setActValueAll(int actValueAll) {
                this.actValueAll = actValueAll;
            }

            public VipInfo getVipInfo() {
                // Returns a new all-zero VipInfo when the field is missing. The default is not
                // stored back, so each call on a missing field builds a new object.
                return vipInfo == null ? new VipInfo() : vipInfo;
            }

            public void setVipInfo(VipInfo vipInfo) {
                this.vipInfo = vipInfo;
            }

            public GuardInfo getGuardInfo() {
                // Behaves like getVipInfo: a missing guard block yields a new GuardInfo with every
                // field 0, and it is not kept.
                return guardInfo == null ? new GuardInfo() : guardInfo;
            }

            public void setGuardInfo(GuardInfo guardInfo) {
                this.guardInfo = guardInfo;
            }

            public int getMengzhucount() {
                // Returns the raw value, including the -1 marker, so callers must check for it
                // themselves as enterRoom does.
                return mengzhucount;
            }

            public void setMengzhucount(int mengzhucount) {
                this.mengzhucount = mengzhucount;
            }

            public VideoStream getVideoStream() {
                return videoStream;
            }

            public void setVideoStream(VideoStream videoStream) {
                this.videoStream = videoStream;
            }

            public VideoStream2nd getVideoStream2nd() {
                return videoStream2nd;
            }

            public void setVideoStream2nd(VideoStream2nd videoStream2nd) {
                this.videoStream2nd = videoStream2nd;
            }

            public PKBan getPkblackroom() {
                return pkblackroom;
            }

            public void setPkblackroom(PKBan pkblackroom) {
                this.pkblackroom = pkblackroom;
            }

            public PKResult getPk() {
                return pk;
            }

            public void setPk(PKResult pk) {
                this.pk = pk;
            }

            public ArrayList<ActAnchroInfo> getActRoomQueue() {
                return actRoomQueue;
            }

            public void setActRoomQueue(ArrayList<ActAnchroInfo> actRoomQueue) {
                this.actRoomQueue = actRoomQueue;
            }

            public int getRoomtype() {
                return roomtype;
            }

            public void setRoomtype(int roomtype) {
                this.roomtype = roomtype;
            }

            public boolean isRedAnchor() {
                return redAnchor;
            }

            public void setRedAnchor(boolean redAnchor) {
                this.redAnchor = redAnchor;
            }

            @Override
            public String toString() {
                // The text leaves out roomtype, redAnchor, the act fields, the activity maps,
                // micUserLv and sort, and it adds pkpunishment after the closing brace.
                return "Data{" + "mengzhucount=" + mengzhucount + ", carId=" + carId + ", joinEffects='" + joinEffects + '\'' + ", artistInfo=" + artistInfo
                        + ", videoStream=" + videoStream + ", videoStream2nd=" + videoStream2nd + ", guardInfo=" + guardInfo + ", vipInfo=" + vipInfo + ", pk=" + pk
                        + ", pkblackroom=" + pkblackroom + ", actRoomQueue=" + actRoomQueue + '}' + ", pkpunishment=" + pkpunishment;
            }
        }

        /**
         * In this class only shareUrl is read, when enterRoom builds the share host. port is held
         * as a string here, while LiveServerInfo uses an int.
         */
        public class VideoStream {

            private String shareUrl;
            private String port;
            private String host;
            private String pageUrl;
            private String domain;

            public String getShareUrl() {
                return shareUrl;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public String getPort() {
                return port;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public String getHost() {
                return host;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public String getPageUrl() {
                return pageUrl;
            }

            public void setPageUrl(String pageUrl) {
                this.pageUrl = pageUrl;
            }

            public String getDomain() {
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }
        }

        /**
         * check2ndStream posts this bean. When the response has no second stream, it posts a
         * default one with uid2nd 0, null strings and isJoin 0.
         */
        public class VideoStream2nd {

            private int uid2nd;
            private String headimage;
            private String nickname;
            private String port; // 端口号
            private String host;
            private String pageUrl; // web页
            private String shareUrl;
            private String domain; // 域名
            /**
             * isJoin is stored as an int flag with 0 as the default. Nothing in this class
             * restricts it to 0 or 1.
             */
            private int isJoin = 0; // 是否已在连麦中

            public int getUid2nd() {
                return uid2nd;
            }

            public void setUid2nd(int uid2nd) {
                this.uid2nd = uid2nd;
            }

            public String getPort() {
                return port;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public String getHost() {
                return host;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public String getPageUrl() {
                return pageUrl;
            }

            public void setPageUrl(String pageUrl) {
                this.pageUrl = pageUrl;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public String getDomain() {
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public int getIsJoin() {
                return isJoin;
            }

            public void setIsJoin(int isJoin) {
                this.isJoin = isJoin;
            }

            public String getHeadimage() {
                return headimage;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            @Override
            public String toString() {
                return "VideoStream2nd{" + "uid2nd=" + uid2nd + ", headimage='" + headimage + '\'' + ", nickname='" + nickname + '\'' + ", port='" + port + '\''
                        + ", host='" + host + '\'' + ", pageUrl='" + pageUrl + '\'' + ", shareUrl='" + shareUrl + '\'' + ", domain='" + domain + '\'' + ", isJoin="
                        + isJoin + '}';
            }
        }

        public class VipInfo {

            /**
             * All three values default to 0, which is what getVipInfo hands out when the response
             * has no vip block.
             */
            private int vipIcon = 0;
            private int vipLevel = 0;
            private int vipId = 0;

            public int getVipIcon() {
                return vipIcon;
            }

            public void setVipIcon(int vipIcon) {
                this.vipIcon = vipIcon;
            }

            public int getVipLevel() {
                return vipLevel;
            }

            public void setVipLevel(int vipLevel) {
                this.vipLevel = vipLevel;
            }

            public int getVipId() {
                return vipId;
            }

            public void setVipId(int vipId) {
                this.vipId = vipId;
            }

            @Override
            public String toString() {
                return "VipInfo{" + "vipIcon=" + vipIcon + ", vipLevel=" + vipLevel + ", vipId=" + vipId + '}';
            }
        }

        public class GuardInfo {

            /**
             * enterRoom stores only guardIcon. Level and id default to 0 and are left for other
             * readers.
             */
            private int guardIcon = 0;
            private int guardLevel = 0;
            private int guardId = 0;

            public int getGuardIcon() {
                return guardIcon;
            }

            public void setGuardIcon(int guardIcon) {
                this.guardIcon = guardIcon;
            }

            public int getGuardLevel() {
                return guardLevel;
            }

            public void setGuardLevel(int guardLevel) {
                this.guardLevel = guardLevel;
            }

            public int getGuardId() {
                return guardId;
            }

            public void setGuardId(int guardId) {
                this.guardId = guardId;
            }

            @Override
            public String toString() {
                return "GuardInfo{" + "guardIcon=" + guardIcon + ", guardLevel=" + guardLevel + ", guardId=" + guardId + '}';
            }
        }
    }

    /**
     * 退出房间的处理,只有登录才通知到服务器
     * 
     * @param anchorUid 主播uid
     */
    public static void exitRoom(String anchorUid) {
        // A visitor without a token sends nothing and clears nothing. The share anchor id and
        // UserSession.phone are left as they were.
        if (!StringUtils.isEmpty(UserSession.token)) {
            String url = Api.getBaseURL() + "room/exit";
            // 退出时，清理分享的主播id
            LocalDataStore.getInstance().saveShareAnchorId("");
            Map<String, String> params = new HashMap<>();
            params.put("artistid", anchorUid);
            SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // A network error is only logged. UserSession.phone keeps the anchor uid,
                    // because it is cleared only on a 200 below.
                    LogUtils.logError(TAG, "exit room err", e);
                }

                @Override
                public void onResponse(String response) {
                    // The body is logged before the null check, so a null body logs as the text
                    // null. No event is posted on any path of exitRoom.
                    LogUtils.logInfo(TAG, "exit room rsp:" + response);
                    if (response != null) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code", -1);
                            if (code == 200) {
                                UserSession.phone = null;// 清除缓存
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    /**
     * 主播心跳
     */
    public static void liveHeatbeat() {
        // The heartbeat shares the live/live endpoint and differs from start and stop only in its
        // type value.
        String url = Api.getBaseURL() + "live/live";
        Map<String, String> params = new HashMap<>();
        params.put("type", TYPE_LIVE_PING);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                // 通知界面 失败
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.HEARTBEAT_FAILED));
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "live heatbeat rsp:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code", -1);
                        // Success posts nothing. Every failure path, including a network error and
                        // a null body, posts HEARTBEAT_FAILED.
                        if (code == 200) {

                        } else {
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.HEARTBEAT_FAILED));
                        }

                    } catch (JSONException e) {
                        // 通知界面 失败
                        e.printStackTrace();
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.HEARTBEAT_FAILED));
                    }
                } else {
                    LogUtils.logInfo(TAG, "response null");
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.HEARTBEAT_FAILED));
                }

            }
        });
    }

    /**
     * 获取当前房间用户列表
     * 
     * @param anchorUid 主播uid
     */
    public static void getRoomUsers(String anchorUid) {
        // Always asks for page 1. This method has no paging parameter, so later pages are never
        // requested here.
        String url = Api.getBaseURL() + "room/audience";
        Map<String, String> params = new HashMap<>();
        params.put("artistid", anchorUid);
        params.put("page", "1");
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // This catch takes any exception, not only JSONException, so a Gson or null
                // failure is logged instead of escaping the callback.
                try {
                    if (response != null) {
                        LogUtils.logInfo(TAG, "get room user rsp:" + response);
                        JSONObject json = new JSONObject(response);
                        // optInt without a default reads a missing code as 0, so a body without a
                        // code posts nothing.
                        int code = json.optInt("code");
                        if (code == 200) {
                            GetRoomUserRsp rsp = new Gson().fromJson(response, GetRoomUserRsp.class);
                            // from is set to 1 so listeners can tell this list from the guard
                            // list, which uses 2.
                            rsp.setFrom(1);
                            ClientHolder.getClient().post(rsp);
                        }
                    } else {
                        LogUtils.logInfo(TAG, "get room user response null");
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "get room users exception", e);
                }
            }

        });

    }

    /**
     * 获取直播间全部观众
     * 
     * @param anchorUid 主播uid
     */
    public static void getAllRoomUsers(String anchorUid) {
        // Handled the same way as getRoomUsers, but on the allAudience endpoint. It also marks the
        // bean with from 1, so listeners cannot tell the two lists apart by that field.
        String url = Api.getBaseURL() + "room/allAudience";
        Map<String, String> params = new HashMap<>();
        params.put("artistid", anchorUid);
        params.put("page", "1");
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        LogUtils.logInfo(TAG, "get room user rsp:" + response);
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");
                        if (code == 200) {
                            GetRoomUserRsp rsp = new Gson().fromJson(response, GetRoomUserRsp.class);
                            rsp.setFrom(1);
                            ClientHolder.getClient().post(rsp);
                        }
                    } else {
                        LogUtils.logInfo(TAG, "get room user response null");
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "get room users exception", e);
                }
            }

        });

    }

    public static void getRoomGuardUsers(String anchorUid) {
        // The guard audience list uses the same GetRoomUserRsp bean. It is marked with from 2
        // instead of 1.
        String url = Api.getBaseURL() + "room/guardAudience/v1";
        Map<String, String> params = new HashMap<>();
        params.put("artistid", anchorUid);
        params.put("page", "1");
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                try {
                    if (response != null) {
                        LogUtils.logInfo(TAG, "getRoomGuardUsers room user rsp:" + response);
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");
                        if (code == 200) {
                            GetRoomUserRsp rsp = new Gson().fromJson(response, GetRoomUserRsp.class);
                            // from 2 is the value listeners check for guard results. Any other
                            // handling is the same as for the audience lists.
                            rsp.setFrom(2);
                            ClientHolder.getClient().post(rsp);
                        }
                    } else {
                        LogUtils.logInfo(TAG, "get room user response null");
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "get room users exception", e);
                }
            }

        });

    }

    /**
     * One bean type serves all three audience requests. The from field, set after parsing, is the
     * only thing that separates them.
     */
    public class GetRoomUserRsp extends BaseResponse {

        private Data data;
        private int from;// 区别消息来源 1 room/audience 2 room/guardAudience/v1

        public class Data {

            private ArrayList<UserInfo> list;
            /**
             * total comes from the server and may differ from the size of list, since only page 1
             * is fetched.
             */
            private int total;

            public ArrayList<UserInfo> getList() {
                return list;
            }

            public void setList(ArrayList<UserInfo> list) {
                this.list = list;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }
    }

    /**
     * 发送弹幕
     * 
     * @param anchorUid 主播uid
     * @param barrage 发送内容
     */
    public static void sendBarrage(String anchorUid, String barrage) {
        String url = Api.getBaseURL() + "room/danmaku";
        Map<String, String> params = new HashMap<>();
        params.put("artistid", anchorUid);
        // The barrage is sent as gift id 1. sendHorn uses a different fixed id, 23.
        params.put("gid", String.valueOf(1));// 礼物id
        params.put("msg", barrage);
        // bagflag is "1" when the stored task-one count is positive and "0" otherwise. For
        // example, a stored 2 sends "1".
        params.put("bagflag", ConfigSpHelper.getInstance().getTaskOneCount() > 0 ? "1" : "0");
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logError(TAG, "send danmu err", e);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "send barrage rsp:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code", -1);
                        // Codes other than 200, 4000, 3116 and 5101 post nothing and show nothing
                        // for a barrage.
                        if (code == 200) {
                            // 扣减剩余次数
                            int count = ConfigSpHelper.getInstance().getTaskOneCount();
                            // A 200 response lowers a positive stored count by one. For example, a
                            // stored 3 becomes 2. The count is read again here rather than reused
                            // from the bagflag check.
                            if (count > 0) {
                                ConfigSpHelper.getInstance().setTaskOneCount(count - 1);
                            }

                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                // 发送消息后,更新余额
                                UserSession.setMoney(data.optString("surplus"));
                            }
                        } else if (4000 == code) {
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.RECHARGE_NEEDED));
                        } else if (3116 == code) {
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.BARRAGE_BANNED));
                        } else if (code == 5101) {
                            LiveEvent event = new LiveEvent(LiveEvent.BIND_PHONE_REQUIRED);
                            try {
                                // The server message becomes the event label, so the bind-phone
                                // prompt can show the server's text.
                                event.label = json.optString("message");
                            } catch (Exception e) {
                                if (AppConfig.DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                            ClientHolder.getClient().post(event);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.logInfo(TAG, "send barrage response null");
                }
            }
        });

    }

    /**
     * 发送小喇叭
     *
     * @param anchorUid 主播uid
     * @param barrage 发送内容
     */
    public static void sendHorn(String anchorUid, String barrage, int hornId) {
        String url = Api.getBaseURL() + "room/horn";
        Map<String, String> params = new HashMap<>();
        // This endpoint takes the anchor as anchoruid, where the room endpoints above use
        // artistid.
        params.put("anchoruid", anchorUid);
        params.put("gid", String.valueOf(23));// 礼物id
        params.put("msg", barrage);
        // hornid is the caller's horn id written as a decimal string, for example 5 becomes "5".
        params.put("hornid", "" + hornId); // 小喇叭的ID
        // bagflag follows the stored task-twenty-three count the same way sendBarrage follows the
        // task-one count: "1" when it is positive.
        params.put("bagflag", ConfigSpHelper.getInstance().getTaskTwentyThreeCount() > 0 ? "1" : "0");
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.logError(TAG, "send horn e", e);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "send horn rsp:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code", -1);
                        if (code == 200) {
                            // 扣减剩余次数
                            int count = ConfigSpHelper.getInstance().getTaskTwentyThreeCount();
                            // Each 200 writes back the count minus one. For example, a stored 2
                            // becomes 1.
                            ConfigSpHelper.getInstance().setTaskTwentyThreeCount(count - 1);

                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                // 发送消息后,更新余额
                                UserSession.setMoney(data.optString("surplus"));
                            }
                        } else if (4000 == code) {
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.RECHARGE_NEEDED));
                        } else if (3116 == code) {
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.BARRAGE_BANNED));
                        } else if (code == 5101) {
                            LiveEvent event = new LiveEvent(LiveEvent.BIND_PHONE_REQUIRED);
                            try {
                                event.label = json.optString("message");
                            } catch (Exception e) {
                                if (AppConfig.DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                            ClientHolder.getClient().post(event);
                        } else {
                            // Any other code shows the server's message as a short toast and posts
                            // no event.
                            String Message = json.optString("message");

                            Toast.makeText(PigTvApp.getAppContext(), Message, Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.logInfo(TAG, "send horn response null");
                }
            }
        });

    }

    /**
     * 点赞
     * 
     * @param anchorUid 对方uid
     * @param count 数量
     */
    public static void likes(String anchorUid, int count) {
        // Fire-and-forget: the num parameter is the count as a decimal string, and the result is
        // only logged.
        String url = Api.getBaseURL() + "live/likes";
        Map<String, String> params = new HashMap<>();
        params.put("dstuid", anchorUid);
        params.put("num", count + "");
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LogUtils.logInfo(TAG, "likes rsp:" + response);
                } else {
                    LogUtils.logInfo(TAG, "likes response null");
                }
            }
        });

    }

    /**
     * One static timer is shared by every fbSwitch call. It holds at most one pending delayed
     * liveStop at a time.
     */
    public static Timer mTimer = null;

    /**
     * 房间开关控制
     * 
     * @param type 1 成功后90秒自动关闭直播 2 取消计时器
     */
    public static void fbSwitch(final int type) {
        // The type is sent to the server first, and the local timer changes only after the server
        // answers 200.
        String url = Api.getBaseURL() + "room/switch";
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo(TAG, "fbSwitch rsp:" + response);
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optInt without a default reads a missing code as 0, so a body without a
                        // code leaves the timer untouched.
                        if (200 == json.optInt("code")) {
                            // type 2 取消计时器，type 1 开启计时器，90秒后关闭直播
                            if (2 == type) {
                                if (mTimer != null) {
                                    // The timer object is cancelled but kept. A later type 1 call
                                    // cancels it again, which has no further effect on an already
                                    // cancelled Timer.
                                    mTimer.cancel();
                                    mTimer.purge();
                                }
                            }
                            // Any pending stop is cancelled before a new one is scheduled, so
                            // repeated type 1 calls restart the 90-second wait rather than
                            // stacking stops.
                            if (1 == type) {
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer.purge();
                                }
                                // The timer thread is a daemon, so it does not keep the process
                                // alive. The delay is 90 * 1000 = 90000 ms, and liveStop then runs
                                // on that timer thread.
                                mTimer = new Timer(true);
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        liveStop();
                                    }
                                }, 90 * 1000);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.logInfo(TAG, "likes response null");
                }
            }
        });

    }
    /**
     * 解析域名得到IP列表并通过事件发送
     *
     * @param domain 要解析的域名
     */

    public static void wsDns(String domain) {

        // The lookup travels in request headers rather than parameters. The body is read as one
        // address per line.
        Map<String, String> params = new HashMap<>();
        params.put("WS_URL", domain);
        params.put("WS_RETIP_NUM", "3");
        params.put("WS_URL_TYPE", "1");
        SimpleRequestHelper.get().headers(params).url("http://sdkoptedge.chinanetcenter.com").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error posts an empty String[], so a listener always receives an array
                // type, even if it holds no entries.
                ClientHolder.getClient().post(new String[]{});
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo(TAG, "ws dns rsp:" + response);
                // An empty or null body posts nothing, unlike the network error path.
                if (!TextUtils.isEmpty(response)) {
                    String[] hosts = response.split("\n");
                    if (hosts != null && (hosts.length >= 1)) {
                        // 做ping的计时
                        if (!AppConfig.pingStarted) {
                            new PingTester().pingHosts(hosts, 5, 1000);
                            AppConfig.pingStarted = true;
                        }
                        // 在存储的记录中寻找
                        boolean hasHost = false;
                        // The stored AppConfig.videoIp is kept if the new list still contains it.
                        for (int i = 0; i < hosts.length; i++) {
                            LogUtils.logInfo("pig_video_ip", "Const.videoIP : " + AppConfig.videoIp + "===ip : " + hosts[i]);
                            if (hosts[i].equals(AppConfig.videoIp)) {
                                hasHost = true;
                                break;
                            }
                        }
                        // If the stored address is not in the list, the first line becomes the new
                        // choice. For example, a stored d with the list [a, b] sets videoIp to a.
                        if (!hasHost) {
                            AppConfig.videoIp = hosts[0];
                        }
                        if (!StringUtils.isEmpty(AppConfig.videoIp)) {
                            // This swaps the chosen address with the first entry. For example,
                            // [a, b, c] with a stored c becomes [c, b, a].
                            for (int i = 0; i < hosts.length; i++) {
                                if (hosts[i].equals(AppConfig.videoIp)) {
                                    hosts[i] = hosts[0];
                                    break;
                                }
                            }
                            hosts[0] = AppConfig.videoIp;
                        }
                    }
                    // The posted array is the same array reordered in place, with the chosen
                    // address first.
                    ClientHolder.getClient().post(hosts);
                }
            }
        });
    }

    /**
     * 在子线程中ping指定ip，结果通过事件发送
     * 
     * @param ip 目标ip
     * @return 始终为false
     */
    public static boolean ping(final String ip) {
        // The work runs on a new thread each call, because reading the ping output blocks. The
        // method returns before any result exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long t = System.currentTimeMillis();
                final LiveTag tag = new LiveTag();
                tag.text = ip;
                Process p = null;
                try {
                    // 以参数数组传入，避免ip中的内容被当作额外参数
                    p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", ip});
                    InputStreamReader input = new InputStreamReader(p.getInputStream());
                    LineNumberReader buffer = new LineNumberReader(input);
                    String line = "";
                    while (true) {
                        String temp = buffer.readLine();
                        if (temp == null) {
                            break;
                        }
                        LogUtils.logInfo(TAG, "ping line:" + temp);
                        // All output lines are joined without separators. The check below only
                        // looks for a substring, so line breaks do not matter.
                        line += temp;
                    }
                    // A reply counts only when some output exists and it lacks the text "100%
                    // packet loss". For example, output ending "1 received, 0% packet loss" sets
                    // flagged to true.
                    if (!"".equals(line) && line.indexOf("100% packet loss") == -1) {
                        tag.flagged = true;
                    } else {
                        tag.flagged = false;
                    }
                } catch (Exception e) {
                } finally {
                    if (p != null) {
                        // The process is destroyed in finally, so it is released even when reading
                        // fails.
                        p.destroy();
                    }
                }

                // The tag is posted on the main thread, whatever the outcome. After an exception,
                // flagged keeps whatever value LiveTag starts with.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ClientHolder.getClient().post(tag);
                    }
                });
                long now = System.currentTimeMillis();
                long cost = now - t;

                LogUtils.logInfo(TAG, "ping " + ip + " cost time:" + cost);

            }
        }).start();

        // The result comes only from the posted LiveTag, so callers should ignore this return
        // value.
        return false;
    }

    /**
     * onFail is called only for a network error. Non-200 codes, a missing or empty activity, an
     * off flag and parse errors call neither callback method.
     */
    public static void duanwuRequest(final DuanWuCallBack callBack) {
        String url = Api.getBaseURL() + "activity/switchact";

        SimpleRequestHelper.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();

            }

            @Override
            public void onResponse(String response) {
                try {
                    // A null or malformed body throws here and is caught below, which only prints
                    // the stack trace.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    JSONObject jsonObject2 = jsonObject.optJSONObject("data");

                    if (200 == code) {
                        JSONObject jsonObject_Activity = jsonObject2.optJSONObject("activity");
                        // length() > 0 skips an empty activity object. If the server sends no
                        // activity key at all, the call throws and the catch handles it.
                        if (jsonObject_Activity.length() > 0) {
                            // 判断活动是否开启
                            boolean activityOn = jsonObject_Activity.optBoolean("on");
                            if (activityOn) {
                                // 获取活动视图地址信息
                                String pic_main = jsonObject_Activity.optString("pic_main");
                                String pic_btn = jsonObject_Activity.optString("pic_btn");
                                long expireat = jsonObject_Activity.optLong("expireat");
                                String pic_ext = jsonObject_Activity.optString("pic_ext");
                                String act_url = jsonObject_Activity.optString("act_url");
                                String pic_bannner = jsonObject_Activity.optString("pic_bannner");

                                // The map keys copy the JSON field names exactly. expireat is
                                // stored as a Long and the other values as strings, so callers
                                // must cast by key.
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("pic_main", pic_main);
                                map.put("pic_btn", pic_btn);
                                map.put("expireat", expireat);
                                map.put("pic_ext", pic_ext);
                                map.put("act_url", act_url);
                                map.put("pic_bannner", pic_bannner);

                                callBack.onSuccess(map);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Callback for duanwuRequest. In a single request at most one of its methods is called, and
     * possibly neither.
     */
    public interface DuanWuCallBack {
        public void onFail();

        public void onSuccess(HashMap<String, Object> map);
    }

    /**
     * 检查房间的2麦地址
     *
     * @param roomid 房间id
     */
    public void check2ndStream(String roomid) {
        // This is an instance method, unlike the rest of the class, so callers need a LiveRequest
        // object to use it.
        String url = Api.getBaseURL() + "room/check2ndStream";
        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomid);
        SimpleRequestHelper.get().url(url).addParams(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                // A default VideoStream2nd is built first, so the fallback paths below post an
                // empty bean rather than null. The inner class needs an outer EnterRoomRsp, hence
                // bean.new.
                EnterRoomRsp bean = new EnterRoomRsp();
                EnterRoomRsp.VideoStream2nd video2ndBean = bean.new VideoStream2nd();
                if (response != null) {
                    LogUtils.logInfo(TAG, "check2ndStream rsp:" + response);
                    try {
                        JSONObject rootJson = new JSONObject(response);
                        int code = rootJson.optInt("code", -1);
                        // A non-200 code posts nothing, while a parse failure or a null body posts
                        // the default bean.
                        if (code == 200) {
                            EnterRoomRsp rsp = new Gson().fromJson(response, EnterRoomRsp.class);
                            if (rsp != null) {
                                if (rsp.getData() != null && rsp.getData().getVideoStream2nd() != null) {
                                    // The parsed second stream replaces the default only when both
                                    // data and videoStream2nd are present.
                                    video2ndBean = rsp.getData().getVideoStream2nd();
                                }
                            }
                            ClientHolder.getClient().post(video2ndBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ClientHolder.getClient().post(video2ndBean);
                    }
                } else {
                    ClientHolder.getClient().post(video2ndBean);
                }
            }
        });
    }

    /**
     * 发起视频连麦邀请
     *
     * @param artistuid 对方uid
     * @param isCanncel 是否取消连麦
     */
    public static void liveInvite(String artistuid, int isCanncel) {
        // isCanncel is sent as a decimal string, for example 1 becomes "1", and dstuid holds the
        // target uid.
        String url = Api.getBaseURL() + "live/liveinvite";
        SimpleRequestHelper.get().url(url).addParams("dstuid", artistuid).addParams("isCanncel", "" + isCanncel).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The toast text is fixed and does not depend on the exception.
                android.widget.Toast.makeText(PigTvApp.getAppContext(), "申请连麦超时", android.widget.Toast.LENGTH_SHORT).show();
                // On a network error, LINK_INVITE_FAILED follows the toast, so the screen can reset
                // the invite state.
                ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_INVITE_FAILED));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo(TAG, "live invite rsp:" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // optInt without a default reads a missing code as 0, which takes the non-200
                    // branch and shows the message.
                    if (200 == jo.optInt("code")) {
                        JSONObject data = jo.optJSONObject("data");
                        if (data != null) {
                            // Only isInviteOK == 1 counts as accepted. A missing field reads as 0
                            // and is handled as a refusal with LINK_INVITE_FAILED.
                            if (data.optInt("isInviteOK") == 1) {
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_INVITE_OK));
                            } else {
                                String reason = data.optString("reason");
                                Toast.makeText(PigTvApp.getAppContext(), reason, Toast.LENGTH_SHORT).show();
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_INVITE_FAILED));
                            }
                        } else {
                            // A 200 without a data object counts as a failed invite.
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_INVITE_FAILED));
                        }
                    } else {
                        // A non-200 code only shows the message. No LINK_INVITE_FAILED is posted,
                        // unlike the other failure paths.
                        String message = jo.optString("message");
                        Toast.makeText(PigTvApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null or malformed body lands here: a fixed toast followed by
                    // LINK_INVITE_FAILED.
                    Toast.makeText(PigTvApp.getAppContext(), "申请连麦失败!", Toast.LENGTH_SHORT).show();
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_INVITE_FAILED));
                }

            }

        });
    }

    /**
     * 应答连麦邀请
     *
     * @param fromuid 观众uid
     * @param isjoin 观众是否接受连麦
     */
    public static void liveAskInvite(String fromuid, int isjoin) {
        String url = Api.getBaseURL() + "live/liveackinvite";
        // The reply uses the same pattern as liveInvite: dstuid holds the inviter's uid and isjoin
        // is the answer as a decimal string.
        SimpleRequestHelper.get().url(url).addParams("dstuid", fromuid).addParams("isjoin", "" + isjoin).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error only shows a toast and posts no LINK_ANSWER_FAILED, unlike the
                // invite request above.
                android.widget.Toast.makeText(PigTvApp.getAppContext(), "连麦超时", android.widget.Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logInfo(TAG, "live ask invite rsp:" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    if (200 == jo.optInt("code")) {
                        JSONObject data = jo.optJSONObject("data");
                        if (data != null) {
                            int isAckOK = data.optInt("isAckOK");
                            // Only isAckOK == 1 counts as success. A missing field reads as 0 and
                            // posts LINK_ANSWER_FAILED.
                            if (isAckOK == 1) {
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_ANSWER_OK));
                            } else {
                                String reason = data.optString("reason");
                                Toast.makeText(PigTvApp.getAppContext(), reason, Toast.LENGTH_SHORT).show();
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_ANSWER_FAILED));
                            }
                        } else {
                            // A 200 without a data object is treated as a failed answer.
                            ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_ANSWER_FAILED));
                        }
                    } else {
                        // A non-200 code only shows the message. No LINK_ANSWER_FAILED is posted,
                        // unlike the other failure paths.
                        String message = jo.optString("message");
                        Toast.makeText(PigTvApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PigTvApp.getAppContext(), "连麦失败!", Toast.LENGTH_SHORT).show();
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.LINK_ANSWER_FAILED));
                }

            }
        });
    }

    /**
     * 获取七牛连麦房间的 roomToken，结果以 Message 发送（33 成功，34 失败）
     */
    public static void getQiniuRoomToken(String roomid) {
        // The room id is the only parameter, and the token comes back in data.roomToken.
        String url = Api.getBaseURL() + "live/livegetroomtoken";
        SimpleRequestHelper.get().url(url).addParams("roomid", roomid).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error shows a toast and posts no Message, so a waiting listener gets
                // no 34 in that case.
                android.widget.Toast.makeText(PigTvApp.getAppContext(), "加入连麦超时", android.widget.Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // 响应中含有 roomToken，不写入日志
                LogUtils.logInfo(TAG, "get qiniu roomToken rsp received");
                Message msgobj = new Message();
                // what starts as the failure value and changes to the success value only after the
                // token has been read, so every early exit reports failure.
                msgobj.what = 34;
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    JSONObject data = jo.optJSONObject("data");
                    if (200 == code) {
                        String roomToken = data.optString("roomToken");
                        msgobj.what = 33;
                        // The token string is carried in obj. On failure obj stays null.
                        msgobj.obj = roomToken;
                    } else {
                        String message = jo.optString("message");
                        // A non-200 code shows the server message and still ends with the failure
                        // Message posted in finally.
                        Toast.makeText(PigTvApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // finally posts exactly one Message for each response received, including when
                    // parsing throws.
                    ClientHolder.getClient().post(msgobj);
                }

            }
        });
    }

}
