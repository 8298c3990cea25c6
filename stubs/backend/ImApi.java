/*
 * Part of the stand-in for the app's backend: the IM area. It answers auth/rpctoken (a signed-in user's IM
 * credentials), and has the IM server (ImServer) push what the answers changed: a viewer's entry and exit, a gift,
 * a danmaku and a red envelope to the room, a horn to all rooms, the end of a show (the anchor's close, a super
 * manager's) to its room with the show's figures, a kick and a silence to the user concerned, link-mic asks to the
 * anchor and the anchor's answer to the room, and the private messages in a receiver's inbox to the receiver.
 * Beside them: a follow from the anchor's room to that room, a show opened to the anchor's followers, a kick to the
 * room, the anchor away and back, a room manager set or unset, a super manager's close to the anchor, a post liked,
 * commented or rewarded to its author, a guard bought and a PK begun or sent a gift to the rooms, an anchor freed from
 * the PK black room to the anchor's room; each second it settles the PKs whose time is up (ApiServer.settlePks).
 */
package backend;

import static backend.ApiServer.LOGIN_REQUIRED;
import static backend.ApiServer.obj;
import static backend.ApiServer.ok;
import static backend.ApiServer.parseInt;
import static backend.ApiServer.refused;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class ImApi implements ApiServer.Area {

    private final ApiServer api;
    private final Store store;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();

    ImApi(ApiServer api) {
        this.api = api;
        this.store = api.store;
        clock.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (store) {
                    ImApi.this.api.settlePks();
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void stop() {
        clock.shutdownNow();
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (im) {
            return null;
        }
        switch (path) {
            case "auth/rpctoken":
                return me == null ? refused(LOGIN_REQUIRED, "请先登录")
                        : ok(obj("cometCid", me.uid, "cometToken", store.cometToken(me.uid)));
            default:
                return null;
        }
    }

    @Override
    public void answered(Store.User me, String path, Map<String, String> q, Object answer) {
        if (me == null || !(answer instanceof Map) || !Integer.valueOf(200).equals(((Map<?, ?>) answer).get("code"))) {
            return;
        }
        Object body = ((Map<?, ?>) answer).get("data");
        Map<?, ?> data = body instanceof Map ? (Map<?, ?>) body : obj();
        Map<String, Object> user = user(me);
        switch (path) {
            case "room/enter":
            case "room/exit":
                user.put("cometProtocol", path.equals("room/enter") ? 1 : 7);
                api.imServer.toRoom(q.get("artistid"), user);
                break;
            case "room/sendgift":
                // To the room (anchoruid): the gift, its count and the support it brought the receiver (artistid).
                Store.User to = store.users.get(q.get("artistid"));
                Store.Gift gift = store.gifts.get(q.get("gid"));
                String roomId = q.containsKey("anchoruid") ? q.get("anchoruid") : to.uid;
                Store.Room room = store.rooms.get(roomId);
                int count = Math.max(1, parseInt(q.get("count")));
                user.putAll(obj("cometProtocol", 2, "gid", parseInt(gift.gid), "name", gift.name, "type", gift.type,
                        "count", count, "combo", parseInt(q.get("combo")), "gets", gift.price * count,
                        "rq", room == null ? 0 : room.enters, "dstuid", to.uid, "dstNickname", to.nickname,
                        "creditTotal", store.support(to.uid)));
                api.imServer.toRoom(roomId, user);
                if (Store.anchorLevel(store.support(to.uid) - gift.price * count) < to.anchorLevel) {
                    // The receiver's new anchor level, which the room reads as the level of the user pushed.
                    Map<String, Object> level = user(to);
                    level.putAll(obj("cometProtocol", 3, "type", 1, "level", String.valueOf(to.anchorLevel)));
                    api.imServer.toRoom(roomId, level);
                }
                pushPk(to.uid);
                break;
            case "room/danmaku":
                user.putAll(obj("cometProtocol", 6, "msg", q.get("msg")));
                api.imServer.toRoom(q.get("artistid"), user);
                break;
            case "room/horn":
                // To all rooms, with the room it was sent from.
                Store.User from = store.users.get(q.get("anchoruid"));
                user.putAll(obj("cometProtocol", 23, "msg", q.get("msg"), "anchoruid", from.uid,
                        "anchorName", from.nickname));
                api.imServer.toAll(user);
                break;
            case "live/sendenvelope":
                Store.Envelope envelope = store.envelopes.get((Integer) data.get("envelopid"));
                user.putAll(obj("cometProtocol", 111, "type", envelope.type, "redEnvelopId", envelope.id,
                        "nick", me.nickname, "bless", envelope.bless, "owner", parseInt(envelope.room)));
                api.imServer.toRoom(envelope.room, user);
                break;
            case "live/live":
            case "live/closeliving":
            case "live/closeroom":
            case "admin/updateUserAccountStatus":
                // A show that ended (its figures in the answer): the anchor's exit to its room, with the figures.
                if (data.containsKey("timeslong")) {
                    Store.User anchor = path.equals("live/live") ? me
                            : store.users.get(path.startsWith("admin/") ? q.get("uid") : q.get("anchoruid"));
                    Map<String, Object> exit = user(anchor);
                    exit.putAll(obj("cometProtocol", 7, "creditTotal", data.get("creditTotal"),
                            "roomLikes", data.get("roomlikes"), "timeslong", data.get("timeslong"),
                            "persontimes", data.get("persontimes")));
                    api.imServer.toRoom(anchor.uid, exit);
                    if (path.startsWith("live/close")) {
                        // Closed by a super manager: the anchor is told.
                        user.put("cometProtocol", 21);
                        api.imServer.toUser(anchor.uid, user);
                    }
                } else if ("open".equals(q.get("type"))) {
                    // On air: to each follower who has not turned its live pushes off.
                    user.putAll(obj("cometProtocol", 5, "videoDomain", api.domain(me)));
                    for (Store.User fan : store.users.values()) {
                        Store.Portal portal = store.portal(fan.uid);
                        if (fan.follows.contains(me.uid) && !portal.pushOff.contains(me.uid)
                                && !portal.pushOff.contains("0")) {
                            api.imServer.toUser(fan.uid, user);
                        }
                    }
                }
                break;
            case "live/kick":
                // To the viewer: the room and who kicked them; to the room: who was kicked by whom.
                api.imServer.send(q.get("dstuid"), 1000, ImServer.APP_KEY, q.get("anchoruid"), q.get("dstuid"),
                        me.nickname);
                Map<String, Object> kicked = user(store.users.get(q.get("dstuid")));
                kicked.putAll(obj("cometProtocol", 19, "srcuid", parseInt(me.uid), "srcnickname", me.nickname,
                        "srclevel", me.userLevel, "srcavatar", user.get("avatar")));
                api.imServer.toRoom(q.get("anchoruid"), kicked);
                break;
            case "user/follows":
                // Followed from the anchor's room: the follow line to the room.
                Store.Room followed = store.rooms.get(q.get("dstuid"));
                if ("on".equals(q.get("type")) && followed != null && followed.audience.contains(me.uid)) {
                    user.put("cometProtocol", 4);
                    api.imServer.toRoom(followed.anchor.uid, user);
                }
                break;
            case "room/switch":
                // The anchor away (type 1) and back (type 2).
                user.putAll(obj("cometProtocol", 11, "type", parseInt(q.get("type"))));
                api.imServer.toRoom(me.uid, user);
                break;
            case "live/anchormanage":
                // To the anchor's room (a manager made shows in its chat), and to the user when away from it.
                Store.User made = store.users.get(q.get("dstuid"));
                int on = "on".equals(q.get("type")) ? 1 : 0;
                Map<String, Object> manager = user(made);
                manager.putAll(obj("cometProtocol", 20, "status", on, "manage", on));
                api.imServer.toRoom(me.uid, manager);
                if (!store.rooms.containsKey(me.uid) || !store.rooms.get(me.uid).audience.contains(made.uid)) {
                    manager.put("status", 0);
                    api.imServer.toUser(made.uid, manager);
                }
                break;
            case "feed/laud":
            case "feed/reply/add":
            case "feed/reward/gift":
                // To the post's author: who liked (1), commented (2) or rewarded (3) it, and the coins given.
                Store.Post post = store.postById(q.containsKey("fid") ? q.get("fid") : q.get("feedId"));
                int type = path.equals("feed/laud") ? 1 : path.equals("feed/reply/add") ? 2 : 3;
                if (post != null && !post.uid.equals(me.uid) && (type != 1 || "1".equals(q.get("type")))) {
                    Store.Gift given = store.gifts.get(q.get("gid"));
                    long coins = type != 3 ? 0 : (long) given.price * Math.max(1, parseInt(q.get("count")));
                    api.imServer.toUser(post.uid, obj("cometProtocol", 41, "feedId", post.id, "data", obj("uid", me.uid,
                            "nickname", me.nickname, "sex", me.sex, "level", me.userLevel, "type", type,
                            "zhutou", String.valueOf(coins))));
                }
                break;
            case "mall/buy/Guard":
                // To the anchor's room: the guard line, the guard's effect and the room's support.
                Store.User guarded = store.users.get(q.get("dstuid"));
                String[] guard = store.guardPrices.get(parseInt(q.get("gid")));
                user.putAll(obj("cometProtocol", 31, "tid", parseInt(q.get("gid")),
                        "creditTotal", store.support(guarded.uid), "data", obj("list", Arrays.asList(
                                obj("uid", me.uid, "nickname", me.nickname, "color", "#FFF08C"),
                                obj("name", " 开通了 ", "color", "#FFFFFF"),
                                obj("name", guard[0], "color", "#FF6565")))));
                api.imServer.toRoom(guarded.uid, user);
                break;
            case "pk/accept":
                pushPk(me.uid);
                break;
            case "pk/unbanUid":
                // To the freed anchor's room: the lock goes, and a line says who freed it ("·": the level icon).
                user.putAll(obj("cometProtocol", 3003, "msg", "·" + me.nickname + " 用钥匙把主播救出了PK小黑屋"));
                api.imServer.toRoom(q.get("anchorUid"), user);
                break;
            case "live/silent":
                // Silenced: to the room (the viewer is told, the others see it); let speak again: to the viewer.
                if ("on".equals(q.get("type"))) {
                    Map<String, Object> silenced = user(store.users.get(q.get("dstuid")));
                    silenced.putAll(obj("cometProtocol", 17, "status", 1, "srcuid", parseInt(me.uid),
                            "srcnickname", me.nickname, "srclevel", me.userLevel, "srcavatar", user.get("avatar")));
                    api.imServer.toRoom(q.get("anchoruid"), silenced);
                } else {
                    api.imServer.send(q.get("dstuid"), 1200, ImServer.APP_KEY);
                }
                break;
            case "live/liveinvite":
                // A viewer's ask to link (or its withdrawal) to the anchor.
                if (Integer.valueOf(1).equals(data.get("isInviteOK"))) {
                    user.putAll(obj("cometProtocol", 26, "isCanncel", parseInt(q.get("isCanncel"))));
                    api.imServer.toUser(q.get("dstuid"), user);
                }
                break;
            case "live/liveackinvite":
                // The anchor's answer to the room: the viewer linked (isJoin 1) or not, with the viewer's stream.
                if (Integer.valueOf(1).equals(data.get("isAckOK"))) {
                    Store.User guest = store.users.get(q.get("dstuid"));
                    user.putAll(obj("cometProtocol", 27, "uid2nd", parseInt(guest.uid), "nickname2nd", guest.nickname,
                            "sex2nd", guest.sex, "level2nd", guest.userLevel,
                            "avatar2nd", api.picture("head/" + guest.uid),
                            "isJoin", "1".equals(q.get("isjoin")) ? 1 : 0,
                            "videoStream", obj("domain", api.domain(guest))));
                    api.imServer.toRoom(me.uid, user);
                }
                break;
            case "social/sendprivatemsg":
                Store.User receiver = store.users.get(q.get("dstuid"));
                for (Iterator<Map<String, Object>> it = receiver.inbox.iterator(); it.hasNext(); ) {
                    Map<String, Object> message = new LinkedHashMap<>(it.next());
                    message.put("cometProtocol", 22);
                    if (api.imServer.toUser(receiver.uid, message)) {
                        it.remove();
                    }
                }
                break;
            default:
                break;
        }
    }

    /** To both rooms of the anchor's PK, when one runs: the PK (3001), each room's anchor first. */
    private void pushPk(String anchorUid) {
        Store.Room room = store.rooms.get(anchorUid);
        if (room == null || room.pkWith == null) {
            return;
        }
        for (String uid : new String[]{anchorUid, room.pkWith}) {
            Map<String, Object> pk = api.pk(store.rooms.get(uid));
            pk.put("cometProtocol", 3001);
            api.imServer.toRoom(uid, pk);
        }
    }

    /** A user as the pushes carry them. */
    private Map<String, Object> user(Store.User u) {
        return obj("uid", u.uid, "nickname", u.nickname, "level", String.valueOf(u.userLevel), "sex", u.sex,
                "avatar", api.picture("head/" + u.uid));
    }
}
