/*
 * Part of the stand-in for the app's backend: the rooms' activities, from what the Store keeps. room/enter's answer
 * carries its room's activity (the activity room's type and contribution, or the level banner's, the cornucopia's or
 * the dragons' state); the activity room's info, mic queue and both ranks (actroom/*), the cornucopia's rank
 * (activitiesmode/am3rank), a treasure box opened (activitiesmode/acceptprize), the activity centre's list
 * (main/banners/activity/center) and each activity's page (act/<id>.html). The gifts sent in an activity's room
 * count for it: the activity room is told its contribution (890), the others' rooms their new state (999), a full
 * cornucopia drops a treasure box in all rooms (1001); the activity room is told when its queue changes (888) and when
 * it opens or closes (889).
 */
package backend;

import static backend.ApiServer.LOGIN_REQUIRED;
import static backend.ApiServer.obj;
import static backend.ApiServer.ok;
import static backend.ApiServer.parseInt;
import static backend.ApiServer.refused;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ActivityApi implements ApiServer.Area {

    private final ApiServer api;
    private final Store store;

    ActivityApi(ApiServer api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        switch (im ? "" : path) {
            case "actroom/actinfo":
                Store.Activity room = activityIn(q.get("roomid"), 1);
                if (room == null) {
                    return refused(404, "该房间没有活动");
                }
                return ok(obj("isOpen", !queue(room).isEmpty(), "isJionOpen", running(),
                        "isAdmin", me != null && (store.of(store.managers, room.room).contains(me.uid)
                                || store.superManagers.contains(me.uid)),
                        "isAnchor", me != null && room.signedUp.contains(me.uid)));
            case "actroom/actqueue":
                List<Object> queue = new ArrayList<>();
                Store.Activity mic = activityIn(q.get("roomid"), 1);
                for (String uid : mic == null ? new ArrayList<String>() : queue(mic)) {
                    Store.User anchor = store.users.get(uid);
                    queue.add(obj("uid", parseInt(uid), "nickname", anchor.nickname,
                            "headimg", api.picture("head/" + uid), "follow", me != null && me.follows.contains(uid)));
                }
                return ok(queue);
            case "actroom/actrank":
            case "actroom/actrankanchor":
                boolean anchors = path.endsWith("anchor");
                List<Object> rank = new ArrayList<>();
                Store.Activity ranked = activityIn(q.get("roomid"), 1);
                List<Map.Entry<String, Long>> sums = ranked == null ? new ArrayList<>() : sums(ranked, anchors);
                for (Map.Entry<String, Long> s : sums) {
                    Store.User u = store.users.get(s.getKey());
                    rank.add(obj("nickname", u.nickname, "value", s.getValue(),
                            "ulevel", anchors ? u.anchorLevel : u.userLevel));
                }
                return ok(rank);
            case "activitiesmode/am3rank":
                return cornucopiaRank(store.activities.get(q.get("amname")));
            case "activitiesmode/acceptprize":
                return me == null ? refused(LOGIN_REQUIRED, "请先登录") : open(me, store.boxes.get(parseInt(q.get("prize"))));
            case "main/banners/activity/center":
                return ok(obj("list", centre()));
            default:
                return null;
        }
    }

    @Override
    public void answered(Store.User me, String path, Map<String, String> q, Object answer) {
        boolean done = answer instanceof Map && Integer.valueOf(200).equals(((Map<?, ?>) answer).get("code"));
        Object data = done ? ((Map<?, ?>) answer).get("data") : null;
        if (path.equals("room/enter") && data instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> entered = (Map<String, Object>) data;
            Store.Activity a = activityIn(q.get("artistid"), 0);
            if (a != null && a.type == 1) {
                entered.put("actRoomType", 1);
                entered.put("actValueAll", total(a));
            } else if (a != null) {
                entered.put("ActivityValue", value(a));
            }
        } else if (path.equals("room/sendgift") && done) {
            String roomId = q.containsKey("anchoruid") ? q.get("anchoruid") : q.get("artistid");
            Store.Activity a = running() ? activityIn(roomId, 0) : null;
            if (a != null) {
                Store.Support gift = store.supports.get(store.supports.size() - 1);
                a.supports.add(gift);
                if (a.type == 1) {
                    api.imServer.toRoom(a.room, obj("cometProtocol", 890, "all", total(a)));
                } else {
                    if (a.type == 3 && (total(a) - gift.amount) / a.levels.get(0) < total(a) / a.levels.get(0)) {
                        drop(a);
                    }
                    Map<String, Object> told = value(a);
                    told.put("cometProtocol", 999);
                    api.imServer.toRoom(a.room, told);
                }
            }
        }
        // Anchors of an activity room's queue went on or off air.
        for (Store.Activity a : store.activities.values()) {
            List<String> queue = a.type == 1 ? queue(a) : null;
            if (queue != null && !queue.equals(a.queueTold)) {
                api.imServer.toRoom(a.room, obj("cometProtocol", 888, "change", true, "actRoomId", parseInt(a.room)));
                if (queue.isEmpty() != a.queueTold.isEmpty()) {
                    api.imServer.toRoom(a.room, obj("cometProtocol", 889, "open", !queue.isEmpty(),
                            "isJionOpen", running()));
                }
                a.queueTold.clear();
                a.queueTold.addAll(queue);
            }
        }
    }

    /** The activity page (act/<id>.html): what it is, when it runs, and who sent the most in it. */
    @Override
    public boolean serve(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
        Store.Activity a = path.startsWith("/act/") && path.endsWith(".html")
                ? store.activities.get(path.substring(5, path.length() - 5)) : null;
        if (a == null) {
            return false;
        }
        StringBuilder page = new StringBuilder();
        synchronized (store) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(a.name))
                    .append("</title></head><body><h1>").append(html(a.name)).append("</h1><p>").append(html(a.desc))
                    .append("</p><p>").append(day.format(new Date(store.activitiesFrom))).append(" 至 ")
                    .append(day.format(new Date(store.activitiesTo))).append("</p><ol>");
            for (Map.Entry<String, Long> s : sums(a, false)) {
                page.append("<li>").append(html(store.users.get(s.getKey()).nickname)).append(' ')
                        .append(s.getValue()).append(" 猪币</li>");
            }
        }
        page.append("</ol></body></html>");
        ApiServer.send(exchange, 200, "text/html; charset=utf-8", page.toString().getBytes("UTF-8"));
        return true;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    String page(Store.Activity a) {
        return api.root() + "act/" + a.id + ".html";
    }

    /** The activity in the anchor's room (of the type, or any with 0), or null. */
    private Store.Activity activityIn(String room, int type) {
        for (Store.Activity a : store.activities.values()) {
            if (a.room.equals(room) && (type == 0 || a.type == type)) {
                return a;
            }
        }
        return null;
    }

    private boolean running() {
        long now = System.currentTimeMillis();
        return now >= store.activitiesFrom && now < store.activitiesTo;
    }

    /** The activity room's queue: its signed-up anchors who are on air, in turn. */
    private List<String> queue(Store.Activity a) {
        List<String> queue = new ArrayList<>();
        for (String uid : a.signedUp) {
            if (store.rooms.containsKey(uid)) {
                queue.add(uid);
            }
        }
        return queue;
    }

    private long total(Store.Activity a) {
        long total = 0;
        for (Store.Support s : a.supports) {
            total += s.amount;
        }
        return total;
    }

    /** The coins each user sent (or each anchor was sent) in the activity, most first. */
    private List<Map.Entry<String, Long>> sums(Store.Activity a, boolean anchors) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Store.Support s : a.supports) {
            String uid = anchors ? s.to : s.from;
            if (store.users.containsKey(uid)) {
                sums.merge(uid, s.amount, Long::sum);
            }
        }
        List<Map.Entry<String, Long>> most = new ArrayList<>(sums.entrySet());
        most.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        return most;
    }

    /** The activity's state as FourthActivityBean reads it. */
    private Map<String, Object> value(Store.Activity a) {
        long total = total(a);
        Map<String, Object> value = obj("actType", a.type, "status", running(), "amname", a.id, "url", page(a),
                "value", total);
        if (a.type == 2) {
            List<String> pictures = new ArrayList<>();
            for (int i = 0; i <= a.levels.size(); i++) {
                pictures.add(api.picture("act/" + a.id + "/" + i));
            }
            value.putAll(obj("actlevels", a.levels, "actlevelpics", pictures));
        } else if (a.type == 3) {
            int full = a.levels.get(0);
            value.putAll(obj("curDuration", (int) (total / full), "curValue", (int) (total % full), "curValueAll", full,
                    "curPer", (double) (total % full) / full));
        } else if (a.type == 4) {
            long now = System.currentTimeMillis();
            value.putAll(obj("lucky1TmLeft", Math.max(0, (a.golden - now) / 1000), "lucky1Pic", api.picture("act/golden"),
                    "lucky2TmLeft", Math.max(0, (a.ice - now) / 1000), "lucky2Pic", api.picture("act/ice")));
        }
        return value;
    }

    /** The cornucopia's senders (ActivitiesRank), most first, with when each sent last. */
    private Object cornucopiaRank(Store.Activity a) {
        if (a == null) {
            return refused(404, "活动不存在");
        }
        Map<String, Long> last = new LinkedHashMap<>();
        for (Store.Support s : a.supports) {
            last.put(s.from, s.at / 1000);
        }
        List<Object> rank = new ArrayList<>();
        for (Map.Entry<String, Long> s : sums(a, false)) {
            Store.User u = store.users.get(s.getKey());
            rank.add(obj("uid", parseInt(u.uid), "unickname", u.nickname, "uheadpic", api.picture("head/" + u.uid),
                    "ulevel", u.userLevel, "tm", last.get(u.uid), "valueDur", s.getValue()));
        }
        return ok(obj("actDes", a.desc, "sumDes", "已累计" + total(a) + "猪币，开出" + total(a) / a.levels.get(0) + "个宝箱",
                "rank", rank));
    }

    /** The full cornucopia drops a treasure box, told to all rooms. */
    private void drop(Store.Activity a) {
        Store.Box box = store.dropBox(a.name + "装满了，宝箱掉落");
        Store.Gift gift = box.gid == null ? null : store.gifts.get(box.gid);
        api.imServer.toAll(obj("cometProtocol", 1001, "show", true, "durOpen", box.durOpen,
                "prize", String.valueOf(box.id), "durHide", box.durHide, "desc", box.desc,
                "res", gift == null ? box.count : (long) gift.price * box.count));
    }

    /** The box's prize into the user's bag (a gift) or balance (coins), once a user, while it is open. */
    private Object open(Store.User me, Store.Box box) {
        long since = box == null ? -1 : (System.currentTimeMillis() - box.droppedAt) / 1000;
        if (box == null || since >= box.durOpen + box.durHide) {
            return refused(404, "宝箱已消失");
        } else if (since < box.durOpen) {
            return refused(400, "宝箱还未开启");
        } else if (!box.opened.add(me.uid)) {
            return refused(400, "您已开过这个宝箱了");
        }
        Store.Gift gift = box.gid == null ? null : store.gifts.get(box.gid);
        if (gift == null) {
            me.money += box.count;
        } else {
            Map<String, Integer> bag = store.bag(me.uid);
            bag.put(gift.gid, box.count + (bag.containsKey(gift.gid) ? bag.get(gift.gid) : 0));
        }
        return ok(obj("desc", "恭喜获得" + (gift == null ? box.count + "猪币" : gift.name + "x" + box.count)));
    }

    /** The activity centre: each activity (the activity room as a room, the others their pages) and the game rooms. */
    private List<Object> centre() {
        long from = store.activitiesFrom / 1000;
        long to = store.activitiesTo / 1000;
        List<Object> list = new ArrayList<>();
        for (Store.Activity a : store.activities.values()) {
            list.add(obj("id", list.size() + 1, "sort", list.size() + 1, "NAME", a.name, "picUrl", api.picture("act/" + a.id),
                    "jumpUrl", a.type == 1 ? "" : page(a), "roomType", 0, "roomId", a.room,
                    "startShow", from, "endShow", to));
        }
        for (Map.Entry<String, Integer> g : store.games.entrySet()) {
            int type = GameApi.type(store, g.getValue());
            if (type == 0 || type == 2) {
                list.add(obj("id", list.size() + 1, "sort", list.size() + 1, "NAME", g.getKey(),
                        "picUrl", api.picture("game/" + g.getValue()), "jumpUrl", type == 2 ? GameApi.webGame(g.getValue()) : "",
                        "roomType", 1, "roomId", store.zodiacRoom, "appId", g.getValue(),
                        "serverAddress", store.zodiacAddress(), "startShow", from, "endShow", to));
            }
        }
        return list;
    }
}
