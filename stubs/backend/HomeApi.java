/*
 * Part of the stand-in for the app's backend: the home page's "more" lists, search, the rank index
 * with its popularity and week-star lists, the signed-in start's new-user guide (its gift, its first
 * tasks claimed for exp and a VIP trial) and system message, and the release packages that the update
 * dialog downloads, all computed from the Store.
 */
package backend;

import static backend.ApiServer.LOGIN_REQUIRED;
import static backend.ApiServer.obj;
import static backend.ApiServer.ok;
import static backend.ApiServer.parseInt;
import static backend.ApiServer.refused;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class HomeApi implements ApiServer.Area {

    /** How many places a rank list has. */
    private static final int PLACES = 20;
    /** The ids of the new-user guide's first tasks (send a gift, follow an anchor), which WalletApi's task ids leave free. */
    private static final int[] GUIDE_TASKS = {10, 15};
    private static final int GUIDE_VIP_DAYS = 3;
    /** The exp each of the guide's tasks gives, as the task list's tasks of the same kind do. */
    private static final int GUIDE_EXP = 20;
    private static final Pattern RELEASE_FILE = Pattern.compile("/download/pigtv-(.+)\\.apk");

    private final ApiServer server;
    private final Store store;

    HomeApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        switch (im ? "" : path) {
            case "room/livelist/recommand/today/more":
                return more(server.placed("today", true), me, q);
            case "room/livelist/more":
                return more(server.placed("multi", false), me, q);
            case "room/bestnewcomer/more":
                return more(server.newcomers(), me, q);
            case "pk/pkanchor/more":
                List<Store.Room> pking = server.byViewers();
                pking.removeIf(r -> r.pkWith == null);
                return more(pking, me, q);
            case "search/all":
                return ok(obj("return", search(q.get("searchData"), me)));
            case "room/getrecommend":
                return ok(obj("recommend", server.cards(server.byViewers(), me)));
            case "room/ranks":
                return ok(obj("list", rankIndex()));
            case "room/userrankRq":
                return ok(obj("list", places(tally(false, true, null, since(q.get("typetimes")), Long.MAX_VALUE), false)));
            case "room/zhouxing":
                return ok(obj("list", weekStars("user".equals(q.get("typeuser")), parseInt(q.get("typetimes")))));
            case "room/zhouxing/person":
                return weekStarsOf(store.users.get(q.get("anchor")));
            case "task/phase1":
                return me == null ? refused(LOGIN_REQUIRED, "请先登录")
                        : ok(obj("phase1", guideTasks(me, 2).size() == GUIDE_TASKS.length));
            case "task/listNew":
                return me == null ? refused(LOGIN_REQUIRED, "请先登录") : guide(me);
            case "task/commit":
                int task = parseInt(q.get("taskId"));
                int index = task == GUIDE_TASKS[0] ? 0 : task == GUIDE_TASKS[1] ? 1 : -1;
                return me == null || index < 0 ? null : claimGuideTask(me, index);
            case "main/sys/msg":
                return ok(obj("url", store.sysMsgUrl, "content", store.sysMsg, "status", store.sysMsgOn));
            default:
                return null;
        }
    }

    /** The package of a release the Store has, at the address that version/android gives. */
    @Override
    public boolean serve(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
        Matcher file = RELEASE_FILE.matcher(path);
        Store.Release release = null;
        synchronized (store) {
            for (Store.Release r : store.releases) {
                release = file.matches() && r.ver.equals(file.group(1)) ? r : release;
            }
        }
        if (release == null) {
            return false;
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nImplementation-Version: " + release.ver + "\r\n").getBytes("UTF-8"));
        }
        ApiServer.send(exchange, 200, "application/vnd.android.package-archive", apk.toByteArray());
        return true;
    }

    /** A page of a home section's rooms, as its "more" list shows them. */
    private Object more(List<Store.Room> rooms, Store.User me, Map<String, String> q) {
        return ok(obj("list", server.cards(ApiServer.page(rooms, q), me)));
    }

    /** The users whose id is the keyword or whose nickname holds it, and the anchors whose room's title holds it. */
    private List<Object> search(String keyword, Store.User me) {
        List<Object> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim();
        for (Store.User u : store.users.values()) {
            Store.Room room = store.rooms.get(u.uid);
            if (!key.isEmpty() && (u.uid.equals(key) || u.nickname.contains(key) || room != null && room.title.contains(key))) {
                found.add(obj("uid", parseInt(u.uid), "nickname", u.nickname, "avatar", server.picture("head/" + u.uid),
                        "sex", u.sex, "verified", u.verified, "living", room != null, "slogan", u.signature,
                        "domain", server.domain(u), "anchorLevel", u.anchorLevel, "userLevel", u.userLevel,
                        "isAttention", me != null && me.follows.contains(u.uid)));
            }
        }
        return found;
    }

    /** When a list of the day, week, month or all time starts. */
    private static long since(String times) {
        int days = "day".equals(times) ? 1 : "week".equals(times) ? 7 : "month".equals(times) ? 30 : 0;
        return days == 0 ? 0 : System.currentTimeMillis() - days * 24L * 3600 * 1000;
    }

    /** The start and the end of the week (from Monday) this many weeks ago. */
    private static long[] week(int weeksAgo) {
        ZonedDateTime monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                .minusWeeks(weeksAgo).atStartOfDay(ZoneId.systemDefault());
        return new long[]{monday.toInstant().toEpochMilli(), monday.plusWeeks(1).toInstant().toEpochMilli()};
    }

    /**
     * The anchors by the support they were sent (or the users by the support they sent) from..to,
     * of one gift or of all, in coins or in gifts; most first.
     */
    private List<Map.Entry<String, Long>> tally(boolean senders, boolean gifts, String gid, long from, long to) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Store.Support s : store.supports) {
            String uid = senders ? s.from : s.to;
            if (s.at >= from && s.at < to && (gid == null || gid.equals(s.gid)) && (!gifts || s.gid != null)
                    && store.users.containsKey(uid)) {
                sums.merge(uid, gifts ? s.count : s.amount, Long::sum);
            }
        }
        List<Map.Entry<String, Long>> list = new ArrayList<>(sums.entrySet());
        list.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        return list;
    }

    /** The first places of a tally, as the rank lists read them. */
    private List<Map<String, Object>> places(List<Map.Entry<String, Long>> tally, boolean senders) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> sum : tally.subList(0, Math.min(tally.size(), PLACES))) {
            Store.User u = store.users.get(sum.getKey());
            list.add(obj("uid", u.uid, "nickname", u.nickname, "sex", u.sex, "headimage", server.picture("head/" + u.uid),
                    "level", String.valueOf(senders ? u.userLevel : u.anchorLevel), "amount", sum.getValue(),
                    "count", sum.getValue(), "domain", server.domain(u), "status", store.rooms.containsKey(u.uid)));
        }
        return list;
    }

    /** The first of the day's anchor, rich and popularity lists and of this week's week stars. */
    private List<Object> rankIndex() {
        long day = since("day");
        long[] week = week(0);
        String[] types = {"anchor", "user", "rq", "zhouxin"};
        List<List<Map<String, Object>>> lists = new ArrayList<>();
        lists.add(places(tally(false, false, null, day, Long.MAX_VALUE), false));
        lists.add(places(tally(true, false, null, day, Long.MAX_VALUE), true));
        lists.add(places(tally(false, true, null, day, Long.MAX_VALUE), false));
        lists.add(places(tally(false, true, null, week[0], week[1]), false));
        List<Object> index = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            if (!lists.get(i).isEmpty()) {
                Map<String, Object> first = lists.get(i).get(0);
                first.put("type", types[i]);
                index.add(first);
            }
        }
        return index;
    }

    /** The gifts of the panel: the week stars leave out those not for sale (the guards' effects). */
    private List<Store.Gift> shownGifts() {
        List<Store.Gift> shown = new ArrayList<>();
        for (Store.Gift g : store.gifts.values()) {
            if (g.shown) {
                shown.add(g);
            }
        }
        return shown;
    }

    /** Each gift with the anchors who were sent the most of it (or the users who sent the most) in the week. */
    private List<Object> weekStars(boolean senders, int weeksAgo) {
        long[] week = week(weeksAgo);
        List<Object> list = new ArrayList<>();
        for (Store.Gift g : shownGifts()) {
            list.add(obj("gid", parseInt(g.gid), "userlist", places(tally(senders, true, g.gid, week[0], week[1]), senders)));
        }
        return list;
    }

    /** For each gift: how many the anchor was sent this week and the anchor's place ("99+" past 99 or with none). */
    private Object weekStarsOf(Store.User anchor) {
        if (anchor == null) {
            return refused(404, "用户不存在");
        }
        long[] week = week(0);
        List<Object> list = new ArrayList<>();
        for (Store.Gift g : shownGifts()) {
            List<Map.Entry<String, Long>> tally = tally(false, true, g.gid, week[0], week[1]);
            int place = 0;
            long num = 0;
            for (int i = 0; i < tally.size() && place == 0; i++) {
                if (tally.get(i).getKey().equals(anchor.uid)) {
                    place = i + 1;
                    num = tally.get(i).getValue();
                }
            }
            list.add(obj("gid", g.gid, "num", num, "rank", place == 0 || place > 99 ? "99+" : String.valueOf(place)));
        }
        return ok(obj("list", list));
    }

    /** The state of the guide's first phase's task (for VIP) at the index: 0 to do, 1 done, 2 claimed. */
    private int guideState(Store.User me, int index) {
        boolean done = index == 1 && !me.follows.isEmpty();
        for (Store.Support s : store.supports) {
            done |= index == 0 && s.from.equals(me.uid);
        }
        return store.of(store.guideClaimed, me.uid).contains(GUIDE_TASKS[index]) ? 2 : done ? 1 : 0;
    }

    /** The tasks of the guide's first phase in the state asked. */
    private List<Object> guideTasks(Store.User me, int state) {
        String[][] names = {{"送出一个礼物", "去送礼"}, {"关注一位主播", "去关注"}};
        List<Object> tasks = new ArrayList<>();
        for (int i = 0; i < GUIDE_TASKS.length; i++) {
            if (guideState(me, i) == state) {
                tasks.add(obj("id", GUIDE_TASKS[i], "name", names[i][0], "desc", names[i][1], "state", state));
            }
        }
        return tasks;
    }

    /**
     * Claims a done task of the guide for its exp; the phase's last one also gives its VIP, the store's first tier, for
     * three days.
     */
    private Object claimGuideTask(Store.User me, int index) {
        int state = guideState(me, index);
        if (state != 1) {
            return state == 2 ? refused(7101, "任务奖励已领取") : refused(7102, "任务未完成");
        }
        Set<Integer> claimed = store.of(store.guideClaimed, me.uid);
        claimed.add(GUIDE_TASKS[index]);
        store.exp.merge(me.uid, (long) GUIDE_EXP, Long::sum);
        List<Object> changed = new ArrayList<>();
        changed.add(obj("count", GUIDE_EXP, "unit", "经验"));
        if (claimed.size() == GUIDE_TASKS.length) {
            Store.Goods vip = null;
            for (Store.Goods g : store.goods.values()) {
                vip = vip == null && g.kind.equals("vip") ? g : vip;
            }
            Map<Integer, Long> held = store.owned.computeIfAbsent(me.uid, uid -> new LinkedHashMap<>());
            long from = Math.max(System.currentTimeMillis(), held.containsKey(vip.gid) ? held.get(vip.gid) : 0);
            held.put(vip.gid, from + GUIDE_VIP_DAYS * 24L * 3600 * 1000);
            changed.add(obj("count", GUIDE_VIP_DAYS, "unit", "天" + vip.name));
        }
        return ok(obj("taskId", GUIDE_TASKS[index], "info_changed", changed));
    }

    /** The guide's first phase; a user who has not had the guide's gift gets it in the bag now. */
    private Object guide(Store.User me) {
        boolean given = store.guideGiven.add(me.uid);
        if (given) {
            store.bag(me.uid).merge(store.guideGift, 1, Integer::sum);
        }
        return ok(obj("phase", 1, "getgift", given, "pics", obj("rose", server.pictures("gift/1"),
                "car", server.pictures("gift/2"), "vip", server.pictures("vip/1")),
                "task_accepted", guideTasks(me, 0), "task_finished", guideTasks(me, 1),
                "task_commited", guideTasks(me, 2)));
    }
}
