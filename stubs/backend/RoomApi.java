/*
 * Part of the stand-in for the app's backend (ApiServer.Area): a live room's answers for its viewers.
 * Danmaku and horns at the room's prices, red envelopes sent, grabbed and listed, the share reward,
 * the support rank of an anchor, reports, the guard's price and purchase, the PK and the PK black
 * room of the signed-in anchor's room, likes, the room switch and a user's card in a room.
 */
package backend;

import static backend.ApiServer.obj;
import static backend.ApiServer.ok;
import static backend.ApiServer.page;
import static backend.ApiServer.parseInt;
import static backend.ApiServer.refused;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

class RoomApi implements ApiServer.Area {

    /** The codes the room's requests read: too little balance, the red envelope's own. */
    private static final int NO_MONEY = 4000;
    private static final int ENVELOPE_REFUSED = 4301;
    private static final long DAY_MS = 24L * 3600 * 1000;

    private final ApiServer server;
    private final Store store;

    RoomApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (im) {
            return null;
        }
        switch (path) {
            case "room/danmaku":
                return me == null ? refused(ApiServer.LOGIN_REQUIRED, "请先登录")
                        : pay(me, "1", store.danmakuPrice, q.get("bagflag"));
            case "room/horn":
                int horn = parseInt(q.get("hornid"));
                if (me == null) {
                    return refused(ApiServer.LOGIN_REQUIRED, "请先登录");
                } else if (horn < 1 || horn > store.horns.size() || !store.horns.get(horn - 1).equals(q.get("msg"))) {
                    return refused(400, "为创建和谐环境，暂停自定义喇叭");
                }
                return pay(me, "23", store.hornPrice, q.get("bagflag"));
            case "live/sendenvelope":
                return sendEnvelope(me, q);
            case "live/tryenvelope":
                return grab(me, store.envelopes.get(parseInt(q.get("envelopid"))));
            case "live/getenvelopelist":
                return grabs(store.envelopes.get(parseInt(q.get("envelopid"))));
            case "live/checktriedenvelopelist":
                return tried(me, store.envelopes.get(parseInt(q.get("envelopid"))));
            case "feed/rewardinfo":
            case "feed/getreward":
                if (me == null) {
                    return refused(ApiServer.LOGIN_REQUIRED, "请先登录");
                }
                Long reward = store.shareRewards.get(me.uid);
                if (path.equals("feed/getreward")) {
                    if (reward == null || reward == 0) {
                        return refused(400, "暂无可领取的奖励");
                    }
                    me.money += reward;
                    store.shareRewards.remove(me.uid);
                    reward = null;
                }
                return ok(obj("rewardUserPay", String.valueOf(reward == null ? 0 : reward),
                        "rule", "分享直播间或动态，好友观看后可领取猪币奖励", "rewardShare", ""));
            case "user/suplist":
                return supporters(store.users.get(q.get("dstuid")), me, q);
            case "live/report":
                if (me == null) {
                    return refused(ApiServer.LOGIN_REQUIRED, "请先登录");
                } else if (!store.users.containsKey(q.get("dstuid"))) {
                    return refused(404, "用户不存在");
                }
                store.roomReports.add(new String[]{me.uid, q.get("dstuid")});
                return ok(obj());
            case "mall/getprice":
                String[] guard = store.guardPrices.get(parseInt(q.get("gid")));
                return guard == null ? null : guardQuote(guard, q);
            case "mall/buy/Guard":
                return buyGuard(me, q);
            case "pk/getPkInfo":
                Store.Room mine = me == null ? null : store.rooms.get(me.uid);
                Map<String, Object> pk = mine == null ? null : server.pk(mine);
                Map<String, Object> data = pk == null ? obj() : obj("pk", pk);
                if (me != null) {
                    data.put("pkblackroom", LiveApi.blackRoom(store, me.uid));
                }
                return ok(data);
            case "live/likes":
                Store.User liked = store.users.get(q.get("dstuid"));
                if (liked == null) {
                    return refused(404, "用户不存在");
                }
                Integer likes = store.likes.get(liked.uid);
                store.likes.put(liked.uid, (likes == null ? 0 : likes) + Math.max(0, parseInt(q.get("num"))));
                return ok(obj("likes", store.likes.get(liked.uid)));
            case "room/switch":
                return me == null || !store.rooms.containsKey(me.uid) ? refused(3100, "主播已下播") : ok(obj());
            default:
                return null;
        }
    }

    /** Pays for a danmaku or a horn: from the bag when it is asked for and holds the gift, else from the balance. */
    private Object pay(Store.User me, String gid, int price, String bagflag) {
        Map<String, Integer> bag = store.bag(me.uid);
        Integer held = bag.get(gid);
        if ("1".equals(bagflag) && held != null && held > 0) {
            bag.put(gid, held - 1);
        } else if (me.money < price) {
            return refused(NO_MONEY, "余额不足，请充值");
        } else {
            me.money -= price;
        }
        return ok(obj("surplus", String.valueOf(me.money)));
    }

    /** Sends a red envelope in a room, at the limits the app checks, from the sender's balance. */
    private Object sendEnvelope(Store.User me, Map<String, String> q) {
        int type = parseInt(q.get("type"));
        int money = parseInt(q.get("money"));
        int count = type == 1 ? 1 : parseInt(q.get("count"));
        if (me == null) {
            return refused(ApiServer.LOGIN_REQUIRED, "请先登录");
        } else if (!store.rooms.containsKey(q.get("roomid"))) {
            return refused(3100, "主播已下播");
        } else if (money < 100 || money > 50000) {
            return refused(ENVELOPE_REFUSED, money < 100 ? "红包总额不可低于100猪币" : "红包总额不可高于50000猪币");
        } else if (type != 1 && type != 3 || count < 1 || count > 20 || count > money) {
            return refused(ENVELOPE_REFUSED, "红包数量上限20，请重新输入");
        } else if (me.money < money) {
            return refused(4001, "余额不足，请充值");
        }
        me.money -= money;
        String bless = q.get("reddesc") == null ? "" : q.get("reddesc");
        Store.Envelope e = store.envelope(me.uid, q.get("roomid"), type, money, count, bless);
        if (type == 1) {
            // The anchor's app only shows the anchor's envelope: it is the anchor's at once.
            grab(store.users.get(e.room), e);
        }
        return ok(obj("srcmoney", String.valueOf(me.money), "envelopid", e.id));
    }

    /** One part of the envelope to the viewer, once each; the anchor's envelope to the anchor alone. */
    private Object grab(Store.User me, Store.Envelope e) {
        if (me == null) {
            return refused(ApiServer.LOGIN_REQUIRED, "请先登录");
        } else if (e == null) {
            return refused(404, "红包不存在");
        } else if (e.grabs.containsKey(me.uid)) {
            return refused(ENVELOPE_REFUSED, "已经抢过这个红包了");
        } else if (e.parts.isEmpty() || e.type == 1 && !e.room.equals(me.uid)) {
            return refused(ENVELOPE_REFUSED, "手慢了，红包派完了");
        }
        int part = e.parts.remove(0);
        e.grabs.put(me.uid, part);
        me.money += part;
        return ok(obj("money", part));
    }

    /** Who grabbed how much (the most marked), and the envelope's totals. */
    private Object grabs(Store.Envelope e) {
        if (e == null) {
            return refused(404, "红包不存在");
        }
        int most = e.grabs.isEmpty() ? 0 : Collections.max(e.grabs.values());
        int got = 0;
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> g : e.grabs.entrySet()) {
            Store.User u = store.users.get(g.getKey());
            got += g.getValue();
            list.add(obj("uid", u.uid, "nickname", u.nickname, "headimage", server.picture("head/" + u.uid),
                    "money", g.getValue(), "max", e.parts.isEmpty() && g.getValue() == most));
        }
        return ok(obj("getCount", String.valueOf(e.grabs.size()), "getMoney", String.valueOf(got),
                "sendCount", String.valueOf(e.count), "sendMoney", String.valueOf(e.money), "list", list));
    }

    /**
     * The envelope as the viewer finds it: its sender, whether the viewer has tried it (status 1) and with what,
     * or, for the anchor's envelope, its total.
     */
    private Object tried(Store.User me, Store.Envelope e) {
        if (e == null) {
            return refused(404, "红包不存在");
        }
        Store.User sender = store.users.get(e.from);
        Integer got = me == null ? null : e.grabs.get(me.uid);
        boolean tried = got != null || e.parts.isEmpty();
        return ok(obj("zhutou", String.valueOf(e.type == 1 ? e.money : got == null ? 0 : got), "bless", e.bless,
                "headimage", server.picture("head/" + sender.uid), "nickname", sender.nickname,
                "status", tried ? 1 : 0, "over", e.parts.size()));
    }

    /** The users who sent the anchor gifts, by the coins they sent within the day, week or month (or ever), most first. */
    private Object supporters(Store.User anchor, Store.User me, Map<String, String> q) {
        if (anchor == null) {
            return refused(404, "用户不存在");
        }
        Map<String, Long> sums = server.sums(true, q.get("type"), anchor.uid);
        List<Object> list = new ArrayList<>();
        for (String uid : page(new ArrayList<>(sums.keySet()), q)) {
            Map<String, Object> p = server.profile(store.users.get(uid), me);
            p.put("money", String.valueOf(sums.get(uid)));
            list.add(p);
        }
        return ok(obj("list", list, "total", sums.size()));
    }

    /** The price of guarding the anchor for count months, as PropBean reads it. */
    private Object guardQuote(String[] guard, Map<String, String> q) {
        Store.User anchor = store.users.get(q.get("dstuid"));
        int months = Math.max(1, parseInt(q.get("count")));
        if (anchor == null) {
            return refused(404, "主播不存在");
        }
        String total = String.valueOf(Long.parseLong(guard[1]) * months);
        return ok(obj("gid", parseInt(q.get("gid")), "gname", guard[0], "gprice", guard[1], "count", months,
                "realpricetotal", total, "pricetotal", total, "dstuid", anchor.uid, "dstnickname", anchor.nickname,
                "endtime", (System.currentTimeMillis() + months * 30 * DAY_MS) / 1000));
    }

    /** Buys the guard at the quoted price from the viewer's balance: the viewer joins the anchor's guards. */
    private Object buyGuard(Store.User me, Map<String, String> q) {
        String[] guard = store.guardPrices.get(parseInt(q.get("gid")));
        Store.User anchor = store.users.get(q.get("dstuid"));
        long price = guard == null ? 0 : Long.parseLong(guard[1]) * Math.max(1, parseInt(q.get("count")));
        if (me == null) {
            return refused(ApiServer.LOGIN_REQUIRED, "请先登录");
        } else if (guard == null || anchor == null) {
            return refused(404, guard == null ? "守护不存在" : "主播不存在");
        } else if (me.money < price) {
            return refused(4001, "余额不足，请充值");
        }
        me.money -= price;
        if (!store.guards.containsKey(anchor.uid)) {
            store.guards.put(anchor.uid, new LinkedHashSet<String>());
        }
        store.guards.get(anchor.uid).add(me.uid);
        return ok(obj("surplus", me.money));
    }
}
