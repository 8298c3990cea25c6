/*
 * Part of the stand-in for the app's backend: the wallet's answers (ApiServer.Area). Coins are kept
 * in Store.User.money. Recharge orders are made from the pay request and stay unpaid, as the billing
 * services (stand-ins too) never pay; income (the support a user was sent, ten coins a yuan) is
 * exchanged into coins or withdrawn; the bills and live time are summed from the Store; the store
 * sells VIP tiers, cars and props for months at a time; sign-ins and tasks give exp and coins.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class WalletApi implements ApiServer.Area {

    private static final long DAY_MS = 24L * 3600 * 1000;
    private static final long MONTH_MS = 30 * DAY_MS;
    private static final int COINS_A_YUAN = 10;
    private static final int PAGE_SIZE = 20;

    private final ApiServer server;
    private final Store store;

    WalletApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (im) {
            return null;
        }
        switch (path) {
            case "main/guide":
                return ApiServer.ok(ApiServer.obj("notice", store.rechargeNotice));
            case "pay/pig/and/getoptions":
                return ApiServer.ok(ApiServer.obj("list", tiers(store.rechargeTiers, "gear")));
            case "pay/pig/and/alipay":
            case "pay/pig/and/alipay/gift":
            case "pay/pig/and/wxpay":
            case "pay/pig/and/kuaipay":
            case "pay/pig/and/kuaipay/gift":
                return order(me, path, q);
            case "user/paylist":
                return me == null ? login() : payList(me);
            case "user/exchangeconfig":
                return ApiServer.ok(ApiServer.obj("config", tiers(store.exchangeTiers, "money")));
            case "user/withdraw":
                return me == null ? login() : ApiServer.ok(ApiServer.obj("credit", String.valueOf(credit(me)),
                        "cash", String.valueOf(credit(me) / COINS_A_YUAN), "limit", String.valueOf(store.withdrawMin)));
            case "user/exchange":
            case "user/tixian":
                boolean exchange = path.equals("user/exchange");
                return me == null ? login() : cashOut(me, exchange, ApiServer.parseInt(q.get(exchange ? "money" : "amount")));
            case "user/exchangelist":
            case "user/txlist":
                return me == null ? login() : cashings(me, path.equals("user/exchangelist"));
            case "user/payaccount":
                if (me == null) {
                    return login();
                }
                store.payAccounts.put(me.uid, new String[]{value(q, "weixin"), value(q, "alipay")});
                return done("绑定成功", ApiServer.obj());
            case "user/getLivedTimeSumary":
            case "user/getLivedTimeList":
                return me == null ? login() : lived(me, path.endsWith("List"), "-1".equals(q.get("type")), q);
            case "user/getRecBillSumaryByDate":
            case "user/getRecBillListByDate":
            case "user/getConBillSumaryByDate":
            case "user/getConBillListByDate":
                return me == null ? login() : bills(me, path.contains("Rec"), path.contains("List"), value(q, "date"), q);
            case "vip/list":
            case "vip/list/new":
                return vipList();
            case "mall/car/list":
            case "mall/props/list":
                return ApiServer.ok(ApiServer.obj("list", goodsList(path.contains("car") ? "car" : "props")));
            case "mall/car/list/new":
                List<Object> cars = goodsList("car");
                return ApiServer.ok(ApiServer.obj("list", Collections.singletonList(ApiServer.obj("carlevel", "座驾",
                        "num", cars.size(), "payprice", 0, "discount", "1", "list", cars))));
            case "mall/getprice":
            case "vip/confirmfee":
            case "vip/getendtime":
                return price(me, path, q);
            case "vip/buy":
            case "mall/buy/VIP":
            case "mall/buy/car":
            case "mall/buy/props":
                return buy(me, path.startsWith("vip") ? "vip" : path.substring(9).toLowerCase(), q);
            case "mall/getMyProps":
                return me == null ? login() : myProps(me);
            case "mall/car/choose":
                return me == null ? login() : chooseCar(me, ApiServer.parseInt(q.get("gid")), "1".equals(q.get("type")));
            case "actcode/check":
                return me == null ? login() : actCode(me, value(q, "code"));
            case "task/sign_summary":
            case "task/sign_rule":
                return me == null && path.equals("task/sign_summary") ? login() : ApiServer.ok(signState(me));
            case "task/sign_take":
            case "task/sign_take/new":
                return me == null ? login() : signIn(me, path.endsWith("new"));
            case "task/resign_take":
                return me == null ? login() : reSignIn(me, value(q, "day").replace("-", ""));
            case "newtask/getaward":
                return me == null ? login() : award(me, ApiServer.parseInt(q.get("taskid")));
            case "task/list":
                return me == null ? login() : tasks(me, "1".equals(q.get("type")));
            case "task/commit":
                return me == null ? login() : commit(me, store.taskList.get(ApiServer.parseInt(q.get("taskId"))));
            case "task/summary":
                long exp = me == null || !store.exp.containsKey(me.uid) ? 0 : store.exp.get(me.uid);
                return ApiServer.ok(ApiServer.obj("exp", exp % 100, "lv", exp / 100 + 1, "nextExp", 100));
            default:
                return null;
        }
    }

    private static Map<String, Object> login() {
        return ApiServer.refused(ApiServer.LOGIN_REQUIRED, "请先登录");
    }

    /** A success whose message the app shows. */
    private static Map<String, Object> done(String message, Object data) {
        return ApiServer.obj("code", 200, "message", message, "data", data);
    }

    /** Tiers of yuan (under the key given) and the coins they bring. */
    private static List<Object> tiers(Map<Integer, Integer> tiers, String yuanKey) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> t : tiers.entrySet()) {
            list.add(ApiServer.obj(yuanKey, t.getKey(), "zhutou", t.getValue()));
        }
        return list;
    }

    private static String value(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    private static String format(String pattern, long at) {
        return new SimpleDateFormat(pattern).format(new Date(at));
    }

    static String day(long at) {
        return format("yyyyMMdd", at);
    }

    /** A page of the list, the first being page 0 as the bills' screens count. */
    private static <T> List<T> pageFrom0(List<T> list, Map<String, String> q) {
        int from = Math.min(list.size(), Math.max(0, ApiServer.parseInt(q.get("page"))) * PAGE_SIZE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    // ---- recharge ----

    /**
     * An order for the coins (or the goods) the request asks, to be paid through the request's
     * service: the order string for Alipay, the prepay fields for WeChat. It stays unpaid.
     */
    private Object order(Store.User me, String path, Map<String, String> q) {
        int amount = ApiServer.parseInt(q.get("amount"));
        Store.User dst = q.containsKey("dstuid") ? store.users.get(q.get("dstuid")) : me;
        if (me == null) {
            return login();
        } else if (dst == null) {
            return ApiServer.refused(404, "用户不存在");
        } else if (amount <= 0) {
            return ApiServer.refused(400, "请输入充值金额");
        }
        Integer bonus = path.endsWith("gift") ? null : store.rechargeTiers.get(amount);
        Store.Order order = new Store.Order(UUID.randomUUID().toString().replace("-", ""), dst.uid, amount,
                amount * COINS_A_YUAN + (bonus == null ? 0 : bonus), value(q, "paytype"));
        order.gid = ApiServer.parseInt(q.get("gid"));
        order.count = ApiServer.parseInt(q.get("count"));
        store.orders.add(order);
        String time = String.valueOf(order.at / 1000);
        if (path.contains("alipay")) {
            // Alipay's app-pay order string names the app and the method and carries an RSA
            // signature, but this one holds only the trade number, amount, coins as the subject
            // and the time, with no signature.
            return ApiServer.ok("out_trade_no=" + order.id + "&total_amount=" + amount + "&subject="
                    + order.coins + "&timestamp=" + time);
        }
        // In WeChat Pay, sign (and paySign) is a signature computed over the other fields with the
        // merchant's key, and appid is the app's registered id; here both signatures repeat the
        // order id and appid is the fixed "wx".
        Map<String, Object> prepay = ApiServer.obj("appid", "wx", "partnerid", "pigtv", "prepayid", order.id,
                "package", "Sign=WXPay", "noncestr", order.id.substring(0, 16), "timestamp", time, "sign", order.id);
        if (path.equals("pay/pig/and/wxpay")) {
            prepay.put("paySign", order.id);
            return ApiServer.ok(prepay);
        }
        return ApiServer.ok(ApiServer.obj("payInfo", prepay));
    }

    /** The user's paid orders, each month's sum followed by that month's orders. */
    private Object payList(Store.User me) {
        List<Object> paid = new ArrayList<>();
        Map<String, long[]> months = new LinkedHashMap<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = store.orders.get(i);
            if (o.paid && o.uid.equals(me.uid)) {
                paid.add(ApiServer.obj("paytimes", format("yyyy-MM-dd HH:mm", o.at), "amount", o.amount,
                        "zhutou", o.coins, "os", "android"));
                String month = format("yyyy-MM", o.at);
                long[] sum = months.containsKey(month) ? months.get(month) : new long[2];
                sum[0] += o.amount;
                sum[1] += o.coins;
                months.put(month, sum);
            }
        }
        List<Object> monthList = new ArrayList<>();
        for (Map.Entry<String, long[]> m : months.entrySet()) {
            monthList.add(ApiServer.obj("paytimes", m.getKey(), "amount", m.getValue()[0], "zhutou", m.getValue()[1]));
        }
        return ApiServer.ok(ApiServer.obj("paylist", paid, "paymonthlist", monthList));
    }

    // ---- exchange and withdrawal ----

    /** The income (coins of support) the user has not yet taken out. */
    private long credit(Store.User me) {
        long out = 0;
        for (Store.Cashing c : store.cashings) {
            out += c.uid.equals(me.uid) ? c.money * COINS_A_YUAN : 0;
        }
        return store.support(me.uid) - out;
    }

    /** Takes yuan of income out: into coins at the exchange tier's rate, or as cash to withdraw. */
    private Object cashOut(Store.User me, boolean exchange, int money) {
        Integer coins = exchange ? store.exchangeTiers.get(money) : Integer.valueOf(0);
        long cash = credit(me) / COINS_A_YUAN;
        if (coins == null) {
            return ApiServer.refused(404, "没有这个兑换档位");
        } else if (!exchange && money < store.withdrawMin) {
            return ApiServer.refused(400, "单次提现不能少于" + store.withdrawMin + "元");
        } else if (cash < money) {
            return ApiServer.refused(4001, exchange ? "可兑换的收益不足" : "可提现的收益不足");
        }
        store.cashings.add(new Store.Cashing(me.uid, money, coins));
        me.money += coins;
        if (!exchange) {
            return done("提现申请已提交", ApiServer.obj());
        }
        return done("兑换成功", ApiServer.obj("exchange", ApiServer.obj("credit", credit(me), "zhutou", me.money,
                "money", credit(me) / COINS_A_YUAN)));
    }

    /** The user's exchanges (or withdrawals), newest first. */
    private Object cashings(Store.User me, boolean exchanges) {
        List<Object> list = new ArrayList<>();
        long total = 0;
        for (int i = store.cashings.size() - 1; i >= 0; i--) {
            Store.Cashing c = store.cashings.get(i);
            if (c.uid.equals(me.uid) && (c.coins > 0) == exchanges) {
                total += c.money;
                list.add(exchanges ? ApiServer.obj("zhutou", c.coins, "money", c.money, "credit", c.money * COINS_A_YUAN,
                        "createAT", c.at / 1000) : ApiServer.obj("amount", String.valueOf(c.money),
                        "createAt", format("yyyy-MM-dd HH:mm", c.at), "isSecc", "0"));
            }
        }
        return ApiServer.ok(ApiServer.obj("list", list, "total", String.valueOf(total)));
    }

    // ---- bills and live time ----

    /** The user's live shows this month (or last), the one on air included: a summary or a page of them. */
    private Object lived(Store.User me, boolean list, boolean lastMonth, Map<String, String> q) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, lastMonth ? -1 : 0);
        String month = format("yyyy-MM", c.getTimeInMillis());
        List<Store.Live> shows = new ArrayList<>();
        for (Store.Live l : store.lives) {
            if (l.uid.equals(me.uid) && format("yyyy-MM", l.start).equals(month)) {
                shows.add(0, l);
            }
        }
        Store.Room room = store.rooms.get(me.uid);
        if (room != null && format("yyyy-MM", room.openedAt).equals(month)) {
            shows.add(0, new Store.Live(me.uid, room.openedAt, System.currentTimeMillis()));
        }
        List<Object> items = new ArrayList<>();
        Set<String> days = new LinkedHashSet<>();
        long seconds = 0;
        for (Store.Live l : shows) {
            items.add(ApiServer.obj("starttime", l.start, "endtime", l.end, "liveTime", String.valueOf((l.end - l.start) / 1000)));
            days.add(day(l.start));
            seconds += (l.end - l.start) / 1000;
        }
        if (list) {
            return ApiServer.ok(ApiServer.obj("list", pageFrom0(items, q)));
        }
        long credit = 0;
        for (Store.Support s : store.supports) {
            credit += s.to.equals(me.uid) && format("yyyy-MM", s.at).equals(month) ? s.amount : 0;
        }
        return ApiServer.ok(ApiServer.obj("month", month, "sumLiveTime", String.valueOf(seconds),
                "validDays", String.valueOf(days.size()), "sumCredit", String.valueOf(credit)));
    }

    /**
     * The coins the user was sent (or spent, on gifts and in the store) on the day: their sum, or a
     * page of them summed by the other user and the gift.
     */
    private Object bills(Store.User me, boolean received, boolean list, String date, Map<String, String> q) {
        Map<String, Object[]> rows = new LinkedHashMap<>();
        long sum = 0;
        for (Store.Support s : store.supports) {
            String other = received ? s.from : s.to;
            if ((received ? s.to : s.from).equals(me.uid) && day(s.at).equals(date) && store.users.containsKey(other)) {
                Store.Gift gift = s.gid == null ? null : store.gifts.get(s.gid);
                sum += s.amount;
                add(rows, other, gift == null ? "礼物" : gift.name, s.count, s.amount);
            }
        }
        for (Store.Purchase p : received ? Collections.<Store.Purchase>emptyList() : store.purchases) {
            if (p.uid.equals(me.uid) && day(p.at).equals(date)) {
                sum += p.coins;
                add(rows, p.dst, store.goods.get(p.gid).name, p.count, p.coins);
            }
        }
        String who = received ? "src" : "dst";
        if (!list) {
            return ApiServer.ok(ApiServer.obj(received ? "summoney" : "sumzhutou", String.valueOf(sum), "date", date));
        }
        List<Object> items = new ArrayList<>();
        for (Object[] r : rows.values()) {
            Store.User other = store.users.get((String) r[0]);
            items.add(ApiServer.obj(who + "uid", other.uid, who + "nickname", other.nickname,
                    "headimage", server.picture("head/" + other.uid), "giftname", r[1], "sumcount", String.valueOf(r[2]),
                    received ? "summoney" : "sumzhutou", String.valueOf(r[3])));
        }
        return ApiServer.ok(ApiServer.obj("list", pageFrom0(items, q)));
    }

    private static void add(Map<String, Object[]> rows, String uid, String name, int count, long coins) {
        Object[] row = rows.get(uid + "/" + name);
        if (row == null) {
            row = new Object[]{uid, name, 0, 0L};
            rows.put(uid + "/" + name, row);
        }
        row[2] = (Integer) row[2] + count;
        row[3] = (Long) row[3] + coins;
    }

    // ---- the store ----

    private Object vipList() {
        List<Object> tiers = new ArrayList<>();
        for (Store.Goods g : store.goods.values()) {
            if (g.kind.equals("vip")) {
                tiers.add(ApiServer.obj("gid", g.gid, "name", g.name, "price", g.price, "discount", g.discount,
                        "url", server.picture("goods/" + g.gid)));
            }
        }
        List<Object> months = new ArrayList<>();
        for (Map.Entry<Integer, Double> d : store.durations.entrySet()) {
            months.add(ApiServer.obj("months", d.getKey(), "discount", d.getValue()));
        }
        return ApiServer.ok(ApiServer.obj("vipList", tiers, "durationList", months));
    }

    private List<Object> goodsList(String kind) {
        List<Object> list = new ArrayList<>();
        int sort = store.goods.size();
        for (Store.Goods g : store.goods.values()) {
            if (g.kind.equals(kind)) {
                list.add(ApiServer.obj("gid", g.gid, "gname", g.name, "propName", g.name, "gprice", String.valueOf(g.price),
                        "realprice", String.valueOf(unitPrice(g)), "discount", String.valueOf(g.discount),
                        "picUrl", server.picture("goods/" + g.gid), "gimg", server.picture("goods/" + g.gid),
                        "declare", g.declare, "sort", sort--));
            }
        }
        return list;
    }

    private static long unitPrice(Store.Goods g) {
        return Math.round(g.price * g.discount);
    }

    /** What months of the goods cost, after the goods' and the months' discounts. */
    private long cost(Store.Goods g, int months) {
        Double off = store.durations.get(months);
        return (long) (g.price * g.discount * (off == null ? 1 : off) * months);
    }

    private long until(String uid, int gid) {
        Map<Integer, Long> held = store.owned.get(uid);
        Long until = held == null ? null : held.get(gid);
        return until == null ? 0 : until;
    }

    /** Until when the user would hold the goods with months more of them. */
    private long extended(String uid, int gid, int months) {
        return Math.max(System.currentTimeMillis(), until(uid, gid)) + months * MONTH_MS;
    }

    /** The price of months of the goods for a user (the signed-in one when none is named), or how long they would last. */
    private Object price(Store.User me, String path, Map<String, String> q) {
        Store.Goods g = store.goods.get(ApiServer.parseInt(q.get("gid")));
        int months = Math.max(1, ApiServer.parseInt(q.get("count")));
        String uid = value(q, "dstuid");
        Store.User dst = store.users.get(uid.isEmpty() && me != null ? me.uid : uid);
        if (g == null) {
            return ApiServer.refused(404, "商品不存在");
        } else if (dst == null) {
            return ApiServer.refused(404, "用户不存在");
        } else if (path.equals("vip/confirmfee")) {
            return ApiServer.ok(ApiServer.obj("amount", cost(g, months), "nickname", dst.nickname));
        } else if (path.equals("vip/getendtime")) {
            return ApiServer.ok(ApiServer.obj("endtime", String.valueOf(extended(dst.uid, g.gid, months) / 1000)));
        }
        return ApiServer.ok(ApiServer.obj("gid", g.gid, "gname", g.name, "propName", g.name, "count", months,
                "gprice", String.valueOf(g.price), "realprice", String.valueOf(unitPrice(g)),
                "realpricetotal", String.valueOf(cost(g, months)), "pricetotal", String.valueOf((long) g.price * months),
                "endtime", extended(dst.uid, g.gid, months) / 1000, "dstuid", dst.uid, "dstnickname", dst.nickname,
                "picUrl", server.picture("goods/" + g.gid)));
    }

    /**
     * Months of the goods for a user, paid from the buyer's coins at the store's own price. A VIP
     * tier replaces another one the user holds, once the buyer confirms (forcebuy 1).
     */
    private Object buy(Store.User me, String kind, Map<String, String> q) {
        Store.Goods g = store.goods.get(ApiServer.parseInt(q.get("gid")));
        int months = ApiServer.parseInt(q.get("count"));
        Store.User dst = me == null ? null : store.users.get(value(q, "dstuid").isEmpty() ? me.uid : q.get("dstuid"));
        if (me == null) {
            return login();
        } else if (g == null || !g.kind.equals(kind)) {
            return ApiServer.refused(404, "商品不存在");
        } else if (dst == null) {
            return ApiServer.refused(404, "用户不存在");
        } else if (months < 1) {
            return ApiServer.refused(400, "请选择购买时长");
        }
        long cost = cost(g, months);
        Map<Integer, Long> held = store.owned.get(dst.uid);
        for (Store.Goods other : store.goods.values()) {
            if (kind.equals("vip") && other != g && other.kind.equals("vip") && until(dst.uid, other.gid) > System.currentTimeMillis()
                    && !"1".equals(q.get("forcebuy"))) {
                return ApiServer.refused(6505, "已开通" + other.name + "，继续开通" + g.name + "将替换它，是否继续？");
            }
        }
        if (me.money < cost) {
            return ApiServer.refused(4001, "余额不足，请充值");
        }
        if (held == null) {
            held = new LinkedHashMap<>();
            store.owned.put(dst.uid, held);
        }
        for (Store.Goods other : kind.equals("vip") ? store.goods.values() : Collections.<Store.Goods>emptyList()) {
            if (other != g && other.kind.equals("vip")) {
                held.remove(other.gid);
            }
        }
        held.put(g.gid, extended(dst.uid, g.gid, months));
        me.money -= cost;
        store.purchases.add(new Store.Purchase(me.uid, dst.uid, g.gid, months, cost));
        return ApiServer.ok(ApiServer.obj("surplus", me.money));
    }

    /** The goods the user holds, by kind, with the days left; the anchors he guards. */
    private Object myProps(Store.User me) {
        Map<String, List<Object>> kinds = new LinkedHashMap<>();
        for (String kind : new String[]{"vip", "car", "props"}) {
            kinds.put(kind, new ArrayList<>());
        }
        long now = System.currentTimeMillis();
        Map<Integer, Long> held = store.owned.containsKey(me.uid) ? store.owned.get(me.uid) : new LinkedHashMap<Integer, Long>();
        for (Map.Entry<Integer, Long> h : held.entrySet()) {
            Store.Goods g = store.goods.get(h.getKey());
            if (h.getValue() > now) {
                Map<String, Object> item = ApiServer.obj("gid", g.gid, "gname", g.name, "gimg", server.picture("goods/" + g.gid),
                        "surplusDays", (h.getValue() - now + DAY_MS - 1) / DAY_MS);
                item.put("carStatus", g.gid == (store.carInUse.containsKey(me.uid) ? store.carInUse.get(me.uid) : 0) ? 1 : 0);
                kinds.get(g.kind).add(item);
            }
        }
        List<Object> guarded = new ArrayList<>();
        for (Map.Entry<String, Set<String>> g : store.guards.entrySet()) {
            if (g.getValue().contains(me.uid) && store.users.containsKey(g.getKey())) {
                guarded.add(ApiServer.obj("anchorName", store.users.get(g.getKey()).nickname));
            }
        }
        return ApiServer.ok(ApiServer.obj("vipInfo", kinds.get("vip"), "cars", kinds.get("car"),
                "userMallItem", kinds.get("props"), "guardInfos", guarded));
    }

    /** Rides the car into rooms from now on (or none). */
    private Object chooseCar(Store.User me, int gid, boolean use) {
        Store.Goods g = store.goods.get(gid);
        if (g == null || !g.kind.equals("car") || until(me.uid, gid) <= System.currentTimeMillis()) {
            return ApiServer.refused(404, "您还没有这个座驾");
        } else if (use) {
            store.carInUse.put(me.uid, gid);
        } else {
            store.carInUse.remove(me.uid);
        }
        return ApiServer.ok(ApiServer.obj());
    }

    private Object actCode(Store.User me, String code) {
        Integer coins = store.actCodes.remove(code.trim());
        if (coins == null) {
            return ApiServer.refused(404, store.usedCodes.contains(code.trim()) ? "激活码已被使用" : "激活码无效");
        }
        store.usedCodes.add(code.trim());
        me.money += coins;
        return done("领取成功，获得" + coins + "猪币", ApiServer.obj());
    }

    // ---- sign-in and tasks ----

    /** How many days on end, up to today (or yesterday, before today's), the user signed in. */
    private int streak(Set<String> signed) {
        long at = System.currentTimeMillis();
        if (!signed.contains(day(at))) {
            at -= DAY_MS;
        }
        int days = 0;
        for (; signed.contains(day(at)); at -= DAY_MS) {
            days++;
        }
        return days;
    }

    /** The days this month as bits (day 1 the lowest). */
    private static long bits(Set<String> days) {
        String month = format("yyyyMM", System.currentTimeMillis());
        long stat = 0;
        for (String d : days) {
            stat |= d.startsWith(month) ? 1L << (Integer.parseInt(d.substring(6)) - 1) : 0;
        }
        return stat;
    }

    private int signExp(int streakDay) {
        return store.signExp[Math.max(0, Math.min(streakDay, store.signExp.length) - 1)];
    }

    /** This month's sign-ins of the user, the streak, today's exp and the rule. */
    private Map<String, Object> signState(Store.User me) {
        Set<String> signed = me == null ? Collections.<String>emptySet() : store.of(store.signIns, me.uid);
        Set<String> resigned = me == null ? Collections.<String>emptySet() : store.of(store.resigns, me.uid);
        Set<String> all = new LinkedHashSet<>(signed);
        all.addAll(resigned);
        int streak = streak(all);
        boolean today = all.contains(day(System.currentTimeMillis()));
        StringBuilder rule = new StringBuilder();
        for (int exp : store.signExp) {
            rule.append(rule.length() == 0 ? "" : ",").append(exp);
        }
        String month = format("yyyyMM", System.currentTimeMillis());
        int resignsLeft = store.resignsPerMonth;
        for (String d : resigned) {
            resignsLeft -= d.startsWith(month) ? 1 : 0;
        }
        return ApiServer.obj("stat", bits(signed), "statRe", bits(resigned), "ts", System.currentTimeMillis(),
                "continuous", streak, "exp", signExp(today ? streak : streak + 1), "rule", rule.toString(), "ruleItem", "",
                "resignleft", resignsLeft, "ruleDesc", new String[]{"连续签到天数越多，获得的经验越多",
                        "每月可补签" + store.resignsPerMonth + "次"});
    }

    private void gainExp(Store.User me, long exp) {
        store.exp.put(me.uid, exp + (store.exp.containsKey(me.uid) ? store.exp.get(me.uid) : 0));
    }

    /** Today's sign-in: exp by the streak, and the welfare centre's daily sign-in task (2) done for today. */
    private Object signIn(Store.User me, boolean welfare) {
        if (!store.of(store.signIns, me.uid).add(day(System.currentTimeMillis()))) {
            return ApiServer.refused(7200, "今天已经签到过了");
        }
        Map<String, Object> state = signState(me);
        gainExp(me, (Integer) state.get("exp"));
        me.tasks.put(2, 1);
        return welfare ? done("签到成功，已连续签到" + state.get("continuous") + "天，获得" + state.get("exp") + "经验", state)
                : ApiServer.ok(state);
    }

    /** Makes up a missed day (yyyyMMdd) of this month, while the month's make-ups last. */
    private Object reSignIn(Store.User me, String day) {
        Set<String> resigned = store.of(store.resigns, me.uid);
        String today = day(System.currentTimeMillis());
        if (day.length() != 8 || !day.startsWith(today.substring(0, 6)) || day.compareTo(today) >= 0) {
            return ApiServer.refused(400, "只能补签本月之前的日子");
        } else if (store.of(store.signIns, me.uid).contains(day) || resigned.contains(day)) {
            return ApiServer.refused(7200, "这一天已经签到过了");
        } else if ((Integer) signState(me).get("resignleft") <= 0) {
            return ApiServer.refused(7201, "本月补签次数已用完");
        }
        resigned.add(day);
        gainExp(me, store.signExp[0]);
        Map<String, Object> state = signState(me);
        state.put("exp", store.signExp[0]);
        return ApiServer.ok(state);
    }

    /** The welfare centre's award of a done task (status 1): the coins its award names. */
    private Object award(Store.User me, int taskId) {
        String[] task = store.welfare.get(taskId);
        Integer status = me.tasks.get(taskId);
        if (task == null) {
            return ApiServer.refused(7100, "没有此任务");
        } else if (status == null || status == 0) {
            return ApiServer.refused(7102, "任务未完成");
        } else if (status == 2) {
            return ApiServer.refused(7101, "您已经领取奖励");
        }
        me.tasks.put(taskId, 2);
        me.money += ApiServer.parseInt(task[1].replaceAll("\\D.*", ""));
        return done("领取成功，获得" + task[1], ApiServer.obj());
    }

    /** Whether the user did what the task asks (today, for a daily one). */
    private boolean met(Store.User me, Store.Task t) {
        String today = day(System.currentTimeMillis());
        switch (t.goal) {
            case "phone":
                return me.phone != null && !me.phone.isEmpty();
            case "signature":
                return !me.signature.isEmpty();
            case "follow":
                return !me.follows.isEmpty();
            case "sign":
                return store.of(store.signIns, me.uid).contains(today);
            case "gift":
                for (Store.Support s : store.supports) {
                    if (s.from.equals(me.uid) && day(s.at).equals(today)) {
                        return true;
                    }
                }
                return false;
            case "watch":
                for (Store.Room r : store.rooms.values()) {
                    if (r.audience.contains(me.uid)) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    private String takenKey(Store.Task t) {
        return t.id + (t.daily ? "@" + day(System.currentTimeMillis()) : "");
    }

    /** The daily (or newbie) tasks: done ones first, then those to do, then those whose reward was taken. */
    private Object tasks(Store.User me, boolean daily) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (String group : new String[]{"task_finished", "task_accepted", "task_commited"}) {
            groups.put(group, new ArrayList<>());
        }
        for (Store.Task t : store.taskList.values()) {
            if (t.daily == daily) {
                int state = store.of(store.taken, me.uid).contains(takenKey(t)) ? 2 : met(me, t) ? 1 : 0;
                List<Object> rewards = new ArrayList<>();
                rewards.add(ApiServer.obj("type", "exp", "count", t.exp, "unit", "经验"));
                if (t.coins > 0) {
                    rewards.add(ApiServer.obj("type", "money", "count", t.coins, "unit", "猪币"));
                }
                groups.get(state == 1 ? "task_finished" : state == 0 ? "task_accepted" : "task_commited").add(ApiServer.obj(
                        "id", t.id, "name", t.name, "desc", t.name, "state", state, "targetCount", 1,
                        "currentCount", state == 0 ? 0 : 1, "jump", t.jump, "rewards", rewards));
            }
        }
        return ApiServer.ok(groups);
    }

    /** Takes a done task's reward: its exp and coins. */
    private Object commit(Store.User me, Store.Task t) {
        if (t == null) {
            return ApiServer.refused(7100, "没有此任务");
        } else if (store.of(store.taken, me.uid).contains(takenKey(t))) {
            return ApiServer.refused(7101, "任务奖励已领取");
        } else if (!met(me, t)) {
            return ApiServer.refused(7102, "任务未完成");
        }
        store.of(store.taken, me.uid).add(takenKey(t));
        gainExp(me, t.exp);
        me.money += t.coins;
        List<Object> changed = new ArrayList<>();
        changed.add(ApiServer.obj("count", t.exp, "unit", "经验"));
        if (t.coins > 0) {
            changed.add(ApiServer.obj("count", t.coins, "unit", "猪币"));
        }
        return ApiServer.ok(ApiServer.obj("taskId", t.id, "info_changed", changed));
    }
}
