/*
 * Runs as a Runnable that reads length-prefixed packets from an IM connection's DataInputStream,
 * dispatches on the protocol number, and turns each packet into an event object posted to
 * ClientHolder's client on the Android main thread. run() reads a short length and an int protocol
 * number, then pulls the body into a byte array. A handler receives that array as a big-endian
 * ByteBuffer, or as a DataInputStream over the same bytes. Most handlers read
 * short-length-prefixed strings with readString and parse a JSON body whose cometProtocol field
 * picks the message kind. The ImConnection2 passed in is called back for token refresh, heartbeat,
 * room joins, connection checks and disconnects, and handlers also read and write UserSession,
 * LocalDataStore and static counters on LiveRequest. The loop stops when a duplicate-login packet
 * clears running or an IOException ends the stream, after which callback is set to null.
 */
package com.callavo.pigtv.im;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.game.zodiac.model.GameWin;
import com.alvotro.commonlib.game.zodiac.model.ZodiacGiftInfo;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bag.GiftDao;
import com.callavo.pigtv.bean.BannerNotice;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.VipInfo;
import com.callavo.pigtv.bean.active.PrizeNotify;
import com.callavo.pigtv.bean.actroom.ActRoomInfo;
import com.callavo.pigtv.bean.actroom.ActRoomInfoNotice;
import com.callavo.pigtv.bean.live.LiveAskInvite;
import com.callavo.pigtv.bean.live.TopEx;
import com.callavo.pigtv.bean.notify.SystemNotice;
import com.callavo.pigtv.bean.pk.PKResult;
import com.callavo.pigtv.bean.roulette.RouletteInfo;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NotificationUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.live.chat.RoomRetryManager;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.net.SocialRequest;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on its own thread and blocks on socket reads; handlers hand their results to the main
 * thread through postToMain or postDelayed.
 */
public class PushReceiver implements Runnable {

    /**
     * TAG is taken from ImConnection2, so this receiver's log lines share the connection's tag.
     */
    private static final String TAG = ImConnection2.class.getSimpleName();
    /**
     * Connection that owns the socket; it is called back for token, heartbeat, room and connection
     * actions, and it is set to null once the read loop exits.
     */
    private ImConnection2 callback;
    /**
     * Source of framed packets; every read in run() blocks on it.
     */
    private DataInputStream input;
    /**
     * Protocol number of the most recently read packet; the end-of-stream handler checks it to
     * tell a stream closed right after a kick packet from any other close.
     */
    private int lastProtocol = 0;

    /**
     * Marks the receiver as running, so run() enters its loop as soon as it is started on a
     * thread.
     */
    public PushReceiver(ImConnection2 callback, DataInputStream input){
        this.callback = callback;
        this.input = input;
        running = true;
    }

    /**
     * Field initializers run before the constructor body wherever they appear in the class, so
     * this false is overwritten by the constructor's true; only the duplicate-login packet and the
     * exception handlers clear it again.
     */
    private boolean running = false;

    private boolean isRunning(){
        return running;
    }

