/*
 * Part of the stand-in for the app's backend (its HTTP API can't be had): what that server keeps,
 * held in memory. Users, their tokens and follows, live rooms, the home page's placements, anchor
 * tags, banners, game entries, gifts, badges, welfare tasks, releases, the start-up config, the
 * visitors' IM credentials, the posts' likes, the coins sent as gifts (for the rank lists and the
 * rooms' support) and for the rooms: bags, guards and horn texts; then, a block each at the end, what
 * each area of ApiServer keeps (the guide and system message, the wallet, IM tokens, passwords and
 * private messages, the feed's and short videos' files, the live shows and PKs, the games, the room's
 * envelopes and reports, the portal).
 * ApiServer computes every answer from this; a new Store starts with a small plain data set, which
 * tests may change.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** Anchors who registered less than this long ago are newcomers. */
    public static final long NEWCOMER_MS = 30L * 24 * 3600 * 1000;

    public static class User {
        public final String uid;
        public String nickname;
        public boolean sex;
        public String city = "";
        public String province = "";
        public String signature = "";
        /** By the app's level tables, from the coins sent and the support received (levels). */
        public int userLevel = 1;
        public int anchorLevel = 1;
        public long money;
        public boolean verified;
        public String token;
        public String phone;
        public long registeredAt = System.currentTimeMillis();
        public final Set<String> follows = new HashSet<>();
        /** Private messages not yet fetched by the user. */
        public final List<Map<String, Object>> inbox = new ArrayList<>();
        /** Welfare task id -> 0 to do, 1 done (award to take), 2 award taken. */
        public final Map<Integer, Integer> tasks = new LinkedHashMap<>();

        User(String uid, String nickname) {
            this.uid = uid;
            this.nickname = nickname;
        }
    }

    public static class Room {
        public final User anchor;
        public String title;
        public int enters;
        public long openedAt = System.currentTimeMillis();
        /** The anchor's PK opponent while a PK runs, else null. */
        public String pkWith;
        public final Set<Integer> tags = new HashSet<>();
        /** The signed-in viewers in the room now. */
        public final Set<String> audience = new LinkedHashSet<>();

        Room(User anchor, String title, int enters) {
            this.anchor = anchor;
            this.title = title;
            this.enters = enters;
        }
    }

    public static class Gift {
        public final String gid;
        public String name;
        public int price;
        /** gver: the gift list's entry; sver: its picture pack. */
        public int version = 1;
        public int packVersion = 1;
        public int type;
        public String skin;
        public int smallImages = 4;
        public int bigImages = 2;
        public int previewImages = 2;
        public float duration = 1f;
        public int activityType;
        /** isshow: in the gift panel; the guards' effects are in the list but not for sale there. */
        public boolean shown = true;

        Gift(String gid, String name, int price) {
            this.gid = gid;
            this.name = name;
            this.price = price;
            this.skin = gid;
        }
    }

    public static class Post {
        public final String id;
        public final String uid;
        public String content;
        public long createdAt = System.currentTimeMillis();

        Post(String id, String uid, String content) {
            this.id = id;
            this.uid = uid;
            this.content = content;
        }
    }

    public static class Release {
        public final String ver;
        public final int code;
        public String desc = "";
        public long time = System.currentTimeMillis() / 1000;
        public boolean force;

        public Release(String ver, int code) {
            this.ver = ver;
            this.code = code;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Anchor uid -> the room while it is on air. */
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Home page sections that operators fill: "today", "multi", "square" -> anchor uids. */
    public final Map<String, List<String>> placements = new LinkedHashMap<>();
    public final Map<Integer, String> tags = new LinkedHashMap<>();
    /** The users' dynamic posts, oldest first. */
    public final List<Post> posts = new ArrayList<>();
    /** Banner: title, jump url. */
    public final Map<String, String> banners = new LinkedHashMap<>();
    /** Game entry on the home page: name -> game id. */
    public final Map<String, Integer> games = new LinkedHashMap<>();
    public final Map<String, Gift> gifts = new LinkedHashMap<>();
    public final Map<Integer, String> badges = new LinkedHashMap<>();
    /** Welfare task: id -> {name, award, action}. */
    public final Map<Integer, String[]> welfare = new LinkedHashMap<>();
    public final List<Release> releases = new ArrayList<>();
    /** Feedback from the portal: {uid, cls, des, mobile}, oldest first. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Phone number -> the login code last sent to it. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** Device id -> {IM client id, IM token}. */
    public final Map<String, String[]> visitors = new LinkedHashMap<>();

    // Start-up config (main/baseConf, mall/switch, room/specroom)
    public String splashPicture;
    public long splashFrom;
    public long splashTo;
    public String splashJump = "";
    public String roomNotice = "请文明直播，绿色互动";
    public String xiaozhuNotice = "";
    public boolean gameShow = true;
    public int videoMin = 3;
    public int videoMax = 15;
    public String liveRule = "直播公约";
    public int liveRuleSeconds = 5;
    public boolean vipOn = true;
    public boolean carOn = true;
    /** The anchor whose room new users enter first, or null. */
    public String newUserRoom;
    /** Where the IM socket server (ImServer) listens. */
    public String imHost = "127.0.0.1";
    public int imPort;

    public Store() {
        for (String tag : new String[]{"颜值", "才艺", "聊天"}) {
            tags.put(tags.size() + 1, tag);
        }
        String[][] anchors = {
                {"1001", "小鹿", "杭州", "浙江"}, {"1002", "阿星", "上海", "上海"},
                {"1003", "糖糖", "杭州", "浙江"}, {"1004", "大熊", "北京", "北京"},
                {"1005", "七七", "广州", "广东"}, {"1006", "木子", "成都", "四川"}};
        long now = System.currentTimeMillis();
        for (int i = 0; i < anchors.length; i++) {
            User u = user(anchors[i][0], anchors[i][1]);
            u.city = anchors[i][2];
            u.province = anchors[i][3];
            u.sex = i % 2 == 1;
            u.signature = "欢迎来到" + u.nickname + "的直播间";
            // The first two have been anchors for a year, the rest are new.
            u.registeredAt = now - (i < 2 ? 365L : i) * 24 * 3600 * 1000;
            Room r = live(u.uid, u.nickname + "的直播间", 100 - 10 * i);
            r.tags.add(1 + i % 3);
            post(u.uid, u.nickname + "今晚八点开播，不见不散");
        }
        rooms.get("1002").pkWith = "1004";
        rooms.get("1004").pkWith = "1002";
        place("today", "1001", "1003", "1005");
        place("multi", "1002", "1006");
        place("square", "1001", "1002", "1003", "1004", "1005", "1006");
        banners.put("新人福利", "http://www.live.example/act/newcomer.html");
        banners.put("周星榜", "http://www.live.example/act/weekstar.html");
        games.put("砸金蛋", 1);
        games.put("生肖转盘", 2);
        games.put("基金", 3);
        String[][] giftList = {{"1", "玫瑰", "1"}, {"2", "跑车", "1000"}, {"3", "游艇", "5000"}};
        for (String[] g : giftList) {
            gifts.put(g[0], new Gift(g[0], g[1], Integer.parseInt(g[2])));
        }
        for (Map.Entry<Integer, String[]> g : guardPrices.entrySet()) {
            Gift effect = new Gift(String.valueOf(g.getKey()), g.getValue()[0], Integer.parseInt(g.getValue()[1]));
            effect.shown = false;
            effect.type = 5;
            gifts.put(effect.gid, effect);
        }
        badges.put(1, "新人");
        badges.put(2, "守护");
        String[][] tasks = {{"绑定手机", "20金币", "去绑定"}, {"每日签到", "10金币", "去签到"}, {"发布小视频", "30金币", "去发布"},
                {"分享直播间", "10金币", "去分享"}, {"观看直播", "10金币", "去观看"}, {"观看PK", "10金币", "去观看"},
                {"首次充值", "贵族体验卡", "去充值"}};
        for (String[] t : tasks) {
            welfare.put(welfare.size() + 1, t);
        }
        Release current = new Release("3.7.2", 30702);
        current.desc = "修复已知问题";
        releases.add(current);
        newUserRoom = "1001";
    }

    /** The user with this uid, made when there is none. */
    public synchronized User user(String uid, String nickname) {
        User u = users.get(uid);
        if (u == null) {
            u = new User(uid, nickname);
            users.put(uid, u);
        }
        return u;
    }

    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** Puts the user's room on air (or changes it when it is). */
    public synchronized Room live(String uid, String title, int enters) {
        Room r = rooms.get(uid);
        if (r == null) {
            r = new Room(users.get(uid), title, enters);
            rooms.put(uid, r);
        }
        r.title = title;
        r.enters = enters;
        return r;
    }

    public synchronized Post post(String uid, String content) {
        Post p = new Post(String.valueOf(++lastPostId), uid, content);
        posts.add(p);
        return p;
    }

    public synchronized void place(String section, String... uids) {
        List<String> list = new ArrayList<>();
        for (String uid : uids) {
            list.add(uid);
        }
        placements.put(section, list);
    }

    /** The IM credentials of a device, made on its first visit. */
    public synchronized String[] visitor(String deviceId) {
        String[] v = visitors.get(deviceId);
        if (v == null) {
            v = new String[]{"v" + (visitors.size() + 1), UUID.randomUUID().toString().replace("-", "")};
            visitors.put(deviceId, v);
        }
        return v;
    }

    /** Sends a six-digit login code to the phone (kept here, as no SMS goes out). */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** The user of the phone, signed up on its first login, with a new token; null when the code is wrong. */
    public synchronized User loginWithCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return null;
        }
        codes.remove(phone);
        User found = null;
        int last = 0;
        for (User u : users.values()) {
            found = phone.equals(u.phone) ? u : found;
            last = Math.max(last, Integer.parseInt(u.uid));
        }
        if (found == null) {
            found = user(String.valueOf(last + 1), "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            found.phone = phone;
        }
        found.token = UUID.randomUUID().toString().replace("-", "");
        return found;
    }

    // ---- the dynamic feed's likes and the rank lists ----

    /** Coins sent as gifts: by whom, to which anchor, when; the rank lists sum them. */
    public static class Support {
        public final String from;
        public final String to;
        public final long amount;
        public long at = System.currentTimeMillis();
        /** The gift and how many of it, when the coins were a gift (the popularity and week-star lists count them). */
        public String gid;
        public int count;

        Support(String from, String to, long amount) {
            this.from = from;
            this.to = to;
            this.amount = amount;
        }
    }

    /** Post id -> the uids who like it. */
    public final Map<String, Set<String>> lauds = new LinkedHashMap<>();
    public final List<Support> supports = new ArrayList<>();
    /** Post ids are not given again after a post is deleted. */
    private int lastPostId;

    public synchronized Post postById(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public synchronized Set<String> lauders(String postId) {
        Set<String> uids = lauds.get(postId);
        if (uids == null) {
            uids = new LinkedHashSet<>();
            lauds.put(postId, uids);
        }
        return uids;
    }

    public synchronized Support support(String from, String to, long amount) {
        Support s = new Support(from, to, amount);
        supports.add(s);
        for (String uid : new String[]{from, to}) {
            if (users.containsKey(uid)) {
                levels(users.get(uid));
            }
        }
        return s;
    }

    // The live room (room/sendgift, useritem/baglist, room/conf, room/guardAudience/v1, activity/swithenvelope,
    // game/rouletteInfo, activitiesmode/amvalue)
    /** User uid -> gift id -> how many of that gift the user's bag holds. */
    public final Map<String, Map<String, Integer>> bags = new LinkedHashMap<>();
    /** Anchor uid -> the uids of the anchor's guards. */
    public final Map<String, Set<String>> guards = new LinkedHashMap<>();
    /** The horn texts that a room offers. */
    public final List<String> horns = new ArrayList<>(Arrays.asList("主播好棒", "欢迎新朋友"));
    public boolean redEnvelopeOn = true;
    /** The rooms whose roulette is on. */
    public final Set<String> rouletteRooms = new HashSet<>();

    /** The user's bag, made empty on first use. */
    public synchronized Map<String, Integer> bag(String uid) {
        Map<String, Integer> bag = bags.get(uid);
        if (bag == null) {
            bag = new LinkedHashMap<>();
            bags.put(uid, bag);
        }
        return bag;
    }

    /** The support that the gifts a user was sent brought them. */
    public synchronized long support(String uid) {
        long credit = 0;
        for (Support s : supports) {
            if (s.to.equals(uid)) {
                credit += s.amount;
            }
        }
        return credit;
    }

    // Home, search and rank; the signed-in start's new-user guide and system message (task/phase1, task/listNew,
    // main/sys/msg)
    /** The gift that the new-user guide gives once, and the users it has been given to. */
    public String guideGift = "1";
    public final Set<String> guideGiven = new HashSet<>();
    /** The system message shown with the welfare list, its detail page, and whether it is on. */
    public String sysMsg = "今晚八点起直播间有新活动，快来看看吧";
    public String sysMsgUrl = "http://www.live.example/act/notice.html";
    public boolean sysMsgOn = true;
    // The wallet (WalletApi): recharge orders, exchange and withdrawal, live shows, the store's goods, sign-ins and tasks
    /** A recharge order, made from the pay request; paid only when the payment service says so. */
    public static class Order {
        public final String id;
        public final String uid;
        public final int amount;
        public final long coins;
        public final String paytype;
        /** The goods the order is for (0: coins only), and how many months. */
        public int gid;
        public int count;
        public boolean paid;
        public long at = System.currentTimeMillis();

        Order(String id, String uid, int amount, long coins, String paytype) {
            this.id = id;
            this.uid = uid;
            this.amount = amount;
            this.coins = coins;
            this.paytype = paytype;
        }
    }

    /** Income taken out: by an exchange into coins, or (coins 0) by a withdrawal of cash. */
    public static class Cashing {
        public final String uid;
        public final int money;
        public final long coins;
        public long at = System.currentTimeMillis();

        Cashing(String uid, int money, long coins) {
            this.uid = uid;
            this.money = money;
            this.coins = coins;
        }
    }

    /** Goods of the store, priced in coins a month: a VIP tier ("vip"), a car ("car") or a prop ("props"). */
    public static class Goods {
        public final int gid;
        public final String kind;
        public final String name;
        public final int price;
        public double discount = 1;
        public String declare = "";

        Goods(int gid, String kind, String name, int price) {
            this.gid = gid;
            this.kind = kind;
            this.name = name;
            this.price = price;
        }
    }

    /** A purchase in the store: who paid, for whom, what, for how many months and coins. */
    public static class Purchase {
        public final String uid;
        public final String dst;
        public final int gid;
        public final int count;
        public final long coins;
        public long at = System.currentTimeMillis();

        Purchase(String uid, String dst, int gid, int count, long coins) {
            this.uid = uid;
            this.dst = dst;
            this.gid = gid;
            this.count = count;
            this.coins = coins;
        }
    }

    /** A live show that has ended. */
    public static class Live {
        public final String uid;
        public final long start;
        public final long end;

        public Live(String uid, long start, long end) {
            this.uid = uid;
            this.start = start;
            this.end = end;
        }
    }

    /** A task of the task list: daily or once (newbie), what it asks (goal), where it leads and what it gives. */
    public static class Task {
        public final int id;
        public final boolean daily;
        public final String name;
        public final String goal;
        public final int jump;
        public final int exp;
        public final int coins;

        Task(int id, boolean daily, String name, String goal, int jump, int exp, int coins) {
            this.id = id;
            this.daily = daily;
            this.name = name;
            this.goal = goal;
            this.jump = jump;
            this.exp = exp;
            this.coins = coins;
        }
    }

    public final List<Order> orders = new ArrayList<>();
    /** Recharge tiers: yuan -> coins given on top of ten a yuan. */
    public final Map<Integer, Integer> rechargeTiers = new LinkedHashMap<>();
    public String rechargeNotice = "充值遇到问题请联系客服";
    /** Exchange tiers: yuan of income -> coins. */
    public final Map<Integer, Integer> exchangeTiers = new LinkedHashMap<>();
    /** The least cash a withdrawal takes, in yuan. */
    public int withdrawMin = 100;
    public final List<Cashing> cashings = new ArrayList<>();
    /** uid -> {weixin, alipay}: where a withdrawal is paid. */
    public final Map<String, String[]> payAccounts = new LinkedHashMap<>();
    public final List<Live> lives = new ArrayList<>();
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    /** Months a purchase can last -> the discount on them. */
    public final Map<Integer, Double> durations = new LinkedHashMap<>();
    public final List<Purchase> purchases = new ArrayList<>();
    /** uid -> gid -> until when (ms) the user holds those goods. */
    public final Map<String, Map<Integer, Long>> owned = new LinkedHashMap<>();
    /** uid -> the car the user rides into rooms. */
    public final Map<String, Integer> carInUse = new LinkedHashMap<>();
    /** Activation codes not yet used -> the coins each gives. */
    public final Map<String, Integer> actCodes = new LinkedHashMap<>();
    public final Set<String> usedCodes = new HashSet<>();
    /** uid -> the days (yyyyMMdd) the user signed in on, and those made up later. */
    public final Map<String, Set<String>> signIns = new LinkedHashMap<>();
    public final Map<String, Set<String>> resigns = new LinkedHashMap<>();
    /** The exp a sign-in gives on each day of a streak (the last for longer ones). */
    public final int[] signExp = {10, 20, 30, 40, 50, 60, 70};
    public int resignsPerMonth = 3;
    /** uid -> the exp that sign-ins and tasks gave the user. */
    public final Map<String, Long> exp = new LinkedHashMap<>();
    public final Map<Integer, Task> taskList = new LinkedHashMap<>();
    /** uid -> the tasks whose rewards the user took ("id", or "id@yyyyMMdd" for a daily task). */
    public final Map<String, Set<String>> taken = new LinkedHashMap<>();

    {
        int[][] tiers = {{6, 0}, {30, 0}, {98, 20}, {298, 80}, {588, 200}, {1498, 600}};
        for (int[] t : tiers) {
            rechargeTiers.put(t[0], t[1]);
        }
        for (int yuan : new int[]{10, 50, 100, 500}) {
            exchangeTiers.put(yuan, yuan * 10);
        }
        String[][] list = {{"43", "vip", "白金VIP", "300"}, {"44", "vip", "钻石VIP", "1000"}, {"47", "vip", "星耀VIP", "3000"},
                {"48", "vip", "至尊VIP", "10000"}, {"61", "car", "小摩托", "500"}, {"62", "car", "敞篷跑车", "2000"},
                {"71", "props", "萌主卡", "200"}, {"72", "props", "防踢卡", "500"}};
        for (String[] g : list) {
            goods.put(Integer.parseInt(g[0]), new Goods(Integer.parseInt(g[0]), g[1], g[2], Integer.parseInt(g[3])));
        }
        goods.get(62).discount = 0.8;
        goods.get(71).declare = "进入直播间时显示萌主标识";
        goods.get(72).declare = "不会被房管踢出直播间";
        durations.put(1, 1.0);
        durations.put(3, 0.95);
        durations.put(9, 0.9);
        durations.put(12, 0.85);
        Task[] tasks = {new Task(101, false, "绑定手机", "phone", 2, 50, 20), new Task(102, false, "完善资料", "signature", 3, 30, 0),
                new Task(103, false, "关注一位主播", "follow", 0, 20, 0), new Task(201, true, "每日签到", "sign", 0, 10, 0),
                new Task(202, true, "送出一个礼物", "gift", 0, 20, 0), new Task(203, true, "观看直播", "watch", 0, 10, 0)};
        for (Task t : tasks) {
            taskList.put(t.id, t);
        }
    }

    /** The set kept for the user in the map, made empty on first use. */
    public synchronized <T> Set<T> of(Map<String, Set<T>> map, String uid) {
        Set<T> set = map.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(uid, set);
        }
        return set;
    }

    // The IM server (ImServer, ImApi)
    /** Uid -> the IM token issued to the signed-in user, whose IM client id is the uid. */
    public final Map<String, String> cometTokens = new LinkedHashMap<>();

    /** The user's IM token, made on first use. */
    public synchronized String cometToken(String uid) {
        String token = cometTokens.get(uid);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            cometTokens.put(uid, token);
        }
        return token;
    }

    // Password login and reset, a platform's sign-in and private messages (auth/login, auth/resetpword,
    // auth/loginThird, social/sendprivatemsg, social/readprivatemsg)
    /** User uid -> the digest of the user's password, as the app sends it. */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** A sign-in platform's openid -> the uid of the user it signed up. */
    public final Map<String, String> platformIds = new LinkedHashMap<>();
    /** Private message id -> the uid of its receiver; the ids that their receivers have read. */
    public final Map<Long, String> privateMsgs = new LinkedHashMap<>();
    public final Set<Long> readMsgs = new HashSet<>();

    /** The user who signed up with the phone, or null. */
    public synchronized User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** A new user under the next free uid. */
    public synchronized User signUp() {
        int last = 0;
        for (String uid : users.keySet()) {
            last = Math.max(last, Integer.parseInt(uid));
        }
        return user(String.valueOf(last + 1), "用户" + (last + 1));
    }

    // The dynamic feed's photos, videos, replies, rewards and reports, short videos, music and uploaded files
    // (FeedApi, VideoApi, UploadServer)
    public static class Reply {
        public final String id;
        public final String postId;
        public final String uid;
        /** The user replied to, or "" for a comment on the post. */
        public final String toUid;
        public final String content;
        public long createdAt = System.currentTimeMillis();

        Reply(String id, String postId, String uid, String toUid, String content) {
            this.id = id;
            this.postId = postId;
            this.uid = uid;
            this.toUid = toUid;
            this.content = content;
        }
    }

    public static class Video {
        public final String id;
        public final String uid;
        public String desc;
        public String musicId;
        public final String videoKey;
        public final String coverKey;
        /** In the lists once the app has told that its upload is done (video/notify). */
        public boolean published;
        public long createdAt = System.currentTimeMillis();
        public int views;
        public int shares;
        public final Set<String> likers = new LinkedHashSet<>();
        /** Its comments (postId is the video's id), oldest first. */
        public final List<Reply> comments = new ArrayList<>();
        /** The topic it takes part in (a key of topics), or null. */
        public String topicId;

        Video(String id, String uid, String desc, String musicId) {
            this.id = id;
            this.uid = uid;
            this.desc = desc;
            this.musicId = musicId;
            this.videoKey = "video/" + id + ".mp4";
            this.coverKey = "video/" + id + ".png";
        }
    }

    public static class Music {
        public final String id;
        public final String type;
        public final String name;
        public final String singer;

        Music(String id, String type, String name, String singer) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.singer = singer;
        }
    }

    /** Post id -> the keys of its photos, in the order given. */
    public final Map<String, List<String>> postImages = new LinkedHashMap<>();
    /** Post ids of the video posts; the video and cover keys follow from the id (FeedApi). */
    public final Set<String> videoPosts = new HashSet<>();
    /** The replies to posts, oldest first. */
    public final List<Reply> replies = new ArrayList<>();
    /** Post id -> rewarder uid -> the gifts given. */
    public final Map<String, Map<String, Integer>> rewards = new LinkedHashMap<>();
    /** Reports of posts: {uid, post id, reason}, oldest first. */
    public final List<String[]> reports = new ArrayList<>();
    public final List<Video> videos = new ArrayList<>();
    /** Music type id -> its name. */
    public final Map<String, String> musicTypes = new LinkedHashMap<>();
    public final List<Music> music = new ArrayList<>();
    /** Topic id -> the short videos' topic (SvActivitysFragment): {title, description}. */
    public final Map<String, String[]> topics = new LinkedHashMap<>();
    /** Uploaded files by key, as the upload server keeps them. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The secret that signs upload tokens. */
    public final String uploadSecret = UUID.randomUUID().toString();
    private int lastReplyId;
    private int lastVideoId;

    {
        musicTypes.put("1", "流行");
        musicTypes.put("2", "轻音乐");
        String[][] tracks = {{"1", "晴天", "小鹿"}, {"1", "夜空", "阿星"}, {"2", "雨声", "糖糖"}};
        for (String[] t : tracks) {
            music.add(new Music(String.valueOf(music.size() + 1), t[0], t[1], t[2]));
        }
        for (String uid : new String[]{"1001", "1002", "1003"}) {
            Video v = video(uid, "今天的直播片段", "");
            files.put(v.videoKey, ("video " + v.id).getBytes());
            v.published = true;
        }
        topics.put("1", new String[]{"夏日舞蹈挑战", "跳一段夏天的舞，拍成小视频参加挑战"});
        videos.get(0).topicId = "1";
        videos.get(1).topicId = "1";
    }

    /** A reply to a post (in replies) or a comment on a video (in its comments), added to the list. */
    public synchronized Reply reply(List<Reply> list, String postId, String uid, String toUid, String content) {
        Reply r = new Reply(String.valueOf(++lastReplyId), postId, uid, toUid, content);
        list.add(r);
        return r;
    }

    /** A new short video of the user, not yet published. */
    public synchronized Video video(String uid, String desc, String musicId) {
        Video v = new Video(String.valueOf(++lastVideoId), uid, desc, musicId);
        videos.add(v);
        return v;
    }

    public synchronized Video videoById(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    // Going live and the anchor's tools (LiveApi): live/live, PK, link-mic, kick, silence, room managers,
    // super managers
    /** A PK between two anchors: invited by from, started when to accepts, over after its minutes. */
    public static class Pk {
        public final int id;
        public final String from;
        public final String to;
        public int minutes = (int) (PK_SECONDS / 60);
        public int type;
        public boolean roulette;
        public long invitedAt = System.currentTimeMillis();
        /** 0 while invited. */
        public long startedAt;
        /** 0 until it is over. */
        public long endedAt;

        Pk(int id, String from, String to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    /** Every PK, invites and those running or over, oldest first. */
    public final List<Pk> pks = new ArrayList<>();
    /** Anchor uid -> the days the anchor has left in the PK black room (after losing or forfeiting a PK). */
    public final Map<String, Integer> pkBans = new LinkedHashMap<>();
    /** The coins a day in the PK black room costs to be freed from. */
    public int pkBanDayPrice = 100;
    /** Anchor uid -> the uids of the room's managers. */
    public final Map<String, Set<String>> managers = new LinkedHashMap<>();
    /** Anchor uid -> the uids silenced in the room: their chat there is refused. */
    public final Map<String, Set<String>> silenced = new LinkedHashMap<>();
    /** The super managers' uids (identity 3). */
    public final Set<String> superManagers = new HashSet<>();
    /** Anchors barred from going live (live/closeroom) and frozen accounts (admin/updateUserAccountStatus). */
    public final Set<String> barred = new HashSet<>();
    public final Set<String> frozen = new HashSet<>();

    /** An anchor's PK invite to another. */
    public synchronized Pk invitePk(String from, String to) {
        Pk pk = new Pk(pks.size() + 1, from, to);
        pks.add(pk);
        return pk;
    }

    // Games (game/*; the zodiac game's server; the game entries of room/conf and main/uplist, the game banner)
    /** Game id -> the type of its entry: 0 the zodiac game's room, 1 funds, 2 a web page, 4 smash egg. */
    public final Map<Integer, Integer> gameTypes = new LinkedHashMap<>();
    /** The anchor whose room the zodiac game of the game centre, the home row and the banner is played in. */
    public String zodiacRoom = "1001";
    /** Where the zodiac game's server listens (ZodiacServer, started with ApiServer). */
    public String zodiacHost = "127.0.0.1";
    public int zodiacPort;
    /** A zodiac round takes bets this long, then draws (the app counts 20 and 18). */
    public int zodiacBetSeconds = 20;
    public int zodiacDrawSeconds = 18;
    /** The zodiac wheel: its inner and outer slots' zodiac ids (the app's raw/zodiac), and the names of the ids. */
    public final int[] zodiacInner = {7, 11, 7, 11};
    public final int[] zodiacOuter = {5, 13, 1, 8, 6, 4, 3, 14, 9, 2, 10, 12};
    public final String[] zodiacNames = {"", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪", "大丰收", "小丰收"};
    /** The zodiac game's draws, oldest first: {inner id, outer id, time in ms}. */
    public final List<long[]> zodiacDraws = new ArrayList<>();
    /** Signature (game/signature) -> the uid that it signs into a game's server. */
    public final Map<String, String> gameSignatures = new LinkedHashMap<>();
    /** Hammer (1 gavel, 2 gold, 3 purple) -> the price of an egg smashed with it. */
    public final Map<Integer, Integer> hammerPrices = new LinkedHashMap<>();
    /** Hammer -> the prizes an egg smashed with it gives, {gift id, count} each, the top prize first. */
    public final Map<Integer, List<int[]>> eggPrizes = new LinkedHashMap<>();
    /** Fund tiers: base (what a fund costs) -> {days it pays, coins it pays a day}. */
    public final Map<Integer, int[]> fundTiers = new LinkedHashMap<>();
    /** User uid -> base -> the fund bought. */
    public final Map<String, Map<Integer, Fund>> funds = new LinkedHashMap<>();

    public static class Fund {
        public final int id;
        public final int base;
        public long boughtAt = System.currentTimeMillis();
        public long endsAt;
        /** When today's coins were last taken (0: never), and all taken so far. */
        public long takenAt;
        public int taken;

        Fund(int id, int base, int days) {
            this.id = id;
            this.base = base;
            this.endsAt = boughtAt + days * 24L * 3600 * 1000;
        }
    }

    {
        gameTypes.put(1, 4);
        gameTypes.put(2, 0);
        gameTypes.put(3, 1);
        hammerPrices.put(1, 10);
        hammerPrices.put(2, 100);
        hammerPrices.put(3, 1000);
        eggPrizes.put(1, new ArrayList<>(Arrays.asList(new int[]{2, 1}, new int[]{1, 5}, new int[]{1, 1})));
        eggPrizes.put(2, new ArrayList<>(Arrays.asList(new int[]{3, 1}, new int[]{2, 1}, new int[]{1, 10})));
        eggPrizes.put(3, new ArrayList<>(Arrays.asList(new int[]{3, 2}, new int[]{3, 1}, new int[]{2, 1})));
        fundTiers.put(300, new int[]{30, 15});
        fundTiers.put(1000, new int[]{30, 50});
        fundTiers.put(3000, new int[]{30, 150});
    }

    public String zodiacAddress() {
        return zodiacHost + ":" + zodiacPort;
    }

    // The live room as a viewer (RoomApi): danmaku and horn prices, red envelopes, reports, likes, guard prices,
    // share rewards and when each PK began
    /** What a danmaku and a horn cost, as the room's conf has them. */
    public int danmakuPrice = 1;
    public int hornPrice = 100;

    /** A red envelope sent in a room: its parts not yet grabbed, and who grabbed how much. */
    public static class Envelope {
        public final int id;
        public final String from;
        public final String room;
        /** 1 to the anchor only, 3 to everyone in the room. */
        public final int type;
        public final int money;
        public final int count;
        public final String bless;
        public final List<Integer> parts = new ArrayList<>();
        public final Map<String, Integer> grabs = new LinkedHashMap<>();

        Envelope(int id, String from, String room, int type, int money, int count, String bless) {
            this.id = id;
            this.from = from;
            this.room = room;
            this.type = type;
            this.money = money;
            this.count = count;
            this.bless = bless;
        }
    }

    /** Envelope id -> the envelope. */
    public final Map<Integer, Envelope> envelopes = new LinkedHashMap<>();
    /** Reports from the rooms: {reporter uid, reported uid}, oldest first. */
    public final List<String[]> roomReports = new ArrayList<>();
    /** Anchor uid -> the likes the room was sent. */
    public final Map<String, Integer> likes = new LinkedHashMap<>();
    /** Guard gift id (45 knight, 46 prince) -> {name, price a month}. */
    public final Map<Integer, String[]> guardPrices = new LinkedHashMap<>();
    /** User uid -> the coins users paid in rewards for the user's posts (feed/reward/gift), to be claimed. */
    public final Map<String, Long> shareRewards = new LinkedHashMap<>();
    /** How long a PK runs, in seconds, unless its invite gives its minutes. */
    public static final long PK_SECONDS = 300;
    /** Anchor uid -> when the anchor's PK began (both anchors of a PK share it). */
    public final Map<String, Long> pkStarted = new LinkedHashMap<>();

    {
        guardPrices.put(45, new String[]{"骑士守护", "600"});
        guardPrices.put(46, new String[]{"王子守护", "1500"});
    }

    /** Sends an envelope of money coins in count random parts of at least one coin each. */
    public synchronized Envelope envelope(String from, String room, int type, int money, int count, String bless) {
        Envelope e = new Envelope(envelopes.size() + 1, from, room, type, money, count, bless);
        Random random = new Random();
        int left = money;
        for (int i = count; i > 1; i--) {
            int part = 1 + random.nextInt(Math.max(1, 2 * (left - i) / i + 1));
            e.parts.add(part);
            left -= part;
        }
        e.parts.add(left);
        envelopes.put(e.id, e);
        return e;
    }

    // The portal (profile edits, album, black list, settings, binding, authentication, union, a user's videos)
    /** What the portal keeps of a user beside the profile. */
    public static class Portal {
        public String hobby = "";
        public String constellation = "";
        /** The key of the head image the user uploaded (a name in files), or null. */
        public String headKey;
        public final List<Photo> album = new ArrayList<>();
        /** The uids the user has blacklisted. */
        public final Set<String> blacks = new LinkedHashSet<>();
        /** Followed uids whose live pushes the user has turned off; "0" turns off all. */
        public final Set<String> pushOff = new HashSet<>();
        public boolean privateMsgOn = true;
        /** Real-name and official authentication: 0 none, 1 in review, 2 refused, 3 passed. */
        public int realnameAuth;
        public int officialAuth;
        public String authCause = "";
        public long officialAt;
        /** The last real-name and official forms sent. */
        public final Map<String, String> realname = new LinkedHashMap<>();
        public final Map<String, String> official = new LinkedHashMap<>();
        /** Why the user's Weibo account is V-verified, once bound; else null. */
        public String weiboReason;
        /** The owner uid of the union the user joined, or null. */
        public String union;
    }

    public static class Photo {
        public final int id;
        public final String uid;
        /** Its name in files. */
        public String file;

        Photo(int id, String uid, String file) {
            this.id = id;
            this.uid = uid;
            this.file = file;
        }
    }

    public static class Union {
        public final int id;
        public final String owner;
        public String name;
        /** 1 settles with a company account (monthly), else with a person (daily). */
        public int type;

        Union(int id, String owner, String name, int type) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.type = type;
        }
    }

    public final Map<String, Portal> portals = new LinkedHashMap<>();
    /** Union owner uid -> the union. */
    public final Map<String, Union> unions = new LinkedHashMap<>();
    /** The V-verified Weibo accounts: open id -> why. */
    public final Map<String, String> weiboAccounts = new LinkedHashMap<>();
    /** Photo reports: {reporter uid, photo id, reason}, oldest first. */
    public final List<String[]> photoReports = new ArrayList<>();
    private int lastPhotoId;

    {
        Union union = new Union(1, "1001", "小鹿公会", 1);
        unions.put(union.owner, union);
    }

    /** The user's portal, made empty on first use. */
    public synchronized Portal portal(String uid) {
        Portal p = portals.get(uid);
        if (p == null) {
            p = new Portal();
            portals.put(uid, p);
        }
        return p;
    }

    /** Adds a photo to the user's album, kept as the file of that name. */
    public synchronized Photo photo(String uid, String file) {
        Photo photo = new Photo(++lastPhotoId, uid, file);
        portal(uid).album.add(photo);
        return photo;
    }

    // The PKs settled (ApiServer.endPk)
    /** The PKs won: {winner uid, loser uid, when in ms}, oldest first. */
    public final List<String[]> pkWins = new ArrayList<>();

    // The new-user guide's claims (HomeApi: task/commit of the guide's tasks)
    /** uid -> the guide's tasks whose reward the user claimed. */
    public final Map<String, Set<Integer>> guideClaimed = new LinkedHashMap<>();

    // Room activities (ActivityApi): the activity room, the level banner, the cornucopia, the dragons, the treasure
    // boxes the cornucopia drops; the activity centre lists them with the zodiac game's room
    /** An activity in one room: the gifts sent there while it runs count for it. */
    public static class Activity {
        /** Its name in the app (amname), and in its page's address. */
        public final String id;
        /** 1 an activity room (anchors take its mic in turn), 2 a level banner, 3 a cornucopia, 4 the dragons. */
        public final int type;
        public final String name;
        /** The anchor uid of its room. */
        public final String room;
        public String desc;
        public final List<Support> supports = new ArrayList<>();
        /** An activity room: the anchors signed up for its mic, in turn; those on air are its queue. */
        public final List<String> signedUp = new ArrayList<>();
        /** An activity room: the queue its room was last told of. */
        public final List<String> queueTold = new ArrayList<>();
        /** A level banner: the support each level starts at; a cornucopia: the support that fills it. */
        public final List<Integer> levels = new ArrayList<>();
        /** The dragons: when the golden and the ice dragon leave. */
        public long golden;
        public long ice;

        Activity(String id, int type, String name, String room, String desc) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.room = room;
            this.desc = desc;
        }
    }

    /** A treasure box: it opens durOpen seconds after it drops, is gone durHide seconds later, its prize once a user. */
    public static class Box {
        public final int id;
        /** The gift and how many of it, or (gift null) the coins it gives. */
        public final String gid;
        public final int count;
        public final String desc;
        public long droppedAt = System.currentTimeMillis();
        public int durOpen;
        public int durHide;
        public final Set<String> opened = new HashSet<>();

        Box(int id, String gid, int count, String desc) {
            this.id = id;
            this.gid = gid;
            this.count = count;
            this.desc = desc;
        }
    }

    /** Activity id -> the activity. */
    public final Map<String, Activity> activities = new LinkedHashMap<>();
    /** When the activities run. */
    public long activitiesFrom = System.currentTimeMillis();
    public long activitiesTo = activitiesFrom + 7L * 24 * 3600 * 1000;
    /** The box a full cornucopia drops: its prize (a gift, or with none coins) and how many, its seconds locked and open. */
    public String boxGift = "2";
    public int boxCount = 1;
    public int boxLocked = 10;
    public int boxOpen = 30;
    /** Box id -> the box, in the order they dropped. */
    public final Map<Integer, Box> boxes = new LinkedHashMap<>();

    {
        Activity room = activity(new Activity("actroom", 1, "主播排麦", "1006", "主播轮流上麦，送礼为主播攒贡献值"));
        room.signedUp.addAll(Arrays.asList("1005", "1006"));
        room.queueTold.addAll(room.signedUp);
        activity(new Activity("levels", 2, "等级冲榜", "1004", "收礼越多，横幅等级越高")).levels
                .addAll(Arrays.asList(100, 500, 1000, 5000));
        activity(new Activity("cornucopia", 3, "幸运聚宝盆", "1003", "送礼装满聚宝盆，全站掉落宝箱")).levels.add(1000);
        Activity dragons = activity(new Activity("dragons", 4, "金龙冰龙", "1005", "金龙、冰龙驾到，限时送礼有惊喜"));
        dragons.golden = activitiesFrom + 10 * 60 * 1000;
        dragons.ice = activitiesFrom + 5 * 60 * 1000;
    }

    private Activity activity(Activity a) {
        activities.put(a.id, a);
        return a;
    }

    /** Drops a treasure box with the Store's prize. */
    public synchronized Box dropBox(String desc) {
        Box box = new Box(boxes.size() + 1, boxGift, boxCount, desc);
        box.durOpen = boxLocked;
        box.durHide = boxOpen;
        boxes.put(box.id, box);
        return box;
    }

    // The levels, by the app's tables: R.array.rich_level over the coins a user sent (the profile's exp) and
    // R.array.anchor_level over the support received, whose n-th thresholds (from 0) are 50·n² and 100·n².
    /** Sets the user's levels from the coins sent and the support received. */
    public synchronized void levels(User u) {
        u.userLevel = level(PortalApi.sent(this, u.uid), 50, 75);
        u.anchorLevel = anchorLevel(support(u.uid));
    }

    public static int anchorLevel(long support) {
        return level(support, 100, 35);
    }

    /** The level that the points reach in a table of levels whose n-th threshold is unit·n². */
    private static int level(long points, long unit, int levels) {
        int level = 1;
        while (level < levels && unit * level * level <= points) {
            level++;
        }
        return level;
    }
}
