/*
 * Part of the stand-in for the app's backend: the anchor's side of a live show. Going live, the
 * heartbeat and closing with the show's figures (live/liveinfo, live/live), PK invites and the PK
 * black room (pk/*), link-mic (live/liveinvite, live/liveackinvite, live/livegetroomtoken,
 * room/check2ndStream), the anchor's and the managers' tools (live/kick, live/silent,
 * live/anchormanage, room/userinfoinroom) and a super manager's (live/closeliving, live/closeroom,
 * live/openroom, admin/updateUserAccountStatus), computed from the Store.
 */
package backend;

import static backend.ApiServer.LOGIN_REQUIRED;
import static backend.ApiServer.obj;
import static backend.ApiServer.ok;
import static backend.ApiServer.page;
import static backend.ApiServer.parseInt;
import static backend.ApiServer.refused;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class LiveApi implements ApiServer.Area {

    private static final Set<String> PATHS = new HashSet<>(Arrays.asList("live/liveinfo", "live/live",
            "live/livegetroomtoken", "room/check2ndStream", "live/liveinvite", "live/liveackinvite", "live/kick",
            "live/silent", "live/anchormanage", "room/userinfoinroom", "live/closeliving", "live/closeroom",
            "live/openroom", "admin/updateUserAccountStatus", "pk/invitelist", "pk/pklist", "pk/historylist",
            "pk/accept", "pk/invite/cancel", "pk/getBanInfoByUid", "pk/unbanUid"));

    private final ApiServer server;
    private final Store store;
    /** Viewer uid -> the anchor the viewer asked to link with. */
    private final Map<String, String> linkAsks = new HashMap<>();
    /** Anchor uid -> the viewer linked with the anchor. */
    private final Map<String, String> links = new HashMap<>();
    /** Room id -> the token of its link-mic conference. */
    private final Map<String, String> roomTokens = new HashMap<>();

    LiveApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (im || !PATHS.contains(path)) {
            return null;
        }
        settlePks();
        Store.Room room = me == null ? null : store.rooms.get(me.uid);
        switch (path) {
            case "room/check2ndStream":
                String linked = links.get(q.get("roomid"));
                Store.User guest = linked == null ? null : store.users.get(linked);
                return ok(guest == null ? obj() : obj("videoStream2nd", obj("uid2nd", parseInt(guest.uid),
                        "domain", server.domain(guest), "host", "127.0.0.1", "port", "1935",
                        "pageUrl", "http://www.live.example/room/" + q.get("roomid"),
                        "shareUrl", "http://www.live.example/room/" + q.get("roomid"), "isJoin", 1,
                        "headimage", server.picture("head/" + guest.uid), "nickname", guest.nickname)));
            case "room/userinfoinroom":
                Store.User user = store.users.get(q.get("dstuid"));
                return user == null ? refused(404, "用户不存在") : ok(inRoom(server, me, user, q.get("anchoruid")));
            default:
                break;
        }
        if (me == null) {
            return refused(LOGIN_REQUIRED, "请先登录");
        }
        switch (path) {
            case "live/liveinfo":
                return ok(obj("shareUrl", "http://www.live.example/room/" + me.uid, "host", "127.0.0.1",
                        "domain", "rtmp://127.0.0.1/live", "pageUrl", "http://www.live.example/room/" + me.uid,
                        "key", roomToken("push/" + me.uid), "port", 1935, "roomToken", roomToken(me.uid),
                        "streamQiniu", server.domain(me)));
            case "live/live":
                return live(me, room, q);
            case "live/livegetroomtoken":
                String roomId = q.get("roomid");
                if (!me.uid.equals(roomId) && !me.uid.equals(links.get(roomId))) {
                    return refused(403, "未在连麦中");
                }
                return ok(obj("roomToken", roomToken(roomId)));
            case "live/liveinvite":
                String anchor = q.get("dstuid");
                if ("1".equals(q.get("isCanncel"))) {
                    linkAsks.remove(me.uid);
                } else if (!store.rooms.containsKey(anchor)) {
                    return ok(obj("isInviteOK", 0, "reason", "主播不在直播中"));
                } else if (links.containsKey(anchor)) {
                    return ok(obj("isInviteOK", 0, "reason", "主播正在连麦中"));
                } else {
                    linkAsks.put(me.uid, anchor);
                }
                return ok(obj("isInviteOK", 1));
            case "live/liveackinvite":
                String viewer = q.get("dstuid");
                boolean join = "1".equals(q.get("isjoin"));
                if (viewer != null && viewer.equals(links.get(me.uid)) && !join) {
                    links.remove(me.uid);
                    return ok(obj("isAckOK", 1));
                } else if (room == null || !me.uid.equals(linkAsks.remove(viewer))) {
                    return ok(obj("isAckOK", 0, "reason", "对方已取消连麦申请"));
                } else if (join) {
                    links.put(me.uid, viewer);
                }
                return ok(obj("isAckOK", 1));
            case "live/kick":
            case "live/silent":
                Store.Room target = store.rooms.get(q.get("anchoruid"));
                Store.User dst = store.users.get(q.get("dstuid"));
                if (target == null || dst == null || !canManage(store, me, target.anchor.uid, dst)) {
                    return refused(403, "您没有权限管理该用户！");
                } else if (path.equals("live/kick")) {
                    target.audience.remove(dst.uid);
                } else if ("on".equals(q.get("type"))) {
                    store.of(store.silenced, target.anchor.uid).add(dst.uid);
                } else {
                    store.of(store.silenced, target.anchor.uid).remove(dst.uid);
                }
                return ok(obj());
            case "live/anchormanage":
                Store.User made = store.users.get(q.get("dstuid"));
                if (made == null || made == me) {
                    return refused(404, "用户不存在");
                } else if ("on".equals(q.get("type"))) {
                    store.of(store.managers, me.uid).add(made.uid);
                } else {
                    store.of(store.managers, me.uid).remove(made.uid);
                }
                return ok(obj());
            case "live/closeliving":
            case "live/closeroom":
            case "live/openroom":
            case "admin/updateUserAccountStatus":
                return superManage(me, path, q);
            default:
                return pk(me, room, path, q);
        }
    }

    /** Opens the anchor's show, keeps it alive, or closes it with its figures. */
    private Object live(Store.User me, Store.Room room, Map<String, String> q) {
        String type = q.get("type");
        if ("open".equals(type)) {
            if (store.barred.contains(me.uid) || store.frozen.contains(me.uid)) {
                return refused(3001, "您已被禁播");
            }
            String title = q.containsKey("slogan") ? q.get("slogan").replace("%23", "#") : "";
            if (room == null) {
                room = store.live(me.uid, title, 0);
                store.likes.remove(me.uid);
            }
            room.title = title;
            List<String> square = store.placements.get("square");
            if (square != null && !square.contains(me.uid)) {
                square.add(me.uid);
            }
            List<Object> managers = new ArrayList<>();
            for (String uid : store.of(store.managers, me.uid)) {
                managers.add(server.profile(store.users.get(uid), me));
            }
            return ok(obj("rq", room.enters, "list", managers));
        } else if (room == null) {
            // The show was closed (by a super manager, or closed before): the app ends it.
            return refused(3103, "直播已结束");
        } else if ("heartbeat".equals(type)) {
            return ok(obj());
        }
        return ok(close(me.uid));
    }

    /** Takes the anchor's show off air, ending its PK and link: the show's figures, none when it was not on. */
    private Map<String, Object> close(String uid) {
        Store.Room room = store.rooms.remove(uid);
        links.remove(uid);
        for (Store.Pk pk : store.pks) {
            if (pk.startedAt != 0 && pk.endedAt == 0 && (pk.from.equals(uid) || pk.to.equals(uid))) {
                end(pk, System.currentTimeMillis());
            }
        }
        if (room == null) {
            return obj();
        }
        long credit = 0;
        for (Store.Support s : store.supports) {
            if (s.to.equals(uid) && s.at >= room.openedAt) {
                credit += s.amount;
            }
        }
        return obj("creditTotal", credit, "roomlikes", store.likes.containsKey(uid) ? store.likes.get(uid) : 0,
                "timeslong", (System.currentTimeMillis() - room.openedAt) / 1000, "persontimes", room.enters);
    }

    private String roomToken(String roomId) {
        if (!roomTokens.containsKey(roomId)) {
            roomTokens.put(roomId, UUID.randomUUID().toString().replace("-", ""));
        }
        return roomTokens.get(roomId);
    }

    // ---- managing viewers ----

    /** Whether the user may kick or silence dst in the anchor's room: the anchor, its managers, super managers. */
    private static boolean canManage(Store store, Store.User me, String anchorUid, Store.User dst) {
        Set<String> managers = store.of(store.managers, anchorUid);
        if (dst == me || dst.uid.equals(anchorUid) || store.superManagers.contains(dst.uid)) {
            return false;
        }
        return me.uid.equals(anchorUid) || store.superManagers.contains(me.uid)
                || managers.contains(me.uid) && !managers.contains(dst.uid);
    }

    /**
     * The user's card as the viewer sees it in the anchor's room: what the viewer may do to them
     * (kick; banned 1 to silence, 2 to lift it; manage 1 to make a manager, 2 to unmake) and their
     * standing (identity 3 a super manager, 1 may go live, 0 barred; blockstatus 0 frozen).
     */
    static Map<String, Object> inRoom(ApiServer server, Store.User me, Store.User user, String anchorUid) {
        Store store = server.store;
        Map<String, Object> card = server.profile(user, me);
        if (me != null && anchorUid != null && canManage(store, me, anchorUid, user)) {
            card.put("kick", true);
            card.put("banned", store.of(store.silenced, anchorUid).contains(user.uid) ? 2 : 1);
            card.put("manage", me.uid.equals(anchorUid) ? store.of(store.managers, anchorUid).contains(user.uid) ? 2 : 1 : 0);
        }
        card.put("blockstatus", store.frozen.contains(user.uid) ? 0 : 1);
        return card;
    }

    /** A super manager's tools: close a show, bar an anchor from going live or let them again, freeze an account. */
    private Object superManage(Store.User me, String path, Map<String, String> q) {
        if (!store.superManagers.contains(me.uid)) {
            return refused(403, "您没有超管权限");
        }
        String uid = path.startsWith("admin/") ? q.get("uid") : q.get("anchoruid");
        if (!store.users.containsKey(uid)) {
            return refused(404, "用户不存在");
        }
        if (path.equals("live/openroom")) {
            store.barred.remove(uid);
        } else if (path.startsWith("admin/") && "1".equals(q.get("status"))) {
            store.frozen.remove(uid);
        } else {
            if (path.equals("live/closeroom")) {
                store.barred.add(uid);
            } else if (path.startsWith("admin/")) {
                store.frozen.add(uid);
                store.users.get(uid).token = null;
            }
            return ok(close(uid));
        }
        return ok(obj());
    }

    // ---- PK ----

    private Object pk(Store.User me, Store.Room room, String path, Map<String, String> q) {
        switch (path) {
            case "pk/invitelist":
                List<Object> invites = new ArrayList<>();
                for (Store.Pk pk : store.pks) {
                    if (pk.startedAt == 0 && pk.endedAt == 0 && (pk.from.equals(me.uid) || pk.to.equals(me.uid))) {
                        // An own invite names the anchor invited.
                        Store.User from = store.users.get(pk.from.equals(me.uid) ? pk.to : pk.from);
                        invites.add(obj("pkid", pk.id, "fromUid", parseInt(from.uid), "fromNickName", from.nickname,
                                "fromHeadpic", server.picture("head/" + from.uid), "fromAnchorLevel", from.anchorLevel,
                                "invitetime", (int) (pk.invitedAt / 1000), "isroulette", pk.roulette ? 1 : 0,
                                "type", pk.type, "isMyPking", pk.from.equals(me.uid), "duration", pk.minutes));
                    }
                }
                return ok(obj("list", page(invites, q)));
            case "pk/pklist":
            case "pk/historylist":
                List<Object> list = new ArrayList<>();
                for (int i = store.pks.size() - 1; i >= 0; i--) {
                    Store.Pk pk = store.pks.get(i);
                    boolean over = pk.endedAt != 0;
                    if (pk.startedAt != 0 && over == path.equals("pk/historylist")
                            && (!over || pk.from.equals(me.uid) || pk.to.equals(me.uid))) {
                        list.add(pkRow(pk));
                    }
                }
                return ok(obj("list", page(list, q)));
            case "pk/accept":
            case "pk/invite/cancel":
                Store.Pk pk = pkById(parseInt(q.get("pkid")));
                boolean accept = path.equals("pk/accept");
                if (pk == null || pk.startedAt != 0 || pk.endedAt != 0
                        || !(accept ? pk.to : pk.from).equals(me.uid)) {
                    return refused(404, "PK邀请已失效");
                } else if (accept && store.pkBans.containsKey(me.uid)) {
                    return refused(30011, "您在PK小黑屋中，暂不能PK");
                } else if (accept && (room == null || room.pkWith != null || !store.rooms.containsKey(pk.from)
                        || store.rooms.get(pk.from).pkWith != null)) {
                    return refused(4003, "对方不在直播或正在PK中");
                } else if (accept) {
                    pk.startedAt = System.currentTimeMillis();
                    room.pkWith = pk.from;
                    store.rooms.get(pk.from).pkWith = me.uid;
                } else {
                    // Calling a PK off is losing it.
                    pk.endedAt = System.currentTimeMillis();
                    ban(store, me.uid);
                }
                return ok(obj());
            case "pk/getBanInfoByUid":
                if (!store.pkBans.containsKey(q.get("anchorUid"))) {
                    return refused(30011, "主播不在PK小黑屋中");
                }
                return ok(blackRoom(store, q.get("anchorUid")));
            case "pk/unbanUid":
                Integer held = store.pkBans.get(q.get("anchorUid"));
                long price = held == null ? 0 : (long) held * store.pkBanDayPrice;
                if (held == null) {
                    return refused(30011, "主播不在PK小黑屋中");
                } else if (me.money < price) {
                    return refused(4001, "余额不足，请充值");
                }
                me.money -= price;
                store.pkBans.remove(q.get("anchorUid"));
                return obj("code", 200, "message", "解救成功", "data", obj("surplus", String.valueOf(me.money)));
            default:
                return null;
        }
    }

    private Map<String, Object> pkRow(Store.Pk pk) {
        Store.User from = store.users.get(pk.from);
        Store.User to = store.users.get(pk.to);
        return obj("pkid", pk.id, "fromUid", parseInt(from.uid), "fromNickName", from.nickname,
                "fromHeadpic", server.picture("head/" + from.uid), "fromCredit", credit(pk, pk.from),
                "toUid", parseInt(to.uid), "toNickname", to.nickname, "toHeadpic", server.picture("head/" + to.uid),
                "toCredit", credit(pk, pk.to), "isroulette", pk.roulette ? 1 : 0, "duration", pk.minutes);
    }

    /** The support the anchor was sent while the PK ran. */
    private long credit(Store.Pk pk, String uid) {
        long sum = 0;
        for (Store.Support s : store.supports) {
            if (s.to.equals(uid) && s.at >= pk.startedAt && (pk.endedAt == 0 || s.at <= pk.endedAt)) {
                sum += s.amount;
            }
        }
        return sum;
    }

    private Store.Pk pkById(int id) {
        for (Store.Pk pk : store.pks) {
            if (pk.id == id) {
                return pk;
            }
        }
        return null;
    }

    /** Ends the PKs whose time is up; the one with less support goes to the PK black room. */
    private void settlePks() {
        for (Store.Pk pk : store.pks) {
            long end = pk.startedAt + pk.minutes * 60000L;
            if (pk.startedAt != 0 && pk.endedAt == 0 && end <= System.currentTimeMillis()) {
                end(pk, end);
            }
        }
    }

    private void end(Store.Pk pk, long at) {
        pk.endedAt = at;
        server.endPk(pk.from, pk.to);
    }

    /** The anchor's place in the PK black room as PKBan reads it: the days left, whether the anchor is in it, the price. */
    static Map<String, Object> blackRoom(Store store, String uid) {
        Integer days = store.pkBans.get(uid);
        int left = days == null ? 0 : days;
        return obj("bandays", left, "isfree", days != null, "price", left * store.pkBanDayPrice);
    }

    /** The anchor goes to the PK black room for a day more. */
    static void ban(Store store, String uid) {
        store.pkBans.merge(uid, 1, Integer::sum);
    }
}
