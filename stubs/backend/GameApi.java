/*
 * Part of the stand-in for the app's backend: the games' answers (the game centre's lists, a game's
 * signature and draws, smash egg, funds, the roulette's off switch) and the game entries that
 * room/conf, main/uplist and the banners carry, from what the Store keeps. It starts the zodiac
 * game's server (ZodiacServer) with ApiServer and stops it with it.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class GameApi implements ApiServer.Area {

    private static final long DAY = 24L * 3600 * 1000;

    private final ApiServer api;
    private final Store store;
    private final ZodiacServer zodiac;
    private final Random random = new Random();

    GameApi(ApiServer api) {
        this.api = api;
        this.store = api.store;
        zodiac = new ZodiacServer(api);
    }

    @Override
    public void stop() {
        zodiac.stop();
    }

    /** A game's entry as QuickEntryBean reads it (a game room's is the zodiac room). */
    static Map<String, Object> entry(ApiServer api, String name, int gameId) {
        Store store = api.store;
        int type = type(store, gameId);
        return ApiServer.obj("name", name, "iconUrl", api.picture("game/" + gameId), "type", type, "gameid", gameId,
                "appId", gameId, "roomId", ApiServer.parseInt(store.zodiacRoom), "serverAddress", store.zodiacAddress(),
                "jumpUrl", type == 2 ? webGame(gameId) : "");
    }

    /** The type of the game's entry; a game the Store gives none is a web page. */
    static int type(Store store, int gameId) {
        Integer type = store.gameTypes.get(gameId);
        return type == null ? 2 : type;
    }

    static String webGame(int gameId) {
        return "http://www.live.example/game/" + gameId + ".html";
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (im || !path.startsWith("game/")) {
            return null;
        }
        switch (path) {
            case "game/list":
            case "game/h5list":
                List<Object> apps = new ArrayList<>();
                List<Object> pages = new ArrayList<>();
                for (Map.Entry<String, Integer> g : store.games.entrySet()) {
                    int id = g.getValue();
                    int type = type(store, id);
                    if (type == 2) {
                        pages.add(ApiServer.obj("gameid", id, "name", g.getKey(), "icon", api.picture("game/" + id),
                                "url", webGame(id)));
                    } else if (type == 0) {
                        apps.add(ApiServer.obj("appId", id, "appName", g.getKey(), "appIcon", api.picture("game/" + id),
                                "type", 0, "serverAddress", store.zodiacAddress(), "roomId", store.zodiacRoom));
                    }
                }
                return ApiServer.ok(path.equals("game/list") ? apps : ApiServer.obj("h5list", pages));
            case "game/bet/getBetRecord":
                List<Object> draws = new ArrayList<>();
                for (int i = store.zodiacDraws.size() - 1; i >= 0 && draws.size() < 20; i--) {
                    long[] d = store.zodiacDraws.get(i);
                    draws.add(ApiServer.obj("inner_id", d[0], "inner_name", store.zodiacNames[(int) d[0]],
                            "outer_id", d[1], "outer_name", store.zodiacNames[(int) d[1]], "time", String.valueOf(d[2])));
                }
                return ApiServer.ok(draws);
            case "game/gettopprize":
                Map<String, Object> tops = new LinkedHashMap<>();
                for (Map.Entry<Integer, List<int[]>> prizes : store.eggPrizes.entrySet()) {
                    int[] top = prizes.getValue().get(0);
                    tops.put(String.valueOf(prizes.getKey()), ApiServer.obj("giftname",
                            store.gifts.get(String.valueOf(top[0])).name, "giftcount", top[1]));
                }
                return ApiServer.ok(tops);
            default:
                return me == null ? ApiServer.refused(ApiServer.LOGIN_REQUIRED, "请先登录") : mine(me, path, q);
        }
    }

    /** The paths that need a signed-in user. */
    private Object mine(Store.User me, String path, Map<String, String> q) {
        switch (path) {
            case "game/signature":
                String signature = UUID.randomUUID().toString().replace("-", "");
                store.gameSignatures.put(signature, me.uid);
                return ApiServer.ok(ApiServer.obj("signature", signature));
            case "game/smashedEgg":
                return smash(me, ApiServer.parseInt(q.get("hammer")), Math.max(1, ApiServer.parseInt(q.get("count"))));
            case "game/fundinfo":
                List<Object> tiers = new ArrayList<>();
                for (int base : store.fundTiers.keySet()) {
                    Store.Fund fund = funds(me).get(base);
                    tiers.add(ApiServer.obj("base", base, "bak", api.picture("fund/" + base), "btn1",
                            api.picture("fund/on" + base), "btn2", api.picture("fund/off" + base),
                            "fund", fund == null ? null : fund(me, fund)));
                }
                return ApiServer.ok(ApiServer.obj("list", tiers));
            case "game/buyfund":
            case "game/taketodayfund":
                return fundDeal(me, path.equals("game/buyfund"), ApiServer.parseInt(q.get("base")));
            case "game/rouletteOff":
                store.rouletteRooms.remove(me.uid);
                return ApiServer.ok(ApiServer.obj());
            default:
                return null;
        }
    }

    /** Eggs smashed with the hammer, count of them, at its price; each gives one of its prizes into the bag. */
    private Object smash(Store.User me, int hammer, int count) {
        Integer price = store.hammerPrices.get(hammer);
        if (price == null) {
            return ApiServer.refused(400, "没有这种锤子");
        } else if (me.money < (long) price * count) {
            return ApiServer.refused(4001, "余额不足，请充值");
        }
        me.money -= (long) price * count;
        Map<String, Integer> won = new LinkedHashMap<>();
        List<int[]> prizes = store.eggPrizes.get(hammer);
        for (int i = 0; i < count; i++) {
            int[] prize = prizes.get(random.nextInt(prizes.size()));
            String gid = String.valueOf(prize[0]);
            won.put(gid, prize[1] + (won.containsKey(gid) ? won.get(gid) : 0));
        }
        List<Object> giftList = new ArrayList<>();
        Map<String, Integer> bag = store.bag(me.uid);
        for (Map.Entry<String, Integer> w : won.entrySet()) {
            bag.put(w.getKey(), w.getValue() + (bag.containsKey(w.getKey()) ? bag.get(w.getKey()) : 0));
            giftList.add(ApiServer.obj("gid", ApiServer.parseInt(w.getKey()), "gname", store.gifts.get(w.getKey()).name,
                    "num", w.getValue()));
        }
        return ApiServer.ok(ApiServer.obj("surplus", String.valueOf(me.money), "giftList", giftList));
    }

    private Map<Integer, Store.Fund> funds(Store.User me) {
        Map<Integer, Store.Fund> mine = store.funds.get(me.uid);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            store.funds.put(me.uid, mine);
        }
        return mine;
    }

    /** Buys the tier's fund at its base, or takes today's coins of the fund bought. */
    private Object fundDeal(Store.User me, boolean buy, int base) {
        int[] tier = store.fundTiers.get(base);
        Store.Fund fund = funds(me).get(base);
        long now = System.currentTimeMillis();
        if (tier == null) {
            return ApiServer.refused(404, "基金不存在");
        } else if (buy && fund != null && fund.endsAt > now) {
            return ApiServer.refused(400, "已购买该基金");
        } else if (buy && me.money < base) {
            return ApiServer.refused(4001, "余额不足，请充值");
        } else if (buy) {
            me.money -= base;
            int id = 0;
            for (Map<Integer, Store.Fund> bought : store.funds.values()) {
                id += bought.size();
            }
            fund = new Store.Fund(id + 1, base, tier[0]);
            funds(me).put(base, fund);
        } else if (fund == null || !canTake(fund, now)) {
            return ApiServer.refused(400, fund == null ? "请先购买基金" : "今日已领取");
        } else {
            me.money += tier[1];
            fund.taken += tier[1];
            fund.takenAt = now;
        }
        return ApiServer.ok(ApiServer.obj("fund", fund(me, fund), "surplus", String.valueOf(me.money)));
    }

    private static boolean canTake(Store.Fund fund, long now) {
        return now < fund.endsAt && fund.takenAt / DAY < now / DAY;
    }

    /** A fund as FoundsListAdapter reads it (times in seconds). */
    private Map<String, Object> fund(Store.User me, Store.Fund fund) {
        long now = System.currentTimeMillis();
        return ApiServer.obj("id", fund.id, "uid", ApiServer.parseInt(me.uid), "base", fund.base,
                "createtm", (int) (fund.boughtAt / 1000), "endtm", (int) (fund.endsAt / 1000),
                "lasttm", (int) (fund.takenAt / 1000), "get", fund.taken, "canget", canTake(fund, now),
                "cangetvalue", store.fundTiers.get(fund.base)[1], "countLeft", (int) ((fund.endsAt - now + DAY - 1) / DAY));
    }
}
