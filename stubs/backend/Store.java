/*
 * Part of the stand-in for the app's backend (its HTTP API can't be had): what that server keeps,
 * held in memory. Users, their tokens and follows, live rooms, the home page's placements, anchor
 * tags, banners, game entries, gifts, badges, welfare tasks, releases, the start-up config, the
 * visitors' IM credentials, the posts' likes, the coins sent as gifts (for the rank lists and the
 * rooms' support) and for the rooms: bags, guards and horn texts.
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
    /** Welfare task: id -> {name, award}. */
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
    /** Where the IM socket server would listen; none runs in this stand-in. */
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
            u.anchorLevel = 3 + i;
            u.userLevel = 2 + i;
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
        String[][] giftList = {{"1", "玫瑰", "1"}, {"2", "跑车", "1000"}, {"3", "游艇", "5000"}};
        for (String[] g : giftList) {
            gifts.put(g[0], new Gift(g[0], g[1], Integer.parseInt(g[2])));
        }
        badges.put(1, "新人");
        badges.put(2, "守护");
        String[][] tasks = {{"每日签到", "10金币"}, {"首次签到", "20金币"}, {"发布小视频", "30金币"},
                {"分享直播间", "10金币"}, {"观看直播", "10金币"}, {"观看PK", "10金币"}, {"首次充值", "贵族体验卡"}};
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

    public static class Video {
        public final int id;
        public final String uid;
        public String title;
        /** Its name in files. */
        public String file;
        public int views;

        Video(int id, String uid, String title) {
            this.id = id;
            this.uid = uid;
            this.title = title;
        }
    }

    public final Map<String, Portal> portals = new LinkedHashMap<>();
    /** Union owner uid -> the union. */
    public final Map<String, Union> unions = new LinkedHashMap<>();
    /** The V-verified Weibo accounts: open id -> why. */
    public final Map<String, String> weiboAccounts = new LinkedHashMap<>();
    /** Uploaded files (album photos, authentication pictures, head images): name -> bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Upload tokens handed out by token/qiniu: token -> the key the upload is to take. */
    public final Map<String, String> uploadTokens = new LinkedHashMap<>();
    /** Photo reports: {reporter uid, photo id, reason}, oldest first. */
    public final List<String[]> photoReports = new ArrayList<>();
    public final List<Video> videos = new ArrayList<>();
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

    public synchronized Video video(String uid, String title) {
        Video v = new Video(videos.size() + 1, uid, title);
        videos.add(v);
        return v;
    }
}