    /**
     * Protocol number of the kick packet; also compared with lastProtocol when the stream ends.
     */
    private static final int KICK_CODE = 11;
    /**
     * Reads one packet per pass: a 2-byte length that counts the 4-byte protocol number plus the
     * body, then the protocol number, then length minus 4 body bytes. For example, a length of 20
     * with protocol 590 leaves a 16-byte body for handleRoomPush. Any IOException ends the loop.
     */
    @Override
    public void run() {
        while (isRunning()){
            try {
                // packet header: total length (short) followed by the protocol number (int)
                short protocolLength = input.readShort();

                int protocolNumber = input.readInt();

                LogUtils.logInfo(TAG, "protocol number:" + protocolNumber);
                LogUtils.logInfo(TAG, "body length:" + (protocolLength - 4));

                // Recorded before dispatch, so that if the next header read hits end of stream,
                // the handler knows whether the last packet was a kick.
                lastProtocol = protocolNumber;
                int databodyLength = protocolLength - 4;

                // A length below 4 cannot even hold the protocol number; such a packet is skipped
                // after its 6 header bytes, and the loop reads the next header.
                if(databodyLength < 0) continue;

                // The array is sized to the full length, so 4 zero bytes follow the body.
                byte[] buf = new byte[protocolLength];

                int count = 0;
                int total = 0;
                // read may return fewer bytes than requested, so the loop keeps reading until the
                // whole body is in. If the stream ends first, read returns -1 and the loop stops
                // with total below the body length; the partial body is still dispatched, and the
                // next header read then raises EOFException.
                while (total != databodyLength && (count = input.read(buf, total,
                        databodyLength - total)) != -1) {
                    total += count;
                }

                LogUtils.logInfo(TAG, "read buffer length:" + total);

                // ByteBuffer and DataInputStream both read big-endian, which matches the
                // readShort/readInt framing above; both views start at offset 0, and only protocol
                // 60 uses the DataInputStream.
                ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(buf));

                // Protocol 1 reports an error: the failed request's protocol number, an error
                // type, and the rest of the body, whose first two bytes are skipped when it is
                // read as text.
                if(protocolNumber == 1){
                    int reqPn = byteBuffer.getInt();
                    int errTp = byteBuffer.getInt();
                    byte[] array = new byte[total - 8];
                    byteBuffer.get(array);

                    // Errors against protocol 0 with type 1 or 21 make the connection fetch a new
                    // RPC token; other types are only logged.
                    if (reqPn == 0) {
                        switch (errTp) {
                            case 1:
                            case 21:
                                callback.fetchRpcToken();
                                break;
                        }
                    } else if (reqPn == 52) {
                        switch (errTp) {
                            case 5201:
                                postToMain(new LiveEvent(LiveEvent.ILLEGAL_WORDS));
                                break;
                            case 5202:
                                postToMain(new LiveEvent(LiveEvent.BANNED));
                                break;
                            case 5203:
                                LiveEvent evt = new LiveEvent(LiveEvent.CHAT_REFUSED);
                                try {
                                    evt.label = new String(array, 2, array.length - 2);
                                } catch (Exception e) {
                                    if(AppConfig.DEBUG) e.printStackTrace();
                                }
                                postToMain(evt);
                                break;
                            case 8000:
                                LiveEvent notInRoomEvt = new LiveEvent(LiveEvent.CHAT_BIND_PHONE_REQUIRED);
                                try {
                                    notInRoomEvt.label = new String(array, 2, array.length - 2);
                                } catch (Exception e) {
                                    if(AppConfig.DEBUG)  e.printStackTrace();
                                }
                                postToMain(notInRoomEvt);
                                break;
                        }
                    }
                    LogUtils.logInfo(TAG, "reqPn:" + reqPn);
                    LogUtils.logInfo(TAG, "errTp:" + errTp);
                    // The length check keeps new String from receiving a negative count when the
                    // body is under 2 bytes.
                    LogUtils.logInfo(TAG, "array:" + (array.length >= 2 ? new String(array, 2, array.length - 2) : ""));
                }else if(protocolNumber == KICK_CODE){
                    postToMain(new LiveEvent(LiveEvent.IM_KICKED));
                }else {

                    // Every other protocol number is logged through StringResolver's format
                    // string, with "ok" filled in.
                    LogUtils.logInfo(TAG, String.format(StringResolver.getProtocolFormat(protocolNumber), "ok"));
                    // Protocol 0 makes the connection send its client environment and start the
                    // heartbeat, then re-enters the room held in UserSession.phone, if it is set.
                    // When phone differs from uid, RoomRetryManager.postStreamStart runs and
                    // LiveRequest.enterRoom is called; when they are equal, the connection joins
                    // directly.
                    if(protocolNumber == 0){
                        callback.sendClientEnv();
                        callback.startHeartbeat();
                        if(UserSession.phone != null){
                            if(!UserSession.phone.equals(UserSession.uid)) {
                                RoomRetryManager.getInstance().postStreamStart();
                                LiveRequest.enterRoom(UserSession.phone);
                            }else {
                                callback.joinRoom(UserSession.phone);
                            }
                        }
                    } else if (protocolNumber == 51) {
                        // Protocol 51 only records the receive time on the connection.
                        callback.setLastActiveTime(System.currentTimeMillis());
                    } else if (protocolNumber == 60) {
                        // Protocol 60 is framed with readUTF strings, so it gets the
                        // DataInputStream view instead of the ByteBuffer.
                        handleRoomStatusSync(dataInputStream);
                    } else if (protocolNumber == 50) {
                        // The retry manager is told the refresh ended before the local user's
                        // enter message is built and posted.
                        RoomRetryManager.getInstance().postRefreshEnd();
                        handleRoomEnter(byteBuffer);
                    } else if (protocolNumber == 52) {
                        handlePubChatRaw(
                                byteBuffer);
                    } else if (protocolNumber == 590) {
                        // Protocols 590, 570, 600 and 610 carry short-length-prefixed strings
                        // followed by a JSON body, and each handler reads from the start of the
                        // shared buffer.
                        handleRoomPush(byteBuffer);
                    } else if (protocolNumber == 570) {
                        handleP2pPush(byteBuffer);
                    } else if (protocolNumber == 600) {
                        handleWorldPush(byteBuffer);
                    } else if (protocolNumber == 610) {
                        handleAllRoomPush(byteBuffer);
                    } else if (protocolNumber == 910) {
                        // Clearing running ends the loop after this pass. duplicateLogin is set on
                        // the connection and reconnectDisabled is reset to false before disconnect
                        // is called, and the DUPLICATE_LOGIN message is posted last.
                        running = false;
                        callback.duplicateLogin = true;
                        ImConnection2.reconnectDisabled = false;
                        callback.disconnect();
                        LiveMsg msg = new LiveMsg();
                        msg.setMsgType(LiveMsg.DUPLICATE_LOGIN);
                        postToMain(msg);
                    }else if (protocolNumber == 1000) {
                        // The first three strings are read only to move past them; the fourth is
                        // the nickname attached to the KICKED_OUT event.
                        readString(byteBuffer);
                        readString(byteBuffer);
                        readString(byteBuffer);
                        String nickname = readString(byteBuffer);
                        LogUtils.logInfo(TAG, "nickname:" + nickname);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setNickname(nickname);
                        postToMain(new LiveEvent(LiveEvent.KICKED_OUT, userInfo));

                    }else if (protocolNumber == 1100) {
                        // Protocols 1100 and 1200 post BANNED and UNBANNED without reading the
                        // body.
                        postToMain(new LiveEvent(LiveEvent.BANNED));

                    }else if (protocolNumber == 1200) {
                        postToMain(new LiveEvent(LiveEvent.UNBANNED));


                    }
                }
            } catch (EOFException e) {
                // At end of stream, the connection is disconnected if the last packet was the kick
                // packet; otherwise checkConnection is called on it.
                Log.e(TAG, "receiver eof", e);
                running = false;
                if(lastProtocol != KICK_CODE){
                    callback.checkConnection();
                }else {
                    callback.disconnect();
                }
                // callback is cleared only after its last use in this handler; nothing after the
                // break touches it.
                callback = null;
                break;
            } catch (SocketException e) {
                // SocketException is caught before the general IOException because Java requires a
                // subclass catch to come first; it stops the loop and calls checkConnection.
                running = false;
                LogUtils.logInfo2(TAG, "local msg:" + e.getLocalizedMessage());
                LogUtils.logInfo2(TAG, "message:" + e.getMessage());
                LogUtils.logInfo2(TAG, "cause:" + e.getCause());
                Log.e(TAG, "socket exception:", e);
                callback.checkConnection();
                callback = null;
                break;
            } catch (IOException e) {
                // Any other IOException stops the loop without calling the connection.
                running = false;
                Log.e(TAG, "receiver err", e);
                e.printStackTrace();
                callback = null;
                break;
            }
        }
    }

    /**
     * Reads appKey and a JSON body, then dispatches on cometProtocol. Cases 9 and 10 carry text
     * only, 23 carries the sender plus an anchor user in obj, 1000 and 1001 a PrizeNotify, 999 an
     * activity map, 240 a game runway, 24 the raw JSONObject, and any other value a full LiveMsg
     * built like a room push. A JSONException drops the message silently.
     */
    private void handleAllRoomPush(ByteBuffer byteBuffer) {
        try {
            String appKey = readString(byteBuffer); // appKey
            LogUtils.logInfo(TAG, "appKey:" + appKey);
            String body = readString(byteBuffer); // body
            LogUtils.logInfo(TAG, "all room push body:" + body);
            JSONObject jo = new JSONObject(body);
            int cometProtocol = jo.optInt("cometProtocol");

            switch (cometProtocol) {
                case 9:
                case 10:
                    LiveMsg crownMsg = new LiveMsg();
                    crownMsg.setMsgType(cometProtocol);
                    crownMsg.setContent(jo.optString("msg"));
                    postToMain(crownMsg);
                    break;
                case 23:
                    LiveMsg subscription = new LiveMsg();
                    subscription.setMsgType(cometProtocol);
                    UserInfo userInfo = parseUserInfo(jo);
                    subscription.setUserInfo(userInfo);
                    // parseAnchorInfo reads anchoruid and anchorName, while the sender comes from
                    // uid and nickname in the same object.
                    Object action = parseAnchorInfo(jo);
                    subscription.obj = action;
                    subscription.setContent(jo.optString("msg"));
                    postToMain(subscription);
                    break;
                case 1000:
                    LiveMsg prize = new LiveMsg();
                    prize.setMsgType(1000);
                    prize.obj = parsePrizeNotify(jo);
                    postToMain(prize);
                    break;
                case 1001:
                    LiveMsg showHidePrize = new LiveMsg();
                    showHidePrize.setMsgType(1001);
                    showHidePrize.obj = parsePrizeNotify(jo);
                    postToMain(showHidePrize);
                    break;
                // parseActivityMap stores status as a Boolean, so true posts ACTIVITY_START and
                // false posts ACTIVITY_END, each carrying the whole map as obj.
                case 999:
                    try {
                        Map map = parseActivityMap(jo);
                        if (map != null && map.get("status") != null) {
                            boolean isShow = (Boolean) map.get("status");
                            LiveMsg newActivity = new LiveMsg();
                            if (isShow) {
                                newActivity.setMsgType(LiveMsg.ACTIVITY_START);
                            } else {
                                newActivity.setMsgType(LiveMsg.ACTIVITY_END);
                            }
                            newActivity.obj = map;
                            postToMain(newActivity);
                        }
                    } catch (Exception e) {
                        if(AppConfig.DEBUG)e.printStackTrace();
                    }
                    break;
                // The runway messages are built and posted by handleGameRunway, one per group in
                // data.list.
                case 240:
                    if (jo.has("data")) {
                        LiveMsg runway = new LiveMsg();
                        runway.setMsgType(cometProtocol);
                        JSONObject data = jo.optJSONObject("data");
                        handleGameRunway(data);
                    }
                    break;
                case 24:
                    LogUtils.logInfo("MD", body);
                    // The JSONObject itself is posted instead of a LiveMsg, so receivers of this
                    // case read its fields directly.
                    postToMain(jo);
                    break;
                default:
                    LiveMsg allRoomMsg = new LiveMsg();
                    UserInfo allRoomUserInfo = parseUserInfo(jo);
                    allRoomMsg.setUserInfo(allRoomUserInfo);
                    GiftBean allRoomGift = parseGiftBean(jo);
                    allRoomMsg.setGift(allRoomGift);
                    // rq is read as an int and widened for setPopularity; an absent field gives 0.
                    long rq = jo.optInt("rq");
                    allRoomMsg.setPopularity(rq);

                    // parseVipInfo never returns null, so this branch always runs. It replaces the
                    // vip info that parseUserInfo took from the top-level vipIcon with the one
                    // nested under vipInfo.
                    VipInfo vipInfo = parseVipInfo(jo);
                    allRoomMsg.setVipInfo(vipInfo);
                    if (allRoomMsg.getVipInfo() != null) {
                        allRoomMsg.getUserInfo().setVipInfo(allRoomMsg.getVipInfo());
                    }

                    LiveMsg.VipOrGuardInfo joInfo = parseGuardInfo(jo);
                    allRoomMsg.setGuardInfo(joInfo);
                    // A guard icon of "0" counts as none and leaves the user's guardIcon as
                    // parseUserInfo set it.
                    if (allRoomMsg.getGuardInfo() != null && !allRoomMsg.getGuardInfo().getIcon().equals("0")) {
                        allRoomMsg.getUserInfo().setGuardIcon(allRoomMsg.getGuardInfo().getIcon());
                    }

                    int carId = jo.optInt("carId");
                    allRoomMsg.setCarId(carId);

                    int joinPlace = jo.optInt("joinPlace");
                    allRoomMsg.setJoinPlace(joinPlace);

                    // The same type value sets both the message type and the level-up type.
                    int type = jo.optInt("type");
                    allRoomMsg.setType(type);
                    allRoomMsg.setLevelUpType(type);
                    allRoomMsg.setMsgType(cometProtocol);

                    String content = jo.optString("msg");
                    allRoomMsg.setContent(content);

                    int combo = jo.optInt("combo");
                    allRoomMsg.setCombo(combo);

                    int gets = jo.optInt("gets");
                    allRoomMsg.setGets(gets);

                    int giftNum = jo.optInt("count");
                    allRoomMsg.setGiftNum(giftNum);

                    int manage = jo.optInt("manage");
                    allRoomMsg.setManage(manage);

                    // The hide flag, default false, is stored through setEnabled.
                    boolean isHide = jo.optBoolean("hide", false);
                    allRoomMsg.setEnabled(isHide);

                    // Target user of the message; both fields are empty strings when the JSON has
                    // no dstuid or dstNickname.
                    UserInfo dstUserInfo = new UserInfo();
                    dstUserInfo.setUid(jo.optString("dstuid"));
                    dstUserInfo.setNickname(jo.optString("dstNickname"));
                    allRoomMsg.setDstUser(dstUserInfo);
                    postToMain(allRoomMsg);
                    break;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Builds a USER_ENTER message for the local user from UserSession and from LocalDataStore
     * entries keyed by a name plus UserSession.phone; the packet's body is only logged. type
     * starts at 1, becomes 3 when the vip icon is not "0", and becomes 2 when the guard icon is
     * not "0", so a guard icon overrides a vip icon. joinPlace is 1 without a guard icon and 2
     * with one; for example, vipIcon "5" with guardIcon "0" gives type 3 and joinPlace 1.
     */
    private void handleRoomEnter(ByteBuffer byteBuffer) {
        String appKey = readString(byteBuffer); // appKey
        String roomOwner = readString(byteBuffer); // roomOwner
        String body = readString(byteBuffer);
        LogUtils.logInfo("chatClient", "body : " + body);

        LiveMsg liveMsg = new LiveMsg();
        UserInfo enterUser = new UserInfo();
        enterUser.setUid(UserSession.uid);
        enterUser.setNickname(UserSession.nickname);
        enterUser.setUserLevel(UserSession.userLevel);
        enterUser.setHeadimage(UserSession.headImage);
        enterUser.setBadges(UserSession.badges);
        // A stored sort value is parsed as an integer only when it is non-empty; otherwise the
        // user keeps its default sort.
        String sort = LocalDataStore.getInstance().getString("sort"+UserSession.phone);
        if(!StringUtils.isEmpty(sort)){
            enterUser.setSort(Integer.valueOf(sort));
        }
        liveMsg.setType(1);
        String carIdStr = LocalDataStore.getInstance().getString("carId"+UserSession.phone);
        // An empty stored car id counts as 0.
        int carId = StringUtils.isEmpty(carIdStr)?0:Integer.valueOf(carIdStr);
        liveMsg.setCarId(carId);
        VipInfo vipInfo = new VipInfo();
        vipInfo.setVipIcon(LocalDataStore.getInstance().getString("vipIcon"+UserSession.phone));
        liveMsg.setVipInfo(vipInfo);
        if(!vipInfo.getVipIcon().equals("0")) {
            enterUser.setVipInfo(vipInfo);
            liveMsg.setType(3);
        }

        // VipOrGuardInfo is an inner class of LiveMsg, so a throwaway LiveMsg is needed to create
        // it.
        LiveMsg.VipOrGuardInfo joInfo = (new LiveMsg()).new VipOrGuardInfo();
        joInfo.setIcon(LocalDataStore.getInstance().getString("guardIcon"+UserSession.phone));
        joInfo.setJoinEffects(LocalDataStore.getInstance().getString("joinEffects"+UserSession.phone));
        if(joInfo.getIcon().equals("0")){
            liveMsg.setJoinPlace(1);
        }else {
            liveMsg.setJoinPlace(2);
            liveMsg.setType(2);
        }
        liveMsg.setGuardInfo(joInfo);
        liveMsg.setMsgType(LiveMsg.USER_ENTER);
        liveMsg.setUserInfo(enterUser);
        // An empty GiftBean is attached rather than leaving the gift unset.
        liveMsg.setGift(new GiftBean());

        postToMain(liveMsg);
    }

    /**
     * Parses a one-to-one push whose JSON cometProtocol selects the case. The LiveMsg constant
     * checks run before the literal numbers, so a constant takes precedence if it equals one of
     * them. LINK_INVITE, 999, 996 and 240 return early after posting in their own way.
     * PRIVATE_MESSAGE, 100, 2002, 2003 and 3003 fall through and still post a LiveMsg carrying the
     * msg text.
     */
    private void handleP2pPush(ByteBuffer byteBuffer) {
        try {
            String appKey = readString(byteBuffer); // appKey
            LogUtils.logInfo(TAG, "appKey:" + appKey);
            String body = readString(byteBuffer); // body
            LogUtils.logInfo(TAG, "p2p body:" + body);
            JSONObject jo = new JSONObject(body);
            int cometProtocol = jo.optInt("cometProtocol");
            LiveMsg liveMsg = new LiveMsg();
            UserInfo fromUser = parseUserInfo(jo);
            liveMsg.setUserInfo(fromUser);

            liveMsg.setMsgType(cometProtocol);
            if (liveMsg.getMsgType() == LiveMsg.MANAGER_CHANGED) {
                int status = jo.optInt("status");
                liveMsg.setStatus(status);
                liveMsg.setManage(jo.optInt("manage"));
            } else if (liveMsg.getMsgType() == LiveMsg.PRIVATE_MESSAGE) {
                // parsePrivateMsg saves the message through the DAO; the LiveMsg posted afterwards
                // does not carry it.
                PrivateMsgBean priMsg = parsePrivateMsg(jo);
            } else if (liveMsg.getMsgType() == LiveMsg.DYNAMIC_MESSAGE) {
                // Dynamic notices are saved as private messages, and the LiveMsg is retyped to
                // PRIVATE_MESSAGE, so listeners see both kinds the same way.
                PrivateMsgBean priMsg = parseDynamicMsg(jo);
                liveMsg.setMsgType(LiveMsg.PRIVATE_MESSAGE);
            } else if(liveMsg.getMsgType() == LiveMsg.LINK_INVITE){
                handleInviteMsg(jo, liveMsg);
                return;
            } else if (cometProtocol == 100) {
                // The balance is updated only when the push's uid matches the logged-in uid; 2002
                // and 2003 update it without that check.
                if (UserSession.uid != null && UserSession.uid.equals(jo.optString("uid"))) {
                    UserSession.setMoney(jo.optString("money"));
                    LocalDataStore.getInstance().saveUserSession();
                }
            } else if (cometProtocol == 2002) {
                UserSession.setMoney(jo.optString("money"));
                try {
                    // totalcredit goes into obj as a boxed long; optLong gives 0 when it is
                    // absent.
                    liveMsg.obj = jo.optLong("totalcredit");
                } catch (Exception e) {}

                liveMsg.setMsgType(cometProtocol);
                LocalDataStore.getInstance().saveUserSession();
            } else if (cometProtocol == 2003) {
                UserSession.setMoney(jo.optString("money"));
                LocalDataStore.getInstance().saveUserSession();
            } else if (cometProtocol == 3003) {

            } else if (cometProtocol == 999) {
                Map<String, Object> map = parseActivityMap(jo);
                liveMsg.obj = map;
                liveMsg.setMsgType(LiveMsg.ACTIVITY_START);
                // Activity-start and top-countdown pushes are delivered 5000 ms later through
                // postDelayed instead of right away.
                postDelayed(liveMsg, 5000L);
                return;
            }else if (cometProtocol == 996) {
                TopEx topEx = parseTopEx(jo);
                liveMsg.obj = topEx;
                liveMsg.setMsgType(LiveMsg.TOP_ACTIVITY_COUNTDOWN);
                postDelayed(liveMsg, 5000L);
                return;
            }else if (cometProtocol == 240) {
                if(jo.has("data")){
                    liveMsg.setMsgType(cometProtocol);
                    JSONObject data = jo.optJSONObject("data");
                    handleGameRunway(data);
                }
                return;
            }



            String content = jo.optString("msg");
            liveMsg.setContent(content);
            // Case 30 marks a change to the user's own assets. Each giftList entry becomes a
            // gid-to-num pair for GiftDao.refreshPackageGifts, and data.list, when present,
            // replaces the text content with built HTML.
            if (cometProtocol == 30) {
                LogUtils.logInfo(TAG, TAG + "cometProtocol == 30 jo : " + jo.toString());
                liveMsg.setMsgType(LiveMsg.SELF_ASSETS_CHANGE);
                JSONArray giftList = jo.optJSONArray("giftList");
                if(giftList != null){
                    HashMap<String,String> map = new HashMap<String,String>();
                    for (int i = 0;i < giftList.length();i++) {
                        // getJSONObject throws JSONException on a non-object entry; the outer
                        // catch logs it and the whole push is dropped.
                        JSONObject giftJo = giftList.getJSONObject(i);
                        if(giftJo != null && giftJo.length() > 0){
                            map.put(giftJo.optString("gid"), giftJo.optString("num"));
                        }
                    }
                    GiftDao.refreshPackageGifts(PigTvApp.getAppContext(),map);
                }
                JSONObject dataJo = jo.optJSONObject("data");
                if (dataJo != null) {
                    JSONArray array = dataJo.optJSONArray("list");
                    content = buildMessageHtml(array);
                    liveMsg.setContent(content);
                }
            }

            postToMain(liveMsg);
        } catch (JSONException e) {
            Log.e(TAG, "parse p2p push", e);
        }
    }
    /**
     * Maps the JSON body straight onto RedEnvelop with Gson, links it to the LiveMsg and posts it;
     * a parse failure is printed only in debug builds.
     */
    @Deprecated
    private void handleRedEnvelopJson(LiveMsg liveMsg, String body) {
        try {
            Gson gson = new Gson();
            RedEnvelop redEnvelope = gson.fromJson(body, RedEnvelop.class);
            redEnvelope.setLiveMsg(liveMsg);
            postToMain(redEnvelope);
        } catch (Exception e) {
            if(AppConfig.DEBUG)e.printStackTrace();
        }
    }
    /**
     * Copies the red-envelope fields with opt getters, so missing fields become 0 or "", and posts
     * the RedEnvelop. handleRoomPush still finishes and posts its LiveMsg afterwards, so one push
     * produces two events.
     */
    private void handleRedEnvelope(LiveMsg liveMsg, JSONObject jo) {
        try {
            RedEnvelop redEnvelope = new RedEnvelop();
            redEnvelope.setLiveMsg(liveMsg);
            redEnvelope.setRedEnvelopId(jo.optInt("redEnvelopId"));
            redEnvelope.setNick(jo.optString("nick"));
            redEnvelope.setBless(jo.optString("bless"));
            redEnvelope.setOwner(jo.optInt("owner"));
            redEnvelope.setType(jo.optInt("type"));
            redEnvelope.setAvatar(jo.optString("avatar"));
            postToMain(redEnvelope);
        } catch (Exception e) {
            if(AppConfig.DEBUG)e.printStackTrace();
        }
    }

    /**
     * Reads, in this fixed order, three readUTF strings, a status byte and a fourth string. A
     * status of 0 with UserSession.phone set both calls LiveRequest.enterRoom and joins through
     * the connection.
     */
    private void handleRoomStatusSync(DataInputStream dataInputStream) {
        try {
            String appKey = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "appKey:" + appKey);
            String roomOwner = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "roomOwner is:" + roomOwner);
            String clientId = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "clientId is:" + clientId);
            byte status = dataInputStream.readByte();
            LogUtils.logInfo(TAG, "room status:" + status);
            String svrRoomOwner = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "svr roomOwner is:" + svrRoomOwner);

            if(UserSession.phone != null && status == 0){
                LiveRequest.enterRoom(UserSession.phone);
                callback.joinRoom(UserSession.phone);
            }
        } catch (IOException e) {
            LogUtils.logError(TAG, "parse sync room status", e);
            e.printStackTrace();
        }
    }


    /**
     * Reads five readUTF strings: appKey, room owner, uid, a JSON user object and the chat text.
     * The JSON fills the sender, whose uid is then overwritten by the separate uid field, and a
     * PUBLIC_CHAT message is posted.
     */
    private void handlePubChat(DataInputStream dataInputStream) {
        try {
            String appKey = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "appKey:" + appKey);
            String roomOwner = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "roomOwner:" + roomOwner);
            String uid = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "uid:" + uid);
            String userInfo = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "extra:" + userInfo);
            String content = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "content:" + content);
            JSONObject jo = new JSONObject(userInfo);

            LiveMsg liveMsg = new LiveMsg();
            UserInfo user = parseUserInfo(jo);
            user.setUid(uid);
            liveMsg.setUserInfo(user);

            liveMsg.setContent(content);

            liveMsg.setMsgType(LiveMsg.PUBLIC_CHAT);
            postToMain(liveMsg);
        } catch (IOException e) {
            Log.e(TAG, "parse pub chat", e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e(TAG, "parse pub chat", e);
        }
    }

    /**
     * Reads the same five fields as handlePubChat, but by hand: each is a big-endian short length
     * followed by that many bytes, decoded with the platform default charset. It is also called
     * from handleRoomPush for cometProtocol 777. Any exception, including BufferUnderflowException
     * from a length that runs past the end, drops the message after logging.
     */
    private void handlePubChatRaw(ByteBuffer buffer){
        try {
            int len = buffer.getShort();
            byte[] appKeyBuf = new byte[len];
            buffer.get(appKeyBuf);
            len = buffer.getShort();
            byte[] roomOwnerBuf = new byte[len];
            buffer.get(roomOwnerBuf);
            len = buffer.getShort();
            byte[] uidBuf = new byte[len];
            buffer.get(uidBuf);
            len = buffer.getShort();
            byte[] userInfoBuf = new byte[len];
            buffer.get(userInfoBuf);
            len = buffer.getShort();
            byte[] contentBuf = new byte[len];
            buffer.get(contentBuf);

            String uid = new String(uidBuf);
            String userInfo = new String(userInfoBuf);
            String content = new String(contentBuf);

            LogUtils.logInfo(TAG, "appKey:" + new String(appKeyBuf));
            LogUtils.logInfo(TAG, "content:" + new String(contentBuf));
            LogUtils.logInfo(TAG, "extra:" + new String(userInfoBuf));
            LogUtils.logInfo(TAG, "uid:" + uid);
            JSONObject jo = new JSONObject(userInfo);

            LiveMsg liveMsg = new LiveMsg();
            UserInfo user = parseUserInfo(jo);
            user.setUid(uid);
            liveMsg.setUserInfo(user);
            liveMsg.setContent(content);
            liveMsg.setMsgType(LiveMsg.PUBLIC_CHAT);
            postToMain(liveMsg);
        } catch (Exception e) {
            Log.e(TAG, "parse pub chat", e);
            e.printStackTrace();
        }
    }

    /**
     * Reads appKey, room owner and a JSON body, then fills a LiveMsg with the sender, gift, vip,
     * guard, car and join data shared by all room pushes before cometProtocol adjusts it. Some
     * numbers are remapped to LiveMsg constants before being stored as msgType. Some cases post
     * their own object and return, and the rest fall through to the shared fields and a single
     * post at the end.
     */
    private void handleRoomPush(ByteBuffer byteBuffer) {
        try {
            String appKey = readString(byteBuffer);
            LogUtils.logInfo(TAG, "appKey:" + appKey);
            String roomOwner = readString(byteBuffer);
            LogUtils.logInfo(TAG, "roomOwner:" + roomOwner);
            String body = readString(byteBuffer); // body
            LogUtils.logInfo(TAG, "body:" + body);

            JSONObject jo = new JSONObject(body);
            LiveMsg liveMsg = new LiveMsg();
            UserInfo sender = parseUserInfo(jo);
            liveMsg.setUserInfo(sender);
            GiftBean gift = parseGiftBean(jo);
            liveMsg.setGift(gift);
            long rq = jo.optInt("rq");
            liveMsg.setPopularity(rq);

            VipInfo vipInfo = parseVipInfo(jo);
            liveMsg.setVipInfo(vipInfo);
            if(liveMsg.getVipInfo() != null) {
                liveMsg.getUserInfo().setVipInfo(liveMsg.getVipInfo());
            }

            LiveMsg.VipOrGuardInfo joInfo = parseGuardInfo(jo);
            liveMsg.setGuardInfo(joInfo);
            if(liveMsg.getGuardInfo() != null && !liveMsg.getGuardInfo().getIcon().equals("0")) {
                liveMsg.getUserInfo().setGuardIcon(liveMsg.getGuardInfo().getIcon());
            }

            int carId = jo.optInt("carId");
            liveMsg.setCarId(carId);

            int joinPlace = jo.optInt("joinPlace");
            liveMsg.setJoinPlace(joinPlace);

            int cometProtocol = jo.optInt("cometProtocol");
            int type = jo.optInt("type");

            liveMsg.setType(type);
            // Case 11 becomes ANCHOR_LEAVE for type 1 and ANCHOR_BACK for type 2; any other type
            // keeps 11.
            if (cometProtocol == 11) {
                if (type == 1) {
                    cometProtocol = LiveMsg.ANCHOR_LEAVE;
                } else if (type == 2) {
                    cometProtocol = LiveMsg.ANCHOR_BACK;
                }
            } else if (cometProtocol == 17) {
                int status = jo.optInt("status");
                if (status == 1) {
                    cometProtocol = LiveMsg.GAGGED;
                } else if (status == 2) {
                    cometProtocol = 19;
                }
                liveMsg.obj = parseSrcUser(jo);
            } else if (cometProtocol == 19) {
                cometProtocol = LiveMsg.KICKED;
                liveMsg.obj = parseSrcUser(jo);
            } else if (cometProtocol == 20) {
                int status = jo.optInt("status");
                liveMsg.setStatus(status);
            } else if (cometProtocol == 100) {

            } else if (cometProtocol == 111) {
                // Cases 111 and 110 post a RedEnvelop through handleRedEnvelope, then continue, so
                // the LiveMsg is also posted.
                handleRedEnvelope(liveMsg, jo);
            } else if (cometProtocol == 110) {
                handleRedEnvelope(liveMsg, jo);
            } else if (cometProtocol == 27) {
                // Case 27 posts a LiveAskInvite instead of this LiveMsg.
                handleInviteAck(jo);
                return;
            } else if (cometProtocol == 300) {
                // Case 300 is consumed without posting anything.
                return;
            } else if (cometProtocol == 2000) {
                RouletteInfo rouletteInfo = new RouletteInfo();
                rouletteInfo.setOn(jo.optBoolean("on"));
                liveMsg.obj = rouletteInfo;

            } else if (cometProtocol == 3000) {

            } else if (cometProtocol == 3001){
                PKResult pkResult = parsePkResult(jo);
                liveMsg.obj = pkResult;

            } else if (cometProtocol == 3002) {
                PKResult pkResult = parseFullPkResult(jo);
                liveMsg.obj = pkResult;

            } else if (cometProtocol == 3003) {

            } else if (cometProtocol == 1000) {

                // Unlike parsePrizeNotify, res is read with getLong, so a push without res throws
                // JSONException and is dropped by the outer catch; durOpen and show are not read
                // here.
                PrizeNotify prizeNotify = new PrizeNotify();
                prizeNotify.setDesc(jo.optString("desc"));
                prizeNotify.setDurHide(jo.optLong("durHide"));
                prizeNotify.setPrize(jo.optString("prize"));
                prizeNotify.setRes(jo.getLong("res"));
                LogUtils.logInfo(TAG, "prize : " + prizeNotify.toString());

                liveMsg.setMsgType(1000);
                liveMsg.obj = prizeNotify;
                postToMain(liveMsg);
                return;
            } else if (cometProtocol == 999) {
                try {
                    Map map = parseActivityMap(jo);
                    if (map != null && map.get("status") != null) {
                        boolean isShow = (Boolean) map.get("status");
                        if (isShow) {
                            liveMsg.setMsgType(LiveMsg.ACTIVITY_START);
                        } else {
                            liveMsg.setMsgType(LiveMsg.ACTIVITY_END);
                        }
                        liveMsg.obj = map;
                        postToMain(liveMsg);
                    }
                } catch (Exception e) {
                    if(AppConfig.DEBUG)e.printStackTrace();
                }
                return;
            } else if (cometProtocol == 998) {
                int gid = jo.optInt("gid");
                GiftBean giftBean = new GiftBean();
                giftBean.setId(gid);
                liveMsg.setGift(giftBean);
            }else if (cometProtocol == 996) {
                TopEx topEx = parseTopEx(jo);
                liveMsg.obj = topEx;
            }else if (cometProtocol == 888) {
                ActRoomInfoNotice actRoomNotice = parseActRoomNotice(jo);
                liveMsg.obj = actRoomNotice;
            }else if (cometProtocol == 889) {
                ActRoomInfo actRoomInfo = parseActRoomInfo(jo);
                liveMsg.obj = actRoomInfo;
            } else if (cometProtocol == 777) {
                // Case 777 reads the chat fields from where the buffer now stands, right after the
                // body string.
                handlePubChatRaw(byteBuffer);
                return;
            }

            // Every case still in play gets these shared fields, with opt getters giving 0, false
            // or "" for anything absent.
            liveMsg.setLevelUpType(type);
            liveMsg.setMsgType(cometProtocol);

            String content = jo.optString("msg");
            liveMsg.setContent(content);

            int combo = jo.optInt("combo");
            liveMsg.setCombo(combo);

            int gets = jo.optInt("gets");
            liveMsg.setGets(gets);

            int giftNum = jo.optInt("count");
            liveMsg.setGiftNum(giftNum);

            int manage = jo.optInt("manage");
            liveMsg.setManage(manage);

            boolean isHide = jo.optBoolean("hide",false);
            liveMsg.setEnabled(isHide);

            // Cases 25 and 12 replace the content with HTML built from data, and case 25 also
            // builds luckyMsg from the luckyMsg array.
            if (cometProtocol == 25) {
                JSONArray data_j = jo.optJSONArray("data");
                String str_content = buildMessageHtml(data_j);
                liveMsg.setContent(str_content);
                JSONArray luckny_j = jo.optJSONArray("luckyMsg");
                String str_luckny = buildMessageHtml(luckny_j);
                liveMsg.setLuckyMsg(str_luckny);
            } else if (cometProtocol == 12) {
                JSONArray array = jo.optJSONArray("data");
                String str_content = buildMessageHtml(array);
                liveMsg.setContent(str_content);
            } else if (cometProtocol == 31) {
                LogUtils.logInfo("answerAvailable","answerAvailable  cometProtocol = TYPE_MSG_GUARD_ON   : " + jo.toString());

                // getJSONObject and getInt throw JSONException when data or tid is missing, and
                // the outer catch then drops the whole push. Otherwise the message becomes
                // GUARD_ON, with creditTotal in gets, nickname in luckyMsg and tid as the gift id.
                JSONObject data = jo.getJSONObject("data");
                if (data != null) {
                    liveMsg.setMsgType(LiveMsg.GUARD_ON);
                    liveMsg.setGets(jo.optInt("creditTotal"));
                    liveMsg.setLuckyMsg(jo.optString("nickname"));
                    JSONArray array = data.optJSONArray("list");
                    String str_content = buildMessageHtml(array);
                    liveMsg.setContent(str_content);
                    GiftBean gift1 = new GiftBean();
                    gift1.setId(jo.getInt("tid"));
                    liveMsg.setGift(gift1);
                }
            } else if (cometProtocol == 32) {
                // The uid is compared as text with the session uid, so uid 123 matches "123". A
                // match stores the new money and posts BALANCE_CHANGED. The winMsg groups are then
                // posted through handleWinMessages, and this LiveMsg is not posted.
                if (jo.has("uid") && jo.has("money")) {
                    long uid = jo.optLong("uid");
                    long money = jo.optLong("money");
                    if (("" + uid).equals(UserSession.uid)) {
                        UserSession.setMoney("" + money);
                        postToMain(new LiveEvent(LiveEvent.BALANCE_CHANGED));
                    }
                }
                JSONArray array = jo.optJSONArray("winMsg");
                handleWinMessages(array);
                return;
            } else if (cometProtocol == 997) {
                liveMsg.setGets(jo.optInt("creditTotal"));
            } else if (cometProtocol == 890) {
                liveMsg.setGets(jo.optInt("all"));
            }


            UserInfo dstUserInfo = new UserInfo();
            dstUserInfo.setUid(jo.optString("dstuid"));
            dstUserInfo.setNickname(jo.optString("dstNickname"));
            liveMsg.setDstUser(dstUserInfo);

            // These static counters on LiveRequest are overwritten by every room push that reaches
            // this point, and become 0 when a field is absent.
            LiveRequest.creditTotal = jo.optInt("creditTotal");
            LiveRequest.persontimes = jo.optInt("persontimes");
            LiveRequest.roomlikes = jo.optInt("roomLikes");
            LiveRequest.timeslong = jo.optInt("timeslong");

            postToMain(liveMsg);
        } catch (JSONException e) {
            Log.e(TAG, "parse room push", e);
        }
    }

    /**
     * Copies the PK fields with opt getters, so absent fields become 0 or ""; the returned object
     * is never null.
     */
    private PKResult parsePkResult(JSONObject jo) {
        PKResult pkResult = new PKResult();
        try {
            pkResult.setPkid(jo.optInt("pkid"));
            pkResult.setFromcredit(jo.optInt("fromcredit"));
            pkResult.setTocredit(jo.optInt("tocredit"));
            pkResult.setFromanchoruid(jo.optInt("fromanchoruid"));
            pkResult.setToanchoruid(jo.optInt("toanchoruid"));
            pkResult.setFromanchorLevel(jo.optInt("fromanchorLevel"));
            pkResult.setToanchorLevel(jo.optInt("toanchorLevel"));
            pkResult.setFromnickname(jo.optString("fromnickname"));
            pkResult.setFromheadpic(jo.optString("fromheadpic"));
            pkResult.setTonickname(jo.optString("tonickname"));
            pkResult.setToheadpic(jo.optString("toheadpic"));
            pkResult.setRemainSecond(jo.optLong("remainSecond"));
            pkResult.setPkvalue(jo.optInt("pkvalue"));
            pkResult.setIsroulette(jo.optString("isroulette"));
            pkResult.setRouletteindex(jo.optString("rouletteindex"));
            pkResult.setRoulettecontent(jo.optString("roulettecontent"));
            pkResult.setRouletteurl(jo.optString("rouletteurl"));
        } catch (Exception e) {}
        return pkResult;
    }
    /**
     * Reads the same fields as parsePkResult, plus the win flag, price, weekly and total win, fail
     * and streak counts, each side's free and ban-day state, and the punishment duration.
     */
    private PKResult parseFullPkResult(JSONObject jo) {
        PKResult pkResult = new PKResult();
        try {
            pkResult.setPkid(jo.optInt("pkid"));
            pkResult.setFromcredit(jo.optInt("fromcredit"));
            pkResult.setTocredit(jo.optInt("tocredit"));
            pkResult.setFromanchoruid(jo.optInt("fromanchoruid"));
            pkResult.setToanchoruid(jo.optInt("toanchoruid"));
            pkResult.setFromanchorLevel(jo.optInt("fromanchorLevel"));
            pkResult.setToanchorLevel(jo.optInt("toanchorLevel"));
            pkResult.setFromnickname(jo.optString("fromnickname"));
            pkResult.setFromheadpic(jo.optString("fromheadpic"));
            pkResult.setTonickname(jo.optString("tonickname"));
            pkResult.setToheadpic(jo.optString("toheadpic"));
            pkResult.setRemainSecond(jo.optLong("remainSecond"));
            pkResult.setPkvalue(jo.optInt("pkvalue"));
            pkResult.setIsroulette(jo.optString("isroulette"));
            pkResult.setRouletteindex(jo.optString("rouletteindex"));
            pkResult.setRoulettecontent(jo.optString("roulettecontent"));
            pkResult.setRouletteurl(jo.optString("rouletteurl"));
            pkResult.setWin(jo.optInt("win"));
            pkResult.setPrice(jo.optInt("price"));
            pkResult.setThisweekwinnum(jo.optInt("thisweekwinnum"));
            pkResult.setThisweekfailnum(jo.optInt("thisweekfailnum"));
            pkResult.setThisweekwinstreak(jo.optInt("thisweekwinstreak"));
            pkResult.setTotalwin(jo.optInt("totalwin"));
            pkResult.setTotalfail(jo.optInt("totalfail"));
            pkResult.setTotalwinstreak(jo.optInt("totalwinstreak"));

            pkResult.setFromisfree(jo.optBoolean("fromisfree"));
            pkResult.setFrombandays(jo.optInt("frombandays"));
            pkResult.setToisfree(jo.optBoolean("toisfree"));
            pkResult.setTobandays(jo.optInt("tobandays"));
            pkResult.setPunishduration(jo.optInt("punishduration"));
        } catch (Exception e) {}
        return pkResult;
    }

    /**
     * Concatenates one fragment per array element. An entry with gid becomes an img tag with the
     * gift cover path, and is skipped when no cover path exists; an entry with uid becomes a font
     * tag with its nickname; any other entry becomes a font tag with its name. Color and text are
     * HTML-encoded. For [{"uid":1,"nickname":"A","color":"#f00"},{"name":"hi","color":"#000"}] the
     * result is <font color="#f00">A</font><font color="#000">hi</font>, and a null array gives
     * "".
     */
    private String buildMessageHtml(JSONArray array) {
        String content = "";
        String fontHtml = "<font color=\"%s\">%s</font>";
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo.has("gid")) {
                    int gid = jo.optInt("gid");
                    String filePath = GiftManager.getInstance().getCoverPath(
                            String.valueOf(gid));
                    if (!TextUtils.isEmpty(filePath)) {
                        String imgUri = String.format("<img src=\"%s\"/>", filePath);
                        content += imgUri;
                    }
                } else if (jo.has("uid")) {
                    String name = jo.optString("nickname");
                    String color = jo.optString("color");
                    content += String.format(fontHtml, TextUtils.htmlEncode(color), TextUtils.htmlEncode(name));
                } else {
                    String message = jo.optString("name");
                    String color = jo.optString("color");
                    content += String.format(fontHtml, TextUtils.htmlEncode(color), TextUtils.htmlEncode(message));
                }
            }
        }
        return content;
    }

    /**
     * Treats each element as an inner array of fragments, builds them into HTML the same way as
     * buildMessageHtml, and posts one WIN_MESSAGE per inner array. A non-array element or a
     * non-object fragment returns at once, so groups already posted stay posted and later ones are
     * skipped.
     */
    private void handleWinMessages(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONArray ja = array.optJSONArray(i);
            if (ja == null) {
                return;
            }
            LiveMsg msg = new LiveMsg();
            msg.setMsgType(LiveMsg.WIN_MESSAGE);
            String fontHtml = "<font color=\"%s\">%s</font>";
            String content = "";
            for (int j = 0; j < ja.length(); j++) {
                JSONObject jo = ja.optJSONObject(j);
                if (jo == null) {
                    return;
                }
                if (jo.has("gid")) {
                    int gid = jo.optInt("gid");
                    String filePath = GiftManager.getInstance().getCoverPath(
                            String.valueOf(gid));
                    if (!TextUtils.isEmpty(filePath)) {
                        String imgUri = String.format("<img src=\"%s\"/>", filePath);
                        content += imgUri;
                    }
                } else if (jo.has("uid")) {
                    String name = jo.optString("nickname");
                    String color = jo.optString("color");
                    content += String.format(fontHtml, TextUtils.htmlEncode(color), TextUtils.htmlEncode(name));
                } else {
                    String message = jo.optString("name");
                    String color = jo.optString("color");
                    content += String.format(fontHtml, TextUtils.htmlEncode(color), TextUtils.htmlEncode(message));
                }
            }
            msg.setContent(content);
            postToMain(msg);
        }
    }

    /**
     * Works like handleWinMessages but takes the groups from data.list and posts GAME_RUNWAY
     * messages; null data or a missing list posts nothing.
     */
    private void handleGameRunway(JSONObject data) {
        if (data != null && data.has("list")) {
            JSONArray array = data.optJSONArray("list");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONArray ja = array.optJSONArray(i);
                if (ja == null) {
                    return;
                }
                LiveMsg msg = new LiveMsg();
                msg.setMsgType(LiveMsg.GAME_RUNWAY);
                String fontHtml = "<font color=\"%s\">%s</font>";
                String content = "";
                for (int j = 0; j < ja.length(); j++) {
                    JSONObject jo = ja.optJSONObject(j);
                    if (jo == null) {
                        return;
                    }
                    if (jo.has("gid")) {
                        int gid = jo.optInt("gid");
                        String filePath = GiftManager.getInstance()
                                .getCoverPath(String.valueOf(gid));
                        if (!TextUtils.isEmpty(filePath)) {
                            String imgUri = String.format("<img src=\"%s\"/>",
                                    filePath);
                            content += imgUri;
                        }
                    } else if (jo.has("uid")) {
                        String name = jo.optString("nickname");
                        String color = jo.optString("color");
                        content += String.format(fontHtml, TextUtils.htmlEncode(color), TextUtils.htmlEncode(name));
                    } else {
                        String message = jo.optString("name");
                        String color = jo.optString("color");
                        content += String.format(fontHtml, TextUtils.htmlEncode(color), TextUtils.htmlEncode(message));
                    }
                }
                LogUtils.logInfo(TAG, "game ret runway : " + content);
                msg.setContent(content);
                postToMain(msg);
            }
        }
    }
    /**
     * A readUTF version of the world push's banner case: it reads appKey and a JSON body, and
     * posts a BannerNotice only for cometProtocol 4100.
     */
    private void handleBannerStream(DataInputStream dataInputStream){
        try {
            String appKey = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "appKey:" + appKey);
            String body = dataInputStream.readUTF();
            LogUtils.logInfo(TAG, "world push body:" + body);

            JSONObject jo = new JSONObject(body);
            int cometProtocol = jo.optInt("cometProtocol");
            if(cometProtocol == 4100){
                /**
                 *
                 *横幅通知
                 *
                 */
                BannerNotice bannerNotice = new BannerNotice();
                bannerNotice.content = jo.optString("content");
                bannerNotice.count = jo.optInt("count");
                bannerNotice.speed = jo.optInt("speed");
                postToMain(bannerNotice);
            }
        } catch (IOException e) {
            Log.e(TAG, "parse world push", e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e(TAG, "parse world push", e);
        }
    }

    /**
     * Case 4100 posts a BannerNotice with content, count and speed, and 40 asks SocialRequest for
     * offline messages. Case 42 shows a system notification directly instead of posting an event,
     * and 4000, 4200 and 4300 are read and ignored.
     */
    private void handleWorldPush(ByteBuffer byteBuffer) {
        try {
            String appKey = readString(byteBuffer);
            LogUtils.logInfo(TAG, "appKey:" + appKey);
            String body = readString(byteBuffer);
            LogUtils.logInfo(TAG, "world push body:" + body);

            JSONObject jo = new JSONObject(body);
            int cometProtocol = jo.optInt("cometProtocol");
            if(cometProtocol == 4100){
                /**
                 *
                 *横幅通知
                 *
                 */
                BannerNotice bannerNotice = new BannerNotice();
                bannerNotice.content = jo.optString("content");
                bannerNotice.count = jo.optInt("count");
                bannerNotice.speed = jo.optInt("speed");
                postToMain(bannerNotice);
            }else if(cometProtocol == 4000){

            }else if(cometProtocol == 4300){

            }else if(cometProtocol == 4200){

            }else if(cometProtocol == 40){
                SocialRequest.getOfflineMsg();
            }else if(cometProtocol == 42){

                SystemNotice notice = new SystemNotice();
                notice.setTitle(jo.optString("title"));
                notice.setContent(jo.optString("content"));
                notice.setIcon(jo.optString("icon"));
                NotificationUtils.showSystemNotice(PigTvApp.getAppContext(), notice);
            }

        } catch (JSONException e) {
            Log.e(TAG, "parse world push", e);
        }
    }

    /**
     * Always returns a VipOrGuardInfo; the icon and join effects are set only when a guardInfo
     * object is present.
     */
    private LiveMsg.VipOrGuardInfo parseGuardInfo(JSONObject jo) {
        LiveMsg liveMsg = new LiveMsg();
        LiveMsg.VipOrGuardInfo joInfo = liveMsg.new VipOrGuardInfo();
        JSONObject guardJo = jo.optJSONObject("guardInfo");
        if(guardJo != null){
            joInfo.setIcon(guardJo.optString("guardIcon"));
            joInfo.setJoinEffects(guardJo.optString("joinEffects"));
        }
        return joInfo;
    }



    /**
     * Always returns a VipInfo; the icon is set only when a nested vipInfo object exists.
     */
    private VipInfo parseVipInfo(JSONObject jo) {
        VipInfo vipInfo = new VipInfo();
        JSONObject vipJo = jo.optJSONObject("vipInfo");
        if(vipJo != null){
            vipInfo.setVipIcon(vipJo.optString("vipIcon"));
        }
        return vipInfo;
    }

    /**
     * The avatar field feeds both the head image and the live image. vipIcon and guardIcon are
     * read from the top level, and badges only when it is an array, where non-numeric entries
     * become 0.
     */
    private UserInfo parseUserInfo(JSONObject jo) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(jo.optString("uid"));
        userInfo.setHeadimage(jo.optString("avatar"));
        userInfo.setNickname(jo.optString("nickname"));
        userInfo.setSex(jo.optBoolean("sex"));
        userInfo.setUserLevel(jo.optString("level"));
        userInfo.setFollow(jo.optBoolean("bFollow"));
        userInfo.setDomain(jo.optString("videoDomain"));
        userInfo.setLivimage(jo.optString("avatar"));
        userInfo.setSort(jo.optInt("sort"));

        JSONArray array = jo.optJSONArray("badges");
        if(array != null){
            ArrayList<Integer> badges = new ArrayList<>();
            for(int j=0;j<array.length();j++){
                badges.add(array.optInt(j));
            }
            userInfo.setBadges(badges);
        }
        VipInfo vipInfo = new VipInfo();
        vipInfo.setVipIcon(jo.optString("vipIcon"));
        userInfo.setVipInfo(vipInfo);
        userInfo.setGuardIcon(jo.optString("guardIcon"));
        return userInfo;
    }
    /**
     * Fills the anchor from anchoruid and anchorName, writing the name through both setNickname
     * and setNickName, and uses avatar as the live image.
     */
    private UserInfo parseAnchorInfo(JSONObject jo) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(jo.optString("anchoruid"));
        userInfo.setNickname(jo.optString("anchorName"));
        userInfo.setNickName(jo.optString("anchorName"));
        userInfo.setLivimage(jo.optString("avatar"));
        return userInfo;
    }

    /**
     * The JSON type becomes the gift level here, while room pushes also use the same field as the
     * message type.
     */
    private GiftBean parseGiftBean(JSONObject jo) {
        GiftBean gift = new GiftBean();
        gift.setId(jo.optInt("gid"));
        gift.setGiftLevel(jo.optInt("type"));
        gift.setName(jo.optString("name"));
        gift.setStamp(jo.optLong("stamp"));
        return gift;
    }

    /**
     * Builds an unread private message with chat type 1, owned by the session uid, and raises a
     * negative msgType to 0. It saves the message through PigTvApp's DAO and returns it;
     * Long.parseLong needs UserSession.uid to hold a number.
     */
    private PrivateMsgBean parsePrivateMsg(JSONObject jo) {
        PrivateMsgBean priMsg = new PrivateMsgBean();
        priMsg.setChatType(1);

        priMsg.setHeadimage(jo.optString("headimage"));
        priMsg.setUid(jo.optLong("uid"));
        priMsg.setSex(jo.optBoolean("sex"));
        priMsg.setLevel(jo.optInt("level"));
        priMsg.setNickname(jo.optString("nickname"));
        priMsg.setRelation(jo.optInt("relation"));
        priMsg.setMsgId(jo.optLong("msgId"));
        priMsg.setSendtime(jo.optLong("sendtime"));
        priMsg.setMsg(jo.optString("msg"));

        priMsg.setIsRead(0);
        priMsg.setMsgType(jo.optInt("msgType"));
        if (priMsg.getMsgType() < 0) {
            priMsg.setMsgType(0);
        }
        priMsg.setGid(jo.optInt("gid"));
        priMsg.setOwnerId(Long.parseLong(UserSession.uid));

        PigTvApp.getDao().saveMsg(priMsg);
        LogUtils.logInfo(TAG, "解析并保存私信消息:" + priMsg.toString());
        return priMsg;
    }

    /**
     * Returns null without saving when no user is logged in or when the notice comes from the user
     * themself; Long.valueOf is unboxed there, so the comparison is numeric. Otherwise it builds
     * an unread message with msgType 6 and relation 3, owned by the session uid, using a
     * millisecond msgId and a send time in seconds, so 12,345,678 ms gives 12,345. The HTML text
     * is chosen by data.type, and any other type saves an empty message.
     */
    private PrivateMsgBean parseDynamicMsg(JSONObject jo) {
        LogUtils.logInfo("ChatReceiver", "ChatReceiver parseDynamicPriMsg jo : " + jo.toString());
        PrivateMsgBean priMsg = null;
        JSONObject msgJo = jo.optJSONObject("data");
        if(UserSession.uid == null || msgJo.optLong("uid") == Long.valueOf(UserSession.uid)){

        }else {
            priMsg = new PrivateMsgBean();
            priMsg.setOwnerId(Long.parseLong(UserSession.uid));
            priMsg.setChatType(1);
            priMsg.setMsgId(System.currentTimeMillis());
            priMsg.setHeadimage("");
            priMsg.setSex(msgJo.optBoolean("sex"));
            priMsg.setLevel(msgJo.optInt("level"));
            priMsg.setNickname(msgJo.optString("nickname"));
            priMsg.setRelation(3);
            priMsg.setSendtime(System.currentTimeMillis()/1000);

            priMsg.setIsRead(0);
            priMsg.setFeedId(jo.optString("feedId"));
            priMsg.setMsgType(6);

				/*
				 * 动态消息通知：点赞 1 评论 2 赞赏 3
				 */
            String fontHtml = "<font color=\"%s\">%s</font>";
            String msg = "";
            switch (msgJo.optInt("type")) {
                case 1:
                    msg = String.format(fontHtml, "#ff2d55", TextUtils.htmlEncode(msgJo.optString("nickname")))
                            + String.format(fontHtml, "#000000", "    点赞了 你的动态");

                    break;
                case 2:
                    msg = String.format(fontHtml, "#ff2d55", TextUtils.htmlEncode(msgJo.optString("nickname")))
                            + String.format(fontHtml, "#000000", "    评论了 你的动态");

                    break;
                case 3:
                    msg = String.format(fontHtml, "#ff2d55", TextUtils.htmlEncode(msgJo.optString("nickname")))
                            + String.format(fontHtml, "#000000", "    赞赏了 你的动态 获得")
                            + String.format(fontHtml, "#ffcc33", TextUtils.htmlEncode(msgJo.optString("zhutou")))
                            + String.format(fontHtml, "#000000", "猪币");
                    break;
            }
            priMsg.setMsg(msg);
            PigTvApp.getDao().saveMsg(priMsg);
        }
        return priMsg;
    }

    /**
     * Copies both users' fields into a LiveAskInvite and again into a VideoStream2nd, which needs
     * throwaway LiveRequest and EnterRoomRsp instances because both are inner classes. The stream
     * domain is set only when videoStream is present, and the invite is then posted.
     */
    private void handleInviteAck(JSONObject jo) {
        LogUtils.logInfo("pig_player_invite_ack", "chat receiver body : " + jo.toString());

        LiveAskInvite acceptInvite = new LiveAskInvite();
        acceptInvite.setUid(jo.optInt("uid"));
        acceptInvite.setNickname(jo.optString("nickname"));
        acceptInvite.setSex(jo.optBoolean("sex"));
        acceptInvite.setLevel(jo.optInt("level"));
        acceptInvite.setAvatar(jo.optString("avatar"));
        acceptInvite.setUid2nd(jo.optInt("uid2nd"));
        acceptInvite.setNickname2nd(jo.optString("nickname2nd"));
        acceptInvite.setSex2nd(jo.optBoolean("sex2nd"));
        acceptInvite.setLevel2nd(jo.optInt("level2nd"));
        acceptInvite.setAvatar2nd(jo.optString("avatar2nd"));
        acceptInvite.setIsJoin(jo.optInt("isJoin"));

        LiveRequest.EnterRoomRsp enterRoomRsp = new LiveRequest().new EnterRoomRsp();
        LiveRequest.EnterRoomRsp.VideoStream2nd stream2nd = enterRoomRsp.new VideoStream2nd();
        stream2nd.setHeadimage(jo.optString("avatar2nd"));
        stream2nd.setUid2nd(jo.optInt("uid2nd"));
        stream2nd.setNickname(jo.optString("nickname2nd"));
        stream2nd.setIsJoin(jo.optInt("isJoin"));
        JSONObject streamJo = jo.optJSONObject("videoStream");
        if(streamJo != null){
            stream2nd.setDomain(streamJo.optString("domain"));
        }
        acceptInvite.setVideoStream(stream2nd);

        postToMain(acceptInvite);
    }

    private void handleInviteMsg(JSONObject jo, LiveMsg liveMsg) {
        LogUtils.logInfo("pig_player_invite", "chat receiver body : " + jo.toString());

        UserInfo invUser = new UserInfo();
        invUser.setNickname(jo.optString("nickname"));
        invUser.setUid(jo.optInt("uid") + "");
        invUser.setUserLevel(jo.optInt("level") + "");
        invUser.setSex(jo.optBoolean("sex"));
        invUser.setHeadimage(jo.optString("avatar"));
        liveMsg.setUserInfo(invUser);

        // isCanncel equal to 1 marks the invite as cancelled; any other value, absent included,
        // posts LINK_INVITE_RECEIVED.
        int isCanList = jo.optInt("isCanncel");
        if(isCanList == 1){
            // cancel invite
            liveMsg.setMsgType(LiveMsg.LINK_INVITE_CANCELLED);
        }else {
            liveMsg.setMsgType(LiveMsg.LINK_INVITE_RECEIVED);
        }

        postToMain(liveMsg);
    }
    /**
     * Returns null when jo is null or winMsg is missing or empty. Otherwise it returns a GameWin
     * with one ZodiacGiftInfo per entry, each setting color, name and gift cover Uri only for the
     * keys present.
     */
    @Deprecated
    private GameWin parseZodiacWin(JSONObject jo) {
        if (jo == null) {
			LogUtils.logInfo("pig_zodiac","win error jo null");
            return null;
        }
        GameWin win = null;
        long anchorUid = jo.optLong("anchorUid");
        long money = jo.optLong("money");
        long uid = jo.optLong("money");

        if (jo.has("winMsg")) {
            JSONArray array = jo.optJSONArray("winMsg");
            if (array != null && array.length() > 0) {
                List<ZodiacGiftInfo> zodiacGiftList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject giftJo = array.optJSONObject(i);

                    ZodiacGiftInfo zodiacGiftInfo = new ZodiacGiftInfo();
                    if (giftJo.has("color")) {
                        zodiacGiftInfo.setMsgColor(giftJo.opt("color") + "");
                    }
                    if (giftJo.has("name")) {
                        zodiacGiftInfo.setMessage(giftJo.optString("name"));
                    }
                    if (giftJo.has("gid")) {
                        String filePath = GiftManager.getInstance().getCoverPath(
                                String.valueOf(giftJo.optInt("gid")));
                        Uri uri = Uri.parse(filePath);
                        zodiacGiftInfo.setGiftUri(uri);
                    }

                    zodiacGiftList.add(zodiacGiftInfo);
                }

                win = new GameWin();
                win.setGiftInfos(zodiacGiftList);
                win.setAnchorUid(anchorUid);
                win.setMoney(money);
                win.setUid(uid);
                return win;
            }
        }
        LogUtils.logInfo("pig_zodiac","win error winMsg null");
        return win;
    }



    /**
     * Copies the prize fields with opt getters, so missing values become 0, false or "".
     */
    private PrizeNotify parsePrizeNotify(JSONObject jo) {

        PrizeNotify prizeNotify = new PrizeNotify();
        prizeNotify.setDesc(jo.optString("desc"));
        prizeNotify.setDurHide(jo.optLong("durHide"));
        prizeNotify.setPrize(jo.optString("prize"));
        prizeNotify.setRes(jo.optLong("res"));
        prizeNotify.setDurOpen(jo.optLong("durOpen"));
        prizeNotify.setShow(jo.optBoolean("show"));
        LogUtils.logInfo(TAG, "prize : " + prizeNotify.toString());
        return prizeNotify;
    }

    /**
     * Returns a raw map whose status entry is always present as a Boolean, so the callers' casts
     * of it succeed. actlevels and actlevelpics are added only when they are arrays.
     */
    private Map parseActivityMap(JSONObject jo) {
        Map map = new HashMap();
        map.put("value", jo.optLong("value"));
        map.put("amname", jo.optString("amname"));
        map.put("status", jo.optBoolean("status"));
        map.put("actType",jo.optInt("actType"));
        map.put("url", jo.optString("url"));
        map.put("durOpen", jo.optLong("durOpen"));
        map.put("prize", jo.optString("prize"));
        map.put("durHide", jo.optLong("durHide"));
        map.put("curPer", jo.optDouble("curPer"));
        map.put("curValue", jo.optInt("curValue"));
        map.put("curValueAll", jo.optInt("curValueAll"));
        map.put("curDuration", jo.optInt("curDuration"));
        map.put("lucky1TmLeft", jo.optLong("lucky1TmLeft"));
        map.put("lucky2TmLeft", jo.optLong("lucky2TmLeft"));
        map.put("lucky1Pic", jo.optString("lucky1Pic"));
        map.put("lucky2Pic", jo.optString("lucky2Pic"));
        map.put("uid", jo.optString("uid"));
        map.put("headpic", jo.optString("headpic"));
        map.put("kingUrl", jo.optString("kingUrl"));
        JSONArray actlevels = jo.optJSONArray("actlevels");
        if(actlevels != null){
            List<Integer> lStr = new ArrayList<>();
            for (int i = 0; i<actlevels.length(); i++){
                lStr.add(actlevels.optInt(i));
            }
            map.put("actlevels",lStr);
        }
        JSONArray actlevelpics = jo.optJSONArray("actlevelpics");
        if(actlevelpics != null){
            List<String> lStr = new ArrayList<>();
            for (int i = 0; i<actlevelpics.length(); i++){
                lStr.add(actlevelpics.optString(i));
            }
            map.put("actlevelpics",lStr);
        }

        return map;
    }
    /**
     * Copies the top-ranking fields; missing ones become 0 or "".
     */
    private TopEx parseTopEx(JSONObject jo) {
        TopEx topEx = new TopEx();
        topEx.setTopEx(jo.optLong("topEx"));
        topEx.setType(jo.optInt("type"));
        topEx.setIcon(jo.optString("icon"));
        topEx.setIconmobile(jo.optString("iconmobile"));
        topEx.setToptitle(jo.optString("toptitle"));
        return topEx;
    }
    private ActRoomInfoNotice parseActRoomNotice(JSONObject jo) {
        ActRoomInfoNotice  notice  = new ActRoomInfoNotice();
        notice .setActRoomId(jo.optInt("actRoomId"));
        notice .setChange(jo.optBoolean("change"));
        notice .setJump(jo.optBoolean("jump"));
        notice .setMsg(jo.optString("msg"));
        return notice ;
    }

    private ActRoomInfo parseActRoomInfo(JSONObject jo) {
        ActRoomInfo actInfo = new ActRoomInfo();
        actInfo.setOpen(jo.optBoolean("open"));
        actInfo.setJionOpen(jo.optBoolean("isJionOpen"));
        return actInfo;
    }

    /**
     * Builds the acting user from the src-prefixed fields; the numeric uid and level are turned
     * into text, giving "0" when absent.
     */
    private UserInfo parseSrcUser(JSONObject jo) {
        UserInfo srcUserInfo = new UserInfo();
        srcUserInfo.setNickName(jo.optString("srcnickname"));
        srcUserInfo.setNickname(jo.optString("srcnickname"));
        srcUserInfo.setUid(jo.optInt("srcuid") + "");
        srcUserInfo.setUserLevel(jo.optInt("srclevel") + "");
        srcUserInfo.setHeadimage(jo.optString("srcavatar"));
        return srcUserInfo;
    }

    /**
     * Bound to the main looper, so Runnables posted from the reader thread run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Delivers content through ClientHolder's client on the main thread; a null content is
     * replaced with "", so every call posts something.
     */
    private void postToMain(final Object content){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 发送事件
                Object object = content == null ? "" : content;
                ClientHolder.getClient().post(object);
            }
        });
    }

    /**
     * Delivers content the same way as postToMain, after a delay of time milliseconds on the main
     * looper.
     */
    private void postDelayed(final Object content, long time){
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 发送事件
                Object object = content == null ? "" : content;
                ClientHolder.getClient().post(object);
            }
        }, time);
    }

    /**
     * 解析一个字符串
     */
    private String readString(ByteBuffer byteBuffer) {

        // Reads a big-endian short length and then that many bytes, decoded with the platform
        // default charset; for 00 03 61 62 63 it returns "abc" and advances 5 bytes. A failure
        // such as a negative length or too few bytes left is logged and yields "", and callers
        // keep reading from wherever the buffer stopped.
        try {
            short length = byteBuffer.getShort();
            byte[] bytes = new byte[length];
            byteBuffer.get(bytes);
            return new String(bytes);
        } catch (Exception e) {
            LogUtils.logError(TAG, "read string err", e);
            return "";
        }

    }


    /**
     * Turns each byte into two uppercase hex digits: a negative byte gets 256 added to land in
     * 128..255, and a value under 16 gets a leading 0. For {10, -1} the result is "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital).toUpperCase(Locale.getDefault()));
        }
        return md5str.toString();
    }
}
