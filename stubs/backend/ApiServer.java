/*
 * Stand-in for the app's backend (its HTTP API and the IM server's HTTP side can't be had): a small
 * working server on loopback, on the JDK's com.sun.net.httpserver. It answers the paths that the
 * app's start and its main features call (a live room and its gifts, follows, feedback, phone login with a
 * code, the rank lists, the dynamic feed with its likes and a profile's posts), and hands the other
 * paths to its areas (Area, a file each), in the JSON that the request classes parse, computed from
 * what its Store keeps and what each request carries (the common params' token and imei, and each
 * path's own).
 * The app reaches it through its own setting: Api.LOCAL_DEBUG with DEBUG_BASE_HOST = baseUrl() and
 * DEBUG_IM_HOST = imUrl(). The IM socket server (ImServer) runs beside it, at the address that
 * service/random hands out, and stops with it.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

    /** The code of an answer that needs a signed-in user when the request carries none. */
    public static final int LOGIN_REQUIRED = 401;
    private static final int PAGE_SIZE = 20;
    /** The port of the server started last in this process. */
    private static int lastPort;

    public final Store store;
    /** Each request's path (below the API or IM root), in order of arrival. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each path's last query, as sent ("null" when it had none). */
    public final Map<String, String> queries = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** The IM socket server; areas push through it. */
    final ImServer imServer;
    private final Gson gson = new Gson();
    /** Each area's answers, in a file of its own; the first that knows a path answers it. */
    final List<Area> areas = new ArrayList<>();

    /** The answers of one area of the API (its paths below the API or IM root). */
    interface Area {
        /** The answer to the path, or null when the area has none; called holding the Store's lock. */
        Object answer(boolean im, Store.User me, String path, Map<String, String> q);

        /** Serves a path outside the API (a file, an upload) and says so; false leaves it to the others. */
        default boolean serve(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
            return false;
        }

        /** Told of each answer given (null: none), holding the Store's lock, to act on what it changed. */
        default void answered(Store.User me, String path, Map<String, String> q, Object answer) {
        }

        /** Stops what the area started (a server of its own) when the API server stops. */
        default void stop() {
        }
    }

    /** Starts a server on a free loopback port, answering from the given Store. */
    public ApiServer(Store store) throws IOException {
        this.store = store;
        imServer = new ImServer(store);
        // Each area's answers (see Area), one line each.
        areas.add(new HomeApi(this));
        areas.add(new RoomApi(this));
        areas.add(new WalletApi(this));
        areas.add(new SocialApi(this, store));
        areas.add(new ImApi(this));
        areas.add(new UploadServer(this));
        areas.add(new FeedApi(this));
        areas.add(new VideoApi(this));
        areas.add(new LiveApi(this));
        areas.add(new GameApi(this));
        areas.add(new PortalApi(this));
        areas.add(new ActivityApi(this));
        // The app keeps the IM service's address from its start (ImConnection2's static URLs): a server started
        // again in the same process takes the port of the one before, where it can.
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
        } catch (BindException taken) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        server = http;
        lastPort = server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The pushes that an answer calls for go out once the answer is written.
                imServer.hold();
                try {
                    serve(exchange);
                } finally {
                    imServer.release();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
        imServer.close();
        for (Area area : areas) {
            area.stop();
        }
    }

    String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The API's base, as Api.DEBUG_BASE_HOST takes it. */
    public String baseUrl() {
        return root() + "api/";
    }

    /** The IM server's HTTP base, as Api.DEBUG_IM_HOST takes it. */
    public String imUrl() {
        return root() + "im/";
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // Some of the app's paths start with '/', and the base ends with one.
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").trim();
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            // Before the body is read: an upload reads its own.
            for (Area area : areas) {
                if (area.serve(exchange, path, q)) {
                    requests.add(path.substring(1));
                    return;
                }
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                q.putAll(params(new String(read(exchange.getRequestBody()), "UTF-8")));
            }
            if (path.startsWith("/img/")) {
                requests.add(path.substring(1));
                send(exchange, 200, "image/png", Pictures.png(path.substring(5)));
                return;
            }
            Store.Gift gift = path.startsWith("/gift/") && path.endsWith(".zip")
                    ? store.gifts.get(path.substring(6, path.length() - 4)) : null;
            if (gift != null) {
                requests.add(path.substring(1));
                send(exchange, 200, "application/zip", Pictures.giftPack(gift));
                return;
            }
            String json = null;
            if (path.startsWith("/api/") || path.startsWith("/im/")) {
                String below = path.substring(path.indexOf('/', 1) + 1);
                requests.add(below);
                queries.put(below, String.valueOf(exchange.getRequestURI().getQuery()));
                json = answer(path.startsWith("/im/"), below, q);
            }
            if (json == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- JSON ----

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return obj("code", 200, "message", "ok", "data", data);
    }

    static Map<String, Object> refused(int code, String message) {
        return obj("code", code, "message", message);
    }

    String picture(String name) {
        return root() + "img/" + name + ".png";
    }

    // ---- the API ----

    /** The JSON answer to a path below the API (or IM) root, or null (404) where there is none. */
    protected String answer(boolean im, String path, Map<String, String> q) {
        Object answer = im ? im(path, q) : api(path, q);
        synchronized (store) {
            for (int i = 0; answer == null && i < areas.size(); i++) {
                answer = areas.get(i).answer(im, store.byToken(q.get("token")), path, q);
            }
            for (Area area : areas) {
                area.answered(store.byToken(q.get("token")), path, q, answer);
            }
        }
        return answer == null ? null : gson.toJson(answer);
    }

    private Object api(String path, Map<String, String> q) {
        synchronized (store) {
            Store.User me = store.byToken(q.get("token"));
            switch (path) {
                case "main/baseConf":
                    return baseConf();
                case "room/tagList":
                    List<Object> tags = new ArrayList<>();
                    for (Map.Entry<Integer, String> t : store.tags.entrySet()) {
                        tags.add(obj("tid", t.getKey(), "tname", t.getValue()));
                    }
                    return ok(obj("list", tags));
                case "room/specroom":
                    Store.Room special = store.newUserRoom == null ? null : store.rooms.get(store.newUserRoom);
                    return ok(special == null ? obj() : obj("roomnew", obj("uid", Integer.parseInt(special.anchor.uid),
                            "domain", domain(special.anchor), "mobileliveimg", picture("live/" + special.anchor.uid))));
                case "version/android":
                    return latestRelease();
                case "mall/switch":
                    return ok(obj("vip", store.vipOn ? 1 : 0, "car", store.carOn ? 1 : 0));
                case "main/banners":
                    return ok(obj("list", banners()));
                case "main/uplist":
                    List<Object> games = new ArrayList<>();
                    for (Map.Entry<String, Integer> g : store.games.entrySet()) {
                        games.add(GameApi.entry(this, g.getKey(), g.getValue()));
                    }
                    return ok(obj("uplist", games));
                case "task/listNewpub":
                    return ok(obj("pics", obj("rose", pictures("gift/1"), "car", pictures("gift/2"),
                            "vip", pictures("vip/1"))));
                case "newtask/list":
                    return welfare(me);
                case "user/updcity":
                    if (me == null) {
                        return refused(LOGIN_REQUIRED, "请先登录");
                    }
                    me.city = q.containsKey("city") ? q.get("city") : "";
                    return ok(obj());
                case "social/getprivatemsg":
                    if (me == null) {
                        return refused(LOGIN_REQUIRED, "请先登录");
                    }
                    List<Object> messages = new ArrayList<Object>(me.inbox);
                    me.inbox.clear();
                    return ok(obj("list", messages));
                case "auth/tokenlogin":
                    return me == null ? refused(LOGIN_REQUIRED, "登录已失效，请重新登录") : ok(profile(me, me));
                case "user/userdata/v1":
                case "user/usercard/v1":
                    Store.User user = store.users.get(q.get("dstuid"));
                    return user == null ? refused(404, "用户不存在") : ok(LiveApi.inRoom(this, me, user, q.get("anchoruid")));
                case "room/livelist/v170407":
                    return ok(obj("list", cards(placed("multi", false), me)));
                case "room/livelist/recommand/today/v170531":
                    return ok(obj("list", cards(placed("today", true), me)));
                case "room/livelist/homesquare/app":
                    return ok(obj("list", cards(page(placed("square", false), q), me)));
                case "room/bestnewcomer":
                    return ok(obj("list", cards(newcomers(), me)));
                case "pk/pkanchor":
                    List<Store.Room> pking = new ArrayList<>();
                    for (Store.Room r : byViewers()) {
                        if (r.pkWith != null) {
                            pking.add(r);
                        }
                    }
                    return ok(obj("list", cards(pking, me)));
                case "room/getUserListByTid":
                    List<Store.Room> tagged = new ArrayList<>();
                    for (Store.Room r : byViewers()) {
                        if (r.tags.contains(parseInt(q.get("tid")))) {
                            tagged.add(r);
                        }
                    }
                    return ok(obj("list", cards(tagged, me)));
                case "room/enter":
                    return enter(me, store.rooms.get(q.get("artistid")));
                case "room/exit":
                    Store.Room left = store.rooms.get(q.get("artistid"));
                    if (left != null && me != null) {
                        left.audience.remove(me.uid);
                    }
                    return ok(obj());
                case "room/audience":
                case "room/allAudience":
                    return audience(store.rooms.get(q.get("artistid")), me, q);
                case "room/getrecanchors":
                    return ok(obj("living", cards(byViewers(), me)));
                case "room/sendgift":
                    return sendGift(me, q);
                case "useritem/baglist":
                    if (me == null) {
                        return refused(LOGIN_REQUIRED, "请先登录");
                    }
                    List<Object> bag = new ArrayList<>();
                    for (Map.Entry<String, Integer> item : store.bag(me.uid).entrySet()) {
                        bag.add(obj("gid", parseInt(item.getKey()), "num", item.getValue()));
                    }
                    return ok(obj("list", bag));
                case "room/conf":
                    List<Object> horns = new ArrayList<>();
                    for (String horn : store.horns) {
                        horns.add(obj("value", horn));
                    }
                    List<Object> entries = new ArrayList<>();
                    for (Map.Entry<String, Integer> g : store.games.entrySet()) {
                        entries.add(GameApi.entry(this, g.getKey(), g.getValue()));
                    }
                    return ok(obj("hornConfig", horns, "games", entries));
                case "room/guardAudience/v1":
                    return guards(store.rooms.get(q.get("artistid")), me, q);
                case "activity/swithenvelope":
                    return ok(obj("swith", store.redEnvelopeOn));
                case "game/rouletteInfo":
                    String wheel = "http://www.live.example/roulette/";
                    return ok(obj("on", store.rouletteRooms.contains(q.get("roomid")), "urllist", wheel + "list.html",
                            "urlSet", wheel + "set.html", "urlUser", wheel + "user.html"));
                case "activitiesmode/amvalue":
                    return ok(bestKings(parseInt(q.get("max"))));
                case "user/follows":
                    Store.User followed = store.users.get(q.get("dstuid"));
                    if (me == null) {
                        return refused(LOGIN_REQUIRED, "请先登录");
                    } else if (followed == null) {
                        return refused(404, "用户不存在");
                    } else if ("on".equals(q.get("type"))) {
                        me.follows.add(followed.uid);
                    } else {
                        me.follows.remove(followed.uid);
                    }
                    return ok(obj("isFollow", me.follows.contains(followed.uid)));
                case "user/isfan":
                    return ok(obj("isfan", me != null && me.follows.contains(q.get("dstuid"))));
                case "main/feedback":
                    Map<String, String> said = new HashMap<>();
                    said.put("uid", me == null ? "" : me.uid);
                    for (String key : new String[]{"cls", "des", "mobile"}) {
                        said.put(key, q.containsKey(key) ? q.get(key) : "");
                    }
                    store.feedback.add(said);
                    return ok(obj());
                case "auth/sendcode":
                    String phone = q.get("mobile");
                    if (phone == null || !phone.matches("1\\d{10}")) {
                        return refused(400, "请输入正确的手机号");
                    }
                    store.sendCode(phone);
                    return ok(obj());
                case "auth/logincode":
                    Store.User signed = q.get("mobile") == null ? null : store.loginWithCode(q.get("mobile"), q.get("code"));
                    return signed == null ? refused(400, "验证码错误") : ok(profile(signed, signed));
                case "room/getfollows":
                    return follows(me, q);
                case "feed/follow":
                    return followedPosts(me, q);
                case "room/getUserListByProvinceOrCity":
                    return nearby(me, q.get("location"));
                case "config/giftlist/v1":
                    return giftList();
                case "config/giftinfo":
                    Store.Gift gift = store.gifts.get(q.get("gid"));
                    return gift == null ? refused(404, "礼物不存在") : ok(obj("list", giftInfo(gift)));
                case "config/badges":
                    List<Object> badges = new ArrayList<>();
                    for (Map.Entry<Integer, String> b : store.badges.entrySet()) {
                        badges.add(obj("gid", b.getKey(), "name", b.getValue(), "icon", picture("badge/" + b.getKey())));
                    }
                    return ok(obj("list", badges));
                case "room/userrank":
                    return ok(obj("list", rank("user".equals(q.get("typeuser")), q.get("typetimes"))));
                case "user/centerfols":
                    Store.User fan = q.containsKey("dstuid") ? store.users.get(q.get("dstuid")) : me;
                    return fan == null ? refused(LOGIN_REQUIRED, "请先登录") : ok(obj("list", followsOf(fan)));
                case "feed/Square":
                    return ok(obj("data", page(posts(null, me), q)));
                case "feed/user":
                    return ok(obj("data", page(posts(q.get("dstUid"), me), q)));
                case "feed/publish":
                    if (me == null) {
                        return refused(LOGIN_REQUIRED, "请先登录");
                    }
                    return ok(obj("feedId", store.post(me.uid, q.containsKey("content") ? q.get("content") : "").id));
                case "feed/laud":
                case "feed/delete":
                    Store.Post post = store.postById(q.get("feedId"));
                    if (me == null) {
                        return refused(LOGIN_REQUIRED, "请先登录");
                    } else if (post == null) {
                        return refused(404, "动态不存在");
                    } else if (path.equals("feed/delete") && !post.uid.equals(me.uid)) {
                        return refused(403, "只能删除自己的动态");
                    } else if (path.equals("feed/delete")) {
                        store.posts.remove(post);
                        store.lauds.remove(post.id);
                    } else if ("1".equals(q.get("type"))) {
                        store.lauders(post.id).add(me.uid);
                    } else {
                        store.lauders(post.id).remove(me.uid);
                    }
                    return ok(obj());
                default:
                    return null;
            }
        }
    }

    private Object im(String path, Map<String, String> q) {
        synchronized (store) {
            switch (path) {
                case "user/tokenWithFlavor":
                    String device = q.get("deviceId");
                    if (device == null || device.isEmpty()) {
                        return obj("ok", false, "error", "no deviceId");
                    }
                    String[] visitor = store.visitor(device);
                    return obj("ok", true, "result", obj("clientId", visitor[0], "token", visitor[1]));
                case "service/random":
                case "service/hash":
                    return obj("ok", true, "result", obj("ip", store.imHost, "port", store.imPort));
                default:
                    return null;
            }
        }
    }

    Object baseConf() {
        Map<String, Object> data = obj("roomNotice", store.roomNotice, "xiaozhuNotice", store.xiaozhuNotice,
                "gshow", store.gameShow, "videomin", store.videoMin, "videomax", store.videoMax,
                "liverule", store.liveRule, "liveruleaddr", "http://www.live.example/rules/live.html",
                "liverulesec", store.liveRuleSeconds);
        // Without a splash ad the entry still comes, empty, so a stored one ends.
        data.put("openscreen_android", obj("picUrl", store.splashPicture == null ? "" : picture(store.splashPicture),
                "jumpUrl", store.splashJump, "startShow", store.splashFrom, "endShow", store.splashTo));
        return ok(data);
    }

    Object latestRelease() {
        Store.Release latest = null;
        for (Store.Release r : store.releases) {
            if (latest == null || r.code > latest.code) {
                latest = r;
            }
        }
        if (latest == null) {
            return refused(404, "暂无版本");
        }
        return ok(obj("ver", latest.ver, "desc", latest.desc, "updateTime", latest.time, "force", latest.force,
                "uploadUrl", root() + "download/pigtv-" + latest.ver + ".apk"));
    }

    List<Object> banners() {
        List<Object> list = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, String> b : store.banners.entrySet()) {
            list.add(obj("picUrl", picture("banner/" + (++i)), "jumpUrl", b.getValue(), "roomType", 0));
        }
        // Each game played in a game room (roomType 1).
        for (Map.Entry<String, Integer> g : store.games.entrySet()) {
            if (GameApi.type(store, g.getValue()) == 0) {
                list.add(obj("picUrl", picture("banner/" + (++i)), "jumpUrl", "", "roomType", 1, "roomId",
                        store.zodiacRoom, "serverAddress", store.zodiacAddress(), "appId", g.getValue()));
            }
        }
        return list;
    }

    /** A guide icon in its three states (the new-user guide picks one): shown, just won, still locked. */
    List<String> pictures(String name) {
        return Arrays.asList(picture(name + "/0"), picture(name + "/1"), picture(name + "/2"));
    }

    Object welfare(Store.User me) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, String[]> t : store.welfare.entrySet()) {
            Integer status = me == null ? null : me.tasks.get(t.getKey());
            if (me != null && t.getKey() == 1 && status == null && me.phone != null && !me.phone.isEmpty()) {
                // The app's task 1 binds a phone (SignJumpActivity), task 2 signs in for the day.
                me.tasks.put(1, status = 1);
            } else if (me != null && t.getKey() == 2 && !store.of(store.signIns, me.uid).contains(WalletApi.day(System.currentTimeMillis()))) {
                status = 0;
            }
            list.add(obj("taskid", t.getKey(), "taskname", t.getValue()[0], "des", t.getValue()[0],
                    "award", t.getValue()[1], "picture", picture("task/" + t.getKey()),
                    "status", status == null ? 0 : status, "jump", "", "taskaction", t.getValue()[2], "giftpic", ""));
        }
        // The welfare list is an array under data.
        return ok(list);
    }

    Object giftList() {
        List<Object> send = new ArrayList<>();
        List<Object> acts = new ArrayList<>();
        int version = 0;
        int sort = 0;
        for (Store.Gift g : store.gifts.values()) {
            send.add(obj("gid", g.gid, "gver", g.version, "gsort", ++sort));
            if (g.activityType != 0) {
                acts.add(obj("gid", g.gid, "atype", g.activityType));
            }
            version += g.version;
        }
        return ok(obj("giftsend", send, "actlist", acts, "ver", String.valueOf(version)));
    }

    Map<String, Object> giftInfo(Store.Gift g) {
        int sort = new ArrayList<>(store.gifts.keySet()).indexOf(g.gid) + 1;
        return obj("gid", g.gid, "gcover", "c_" + g.skin, "gver", g.version, "gname", g.name,
                "sver", g.packVersion, "gtype", g.type, "gframeurl", root() + "gift/" + g.gid + ".zip",
                "simgs", g.smallImages, "bimgs", g.bigImages, "pimgs", g.previewImages, "gnumtype", "1",
                "gprice", String.valueOf(g.price), "gduration", String.valueOf(g.duration), "gsort", sort,
                "skin", g.skin, "isshow", g.shown);
    }

    // ---- users and rooms ----

    String domain(Store.User anchor) {
        return "rtmp://127.0.0.1/live/" + anchor.uid;
    }

    Map<String, Object> profile(Store.User u, Store.User viewer) {
        Map<String, Object> p = obj("uid", u.uid, "nickname", u.nickname, "sex", u.sex,
                "headimage", picture("head/" + u.uid), "signature", u.signature, "city", u.city,
                "province", u.province, "userLevel", String.valueOf(u.userLevel),
                "anchorLevel", String.valueOf(u.anchorLevel), "money", String.valueOf(u.money),
                "fans", String.valueOf(fans(u)), "follows", u.follows.size(), "verified", u.verified,
                "status", store.rooms.containsKey(u.uid), "isFollow", viewer != null && viewer.follows.contains(u.uid));
        if (u == viewer) {
            p.put("token", u.token);
            p.put("cometCid", u.uid);
            p.put("cometToken", store.cometToken(u.uid));
            p.put("phone", u.phone);
        }
        p.put("creditTotal", String.valueOf(store.support(u.uid)));
        p.put("identity", store.superManagers.contains(u.uid) ? "3" : store.barred.contains(u.uid) ? "0" : "1");
        Store.Portal portal = store.portal(u.uid);
        Store.Union union = portal.union == null ? null : store.unions.get(portal.union);
        List<Object> albums = new ArrayList<>();
        for (Store.Photo photo : portal.album) {
            albums.add(PortalApi.album(this, photo));
        }
        String sent = String.valueOf(PortalApi.sent(store, u.uid));
        p.putAll(obj("hobby", portal.hobby, "constellation", portal.constellation, "albums", albums, "exp", sent,
                "wealth", sent, "isshow", union == null ? "0" : "1", "familyId", union == null ? 0 : union.id,
                "verified_reason", portal.weiboReason,
                "isblack", viewer != null && store.portal(viewer.uid).blacks.contains(u.uid),
                "auths", obj("phoneAuth", u.phone == null ? 0 : 3, "realnameAuth", portal.realnameAuth,
                        "weiboAuth", portal.weiboReason == null ? 0 : 3, "xiaozhuAuth", portal.officialAuth)));
        if (portal.headKey != null) {
            p.put("headimage", PortalApi.file(this, portal.headKey));
        }
        Store.Room room = store.rooms.get(u.uid);
        if (room != null) {
            // The popularity of the anchor's room on air.
            p.put("rq", String.valueOf(room.enters));
        }
        return p;
    }

    int fans(Store.User u) {
        int n = 0;
        for (Store.User other : store.users.values()) {
            if (other.follows.contains(u.uid)) {
                n++;
            }
        }
        return n;
    }

    /** A live room as the app's list cards read it. */
    Map<String, Object> card(Store.User anchor, Store.Room room, Store.User viewer) {
        Map<String, Object> c = obj("uid", anchor.uid, "nickname", anchor.nickname, "sex", anchor.sex,
                "city", anchor.city, "headimage", picture("head/" + anchor.uid), "avatar", picture("head/" + anchor.uid),
                "slogan", anchor.signature, "anchorLevel", anchor.anchorLevel, "userLevel", anchor.userLevel,
                "verified", anchor.verified, "isAttention", viewer != null && viewer.follows.contains(anchor.uid));
        if (room != null) {
            c.putAll(obj("title", room.title, "enters", room.enters, "status", true, "living", true,
                    "domain", domain(anchor), "mobileliveimg", picture("live/" + anchor.uid),
                    "pcimg1", picture("live/" + anchor.uid), "pcimg2", picture("live/" + anchor.uid),
                    "opentime", (int) (room.openedAt / 1000), "pking", room.pkWith == null ? 0 : 1));
        }
        return c;
    }

    List<Object> cards(List<Store.Room> rooms, Store.User viewer) {
        List<Object> list = new ArrayList<>();
        for (Store.Room r : rooms) {
            list.add(card(r.anchor, r, viewer));
        }
        return list;
    }

    List<Store.Room> byViewers() {
        List<Store.Room> list = new ArrayList<>(store.rooms.values());
        Collections.sort(list, new Comparator<Store.Room>() {
            @Override
            public int compare(Store.Room a, Store.Room b) {
                return b.enters - a.enters;
            }
        });
        return list;
    }

    /** The section's anchors that are on air, in the section's order or by viewers. */
    List<Store.Room> placed(String section, boolean byViewers) {
        List<Store.Room> list = new ArrayList<>();
        List<String> uids = store.placements.get(section);
        if (uids != null) {
            for (Store.Room r : byViewers ? byViewers() : new ArrayList<>(store.rooms.values())) {
                if (uids.contains(r.anchor.uid)) {
                    list.add(r);
                }
            }
            if (!byViewers) {
                final List<String> order = uids;
                Collections.sort(list, new Comparator<Store.Room>() {
                    @Override
                    public int compare(Store.Room a, Store.Room b) {
                        return order.indexOf(a.anchor.uid) - order.indexOf(b.anchor.uid);
                    }
                });
            }
        }
        return list;
    }

    List<Store.Room> newcomers() {
        List<Store.Room> list = new ArrayList<>();
        long since = System.currentTimeMillis() - Store.NEWCOMER_MS;
        for (Store.Room r : byViewers()) {
            if (r.anchor.registeredAt > since) {
                list.add(r);
            }
        }
        return list;
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static <T> List<T> page(List<T> list, Map<String, String> q) {
        int page = Math.max(1, parseInt(q.get("page")));
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    static int pages(int count) {
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** Enters the viewer into the room: one more entry, the anchor (with the room's popularity) and its stream. */
    Object enter(Store.User me, Store.Room room) {
        if (room == null) {
            // The app's code for a room whose anchor has closed it.
            return refused(3100, "主播已下播");
        }
        room.enters++;
        if (me != null) {
            room.audience.add(me.uid);
        }
        return ok(obj("artistInfo", profile(room.anchor, me), "videoStream", obj("domain", domain(room.anchor), "host", "127.0.0.1",
                "port", "1935", "shareUrl", "http://www.live.example/room/" + room.anchor.uid,
                "pageUrl", "http://www.live.example/room/" + room.anchor.uid), "pk", pk(room)));
    }

    /**
     * The room's PK as PKResult reads it, or null without one: both anchors and the support each
     * was sent since the PK began, and the seconds left of it.
     */
    Map<String, Object> pk(Store.Room room) {
        Store.User to = room.pkWith == null ? null : store.users.get(room.pkWith);
        return to == null ? null : pk(room.anchor, to);
    }

    /** The two anchors' PK as pk(Room) gives it, from's side first. */
    private Map<String, Object> pk(Store.User from, Store.User to) {
        Long started = store.pkStarted.get(from.uid);
        if (started == null) {
            started = System.currentTimeMillis();
            store.pkStarted.put(from.uid, started);
            store.pkStarted.put(to.uid, started);
        }
        // The PK's own minutes, as its invite gave them (a PK with none runs Store.PK_SECONDS).
        Store.Pk invited = running(from.uid, to.uid);
        long seconds = invited == null ? Store.PK_SECONDS : invited.minutes * 60L;
        long[] credits = new long[2];
        for (Store.Support s : store.supports) {
            if (s.at >= started && (s.to.equals(from.uid) || s.to.equals(to.uid))) {
                credits[s.to.equals(from.uid) ? 0 : 1] += s.amount;
            }
        }
        return obj("pkid", (int) (started / 1000), "fromanchoruid", parseInt(from.uid), "toanchoruid", parseInt(to.uid),
                "fromnickname", from.nickname, "tonickname", to.nickname, "fromheadpic", picture("head/" + from.uid),
                "toheadpic", picture("head/" + to.uid), "fromanchorLevel", from.anchorLevel, "toanchorLevel", to.anchorLevel,
                "fromcredit", credits[0], "tocredit", credits[1], "win", 0, "isroulette", "0",
                "remainSecond", Math.max(0, seconds - (System.currentTimeMillis() - started) / 1000));
    }

    /** The two anchors' running PK from an invite, or null. */
    private Store.Pk running(String a, String b) {
        for (Store.Pk pk : store.pks) {
            boolean theirs = Arrays.asList(a, b).containsAll(Arrays.asList(pk.from, pk.to));
            if (pk.startedAt != 0 && pk.endedAt == 0 && theirs) {
                return pk;
            }
        }
        return null;
    }

    /** Ends each PK whose time is up. */
    void settlePks() {
        for (Store.Room room : new ArrayList<>(store.rooms.values())) {
            Map<String, Object> pk = room.pkWith == null ? null : pk(room);
            if (pk != null && (Long) pk.get("remainSecond") == 0) {
                endPk(room.anchor.uid, room.pkWith);
            }
        }
    }

    /**
     * Ends the two anchors' PK (its time up, or a show closed): their rooms leave it and its invite is
     * over, the anchor sent less support goes to the PK black room, and each room is told the result
     * (3002), its own anchor first: who won, the black room's days, the anchor's wins and losses.
     */
    void endPk(String a, String b) {
        Store.User[] anchors = {store.users.get(a), store.users.get(b)};
        List<Map<String, Object>> results = Arrays.asList(pk(anchors[0], anchors[1]), pk(anchors[1], anchors[0]));
        long lead = (Long) results.get(0).get("fromcredit") - (Long) results.get(0).get("tocredit");
        long now = System.currentTimeMillis();
        Store.Pk invited = running(a, b);
        if (invited != null) {
            invited.endedAt = now;
        }
        if (lead != 0) {
            String loser = lead < 0 ? a : b;
            LiveApi.ban(store, loser);
            store.pkWins.add(new String[]{lead > 0 ? a : b, loser, String.valueOf(now)});
        }
        for (Store.User anchor : anchors) {
            if (store.rooms.containsKey(anchor.uid)) {
                store.rooms.get(anchor.uid).pkWith = null;
            }
            store.pkStarted.remove(anchor.uid);
        }
        for (int i = 0; i < 2; i++) {
            String from = anchors[i].uid;
            String to = anchors[1 - i].uid;
            int[] week = pkRecord(from, now - 7 * 24L * 3600 * 1000);
            int[] total = pkRecord(from, 0);
            Map<String, Object> result = results.get(i);
            Map<String, Object> fromBan = LiveApi.blackRoom(store, from);
            Map<String, Object> toBan = LiveApi.blackRoom(store, to);
            result.putAll(obj("cometProtocol", 3002, "win", Long.signum(i == 0 ? lead : -lead), "remainSecond", 0,
                    "fromisfree", fromBan.get("isfree"), "toisfree", toBan.get("isfree"),
                    "frombandays", fromBan.get("bandays"), "tobandays", toBan.get("bandays"),
                    "thisweekwinnum", week[0], "thisweekfailnum", week[1], "thisweekwinstreak", week[2],
                    "totalwin", total[0], "totalfail", total[1], "totalwinstreak", total[2]));
            imServer.toRoom(from, result);
        }
    }

    /** The anchor's PKs won and lost since the time, and the wins in a row at the end of them. */
    private int[] pkRecord(String uid, long since) {
        int[] record = new int[3];
        for (String[] r : store.pkWins) {
            if (Long.parseLong(r[2]) >= since && (r[0].equals(uid) || r[1].equals(uid))) {
                boolean won = r[0].equals(uid);
                record[won ? 0 : 1]++;
                record[2] = won ? record[2] + 1 : 0;
            }
        }
        return record;
    }

    /** The signed-in viewers in the room, a page of them, and how many there are. */
    Object audience(Store.Room room, Store.User me, Map<String, String> q) {
        if (room == null) {
            return refused(3100, "主播已下播");
        }
        List<Object> list = new ArrayList<>();
        for (String uid : room.audience) {
            list.add(profile(store.users.get(uid), me));
        }
        return ok(obj("list", page(list, q), "total", list.size()));
    }

    /** The viewer's follows on air, those off air, and (following none on air) the most watched rooms. */
    Object follows(Store.User me, Map<String, String> q) {
        List<Store.Room> living = new ArrayList<>();
        List<Object> lived = new ArrayList<>();
        if (me != null) {
            for (Store.Room r : byViewers()) {
                if (me.follows.contains(r.anchor.uid)) {
                    living.add(r);
                }
            }
            for (String uid : me.follows) {
                Store.User anchor = store.users.get(uid);
                if (anchor != null && !store.rooms.containsKey(uid)) {
                    lived.add(card(anchor, null, me));
                }
            }
        }
        List<Object> recommend = living.isEmpty() ? cards(byViewers(), me) : new ArrayList<>();
        return ok(obj("living", cards(page(living, q), me), "lived", lived, "recommend", recommend,
                "pages", pages(living.size())));
    }

    /** The posts of the users the viewer follows, newest first. */
    Object followedPosts(Store.User me, Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (int i = store.posts.size() - 1; i >= 0 && me != null; i--) {
            Store.Post p = store.posts.get(i);
            if (store.users.containsKey(p.uid) && me.follows.contains(p.uid)) {
                list.add(post(p, me));
            }
        }
        return ok(obj("data", page(list, q)));
    }

    /** The posts of the user (of everyone when uid is null), newest first. */
    List<Object> posts(String uid, Store.User me) {
        List<Object> list = new ArrayList<>();
        for (int i = store.posts.size() - 1; i >= 0; i--) {
            Store.Post p = store.posts.get(i);
            if (store.users.containsKey(p.uid) && (uid == null || uid.equals(p.uid))) {
                list.add(post(p, me));
            }
        }
        return list;
    }

    /** A post as DynamicSquare reads it: its author, when it was made (in seconds) and its likes. */
    Map<String, Object> post(Store.Post p, Store.User viewer) {
        Store.User author = store.users.get(p.uid);
        Set<String> lauders = store.lauds.containsKey(p.id) ? store.lauds.get(p.id) : Collections.<String>emptySet();
        Map<String, Object> post = obj("id", p.id, "uid", p.uid, "nickname", author.nickname, "sex", author.sex,
                "headimage", picture("head/" + p.uid), "city", author.city, "verified", author.verified,
                "content", p.content, "createAt", p.createdAt / 1000, "imgs", "", "type", 0,
                "laudCount", lauders.size(), "isLaud", viewer != null && lauders.contains(viewer.uid));
        FeedApi.media(this, p, post);
        return post;
    }

    /** The users the fan follows, those on air first, as the follows lists read them. */
    List<Object> followsOf(Store.User fan) {
        List<Object> live = new ArrayList<>();
        List<Object> off = new ArrayList<>();
        for (String uid : new TreeSet<>(fan.follows)) {
            Store.User u = store.users.get(uid);
            if (u != null) {
                boolean on = store.rooms.containsKey(uid);
                (on ? live : off).add(obj("uid", u.uid, "nickname", u.nickname, "sex", u.sex,
                        "headimage", picture("head/" + u.uid), "anchorLevel", String.valueOf(u.anchorLevel),
                        "userLevel", u.userLevel, "status", on, "domain", domain(u)));
            }
        }
        live.addAll(off);
        return live;
    }

    /**
     * The anchors by the coins they were sent (or the users by the coins they sent) within the
     * day, week, month or all time, most first.
     */
    List<Object> rank(boolean senders, String times) {
        Map<String, Long> sums = sums(senders, times, null);
        List<Object> list = new ArrayList<>();
        for (String uid : new ArrayList<>(sums.keySet()).subList(0, Math.min(sums.size(), PAGE_SIZE))) {
            Store.User u = store.users.get(uid);
            list.add(obj("uid", uid, "nickname", u.nickname, "sex", u.sex, "headimage", picture("head/" + uid),
                    "level", String.valueOf(senders ? u.userLevel : u.anchorLevel), "amount", sums.get(uid),
                    "domain", domain(u), "status", store.rooms.containsKey(uid)));
        }
        return list;
    }

    /**
     * The coins each user sent (or each anchor was sent) within the day, week, month or all time,
     * only those to the given anchor when there is one, most first.
     */
    Map<String, Long> sums(boolean senders, String times, String to) {
        int days = "day".equals(times) ? 1 : "week".equals(times) ? 7 : "month".equals(times) ? 30 : 0;
        long since = days == 0 ? 0 : System.currentTimeMillis() - days * 24L * 3600 * 1000;
        final Map<String, Long> sums = new HashMap<>();
        for (Store.Support s : store.supports) {
            String uid = senders ? s.from : s.to;
            if (s.at >= since && store.users.containsKey(uid) && (to == null || to.equals(s.to))) {
                sums.put(uid, s.amount + (sums.containsKey(uid) ? sums.get(uid) : 0));
            }
        }
        List<String> uids = new ArrayList<>(sums.keySet());
        Collections.sort(uids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(sums.get(b), sums.get(a));
            }
        });
        Map<String, Long> sorted = new LinkedHashMap<>();
        for (String uid : uids) {
            sorted.put(uid, sums.get(uid));
        }
        return sorted;
    }

    /** Rooms on air in the asked city (or the viewer's), the cities that have some, and that city. */
    Object nearby(Store.User me, String location) {
        String city = location != null && !location.isEmpty() ? location : me != null ? me.city : "";
        List<Store.Room> here = new ArrayList<>();
        List<String> cities = new ArrayList<>();
        for (Store.Room r : byViewers()) {
            if (!r.anchor.city.isEmpty() && r.anchor.city.equals(city)) {
                here.add(r);
            }
            if (!r.anchor.city.isEmpty() && !cities.contains(r.anchor.city)) {
                cities.add(r.anchor.city);
            }
        }
        return ok(obj("list", cards(here, me), "listProvince", cities, "localCity", city));
    }

    /**
     * A gift from the viewer to a user in a room, count times: bought at the gift list's price from
     * the viewer's balance, or taken from the viewer's bag (bagflag 1); the receiver's support rises
     * by the gifts' price either way.
     */
    Object sendGift(Store.User me, Map<String, String> q) {
        Store.User to = store.users.get(q.get("artistid"));
        Store.Gift gift = store.gifts.get(q.get("gid"));
        int count = Math.max(1, parseInt(q.get("count")));
        if (me == null) {
            return refused(LOGIN_REQUIRED, "请先登录");
        } else if (to == null || gift == null || !gift.shown) {
            return refused(404, to == null ? "用户不存在" : "礼物不存在");
        }
        long price = (long) gift.price * count;
        Map<String, Integer> bag = store.bag(me.uid);
        Integer held = bag.get(gift.gid);
        Map<String, Object> data;
        if ("1".equals(q.get("bagflag"))) {
            if (held == null || held < count) {
                return refused(4008, "背包里没有该礼物了!");
            }
            bag.put(gift.gid, held - count);
            data = obj("bagflag", held - count);
        } else if (me.money < price) {
            return refused(4001, "余额不足，请充值");
        } else {
            me.money -= price;
            data = obj("consume", (int) price);
        }
        data.put("surplus", String.valueOf(me.money));
        Store.Support support = store.support(me.uid, to.uid, price);
        support.gid = gift.gid;
        support.count = count;
        return ok(data);
    }

    /** The anchor's guards, those in the room first, a page of them, and how many there are. */
    Object guards(Store.Room room, Store.User me, Map<String, String> q) {
        if (room == null) {
            return refused(3100, "主播已下播");
        }
        List<Object> present = new ArrayList<>();
        List<Object> away = new ArrayList<>();
        Set<String> guards = store.guards.get(room.anchor.uid);
        for (String uid : guards == null ? Collections.<String>emptySet() : guards) {
            Map<String, Object> guard = profile(store.users.get(uid), me);
            guard.put("inRoom", room.audience.contains(uid) ? 1 : 0);
            (room.audience.contains(uid) ? present : away).add(guard);
        }
        present.addAll(away);
        return ok(obj("list", page(present, q), "total", present.size()));
    }

    /** The anchors who have had the most support, at most max of them, as the activity's board shows them. */
    List<Object> bestKings(int max) {
        List<Store.User> anchors = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (store.support(u.uid) > 0) {
                anchors.add(u);
            }
        }
        Collections.sort(anchors, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                return Long.compare(store.support(b.uid), store.support(a.uid));
            }
        });
        List<Object> list = new ArrayList<>();
        for (Store.User u : anchors.subList(0, Math.min(anchors.size(), max > 0 ? max : anchors.size()))) {
            list.add(obj("uid", u.uid, "anchorid", u.uid, "anickname", u.nickname, "aheadpic", picture("head/" + u.uid),
                    "valueAll", String.valueOf(store.support(u.uid)), "living", store.rooms.containsKey(u.uid),
                    "domain", domain(u)));
        }
        return list;
    }
}
