/*
 * Part of the stand-in for the app's backend: the short videos' answers (the recommended, newest and
 * followed lists, a video's page with its likes, comments and shares, publishing with its upload
 * tokens, the music types and tracks, a topic's page and its videos at the API's root), computed from the
 * Store, and the tracks' files (music/<id>.wav, a short tone that the track's id pitches).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class VideoApi implements ApiServer.Area {

    private static final List<String> PATHS = Arrays.asList("video/getmusictypelist", "video/getmusictlistbytype",
            "video/conf", "video/recommendlist", "video/newlist", "video/mylist", "video/publish", "video/notify",
            "video/view", "video/share", "video/commentList", "video/laud", "video/comment");

    private static final int SAMPLE_RATE = 8000;

    private final ApiServer server;
    private final Store store;

    VideoApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    @Override
    public boolean serve(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
        if (!path.startsWith("/music/") || !path.endsWith(".wav")) {
            return false;
        }
        String id = path.substring(7, path.length() - 4);
        boolean known = false;
        synchronized (store) {
            for (Store.Music m : store.music) {
                known |= m.id.equals(id);
            }
        }
        ApiServer.send(exchange, known ? 200 : 404, "audio/wav", known ? tone(ApiServer.parseInt(id)) : new byte[0]);
        return true;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (!im && path.isEmpty() && q.containsKey("actid")) {
            return topic(me, q);
        } else if (im || !PATHS.contains(path)) {
            return null;
        }
        switch (path) {
            case "video/getmusictypelist":
                List<Object> types = new ArrayList<>();
                for (Map.Entry<String, String> t : store.musicTypes.entrySet()) {
                    types.add(ApiServer.obj("id", t.getKey(), "mtype", t.getValue()));
                }
                return ApiServer.ok(types);
            case "video/getmusictlistbytype":
                List<Object> tracks = new ArrayList<>();
                for (Store.Music m : store.music) {
                    if (m.type.equals(q.get("mid"))) {
                        tracks.add(ApiServer.obj("id", m.id, "name", m.name, "singer", m.singer,
                                "musicUrl", server.root() + "music/" + m.id + ".wav"));
                    }
                }
                return ApiServer.ok(ApiServer.page(tracks, q));
            case "video/conf":
                return ApiServer.ok(ApiServer.obj("shareicon", server.picture("sv/share")));
            case "video/recommendlist":
            case "video/newlist":
            case "video/mylist":
                if (path.equals("video/mylist") && me == null) {
                    return ApiServer.refused(ApiServer.LOGIN_REQUIRED, "请先登录");
                }
                List<Object> list = new ArrayList<>();
                for (Store.Video v : listed(path.equals("video/recommendlist"))) {
                    if (!path.equals("video/mylist") || me.follows.contains(v.uid)) {
                        list.add(path.equals("video/recommendlist") ? info(v, me) : item(v, me));
                    }
                }
                return ApiServer.ok(ApiServer.page(list, q));
            case "video/publish":
                if (me == null) {
                    return ApiServer.refused(ApiServer.LOGIN_REQUIRED, "请先登录");
                }
                Store.Video made = store.video(me.uid, q.containsKey("desc") ? q.get("desc") : "",
                        q.containsKey("musicid") ? q.get("musicid") : "");
                return ApiServer.ok(ApiServer.obj("videoid", made.id,
                        "videokey", made.videoKey, "videotoken", UploadServer.token(store, made.videoKey),
                        "coverkey", made.coverKey, "covertoken", UploadServer.token(store, made.coverKey)));
            default:
                break;
        }
        Store.Video v = store.videoById(q.get("videoid"));
        if (v == null || !store.users.containsKey(v.uid) || !v.published && !path.equals("video/notify")) {
            return ApiServer.refused(404, "视频不存在");
        }
        switch (path) {
            case "video/view":
                v.views++;
                return ApiServer.ok(info(v, me));
            case "video/share":
                v.shares++;
                return ApiServer.ok(ApiServer.obj("sharenum", v.shares));
            case "video/commentList":
                List<Object> comments = new ArrayList<>();
                for (int i = v.comments.size() - 1; i >= 0; i--) {
                    Store.Reply c = v.comments.get(i);
                    Store.User from = store.users.get(c.uid);
                    if (from != null) {
                        comments.add(ApiServer.obj("uid", c.uid, "nickname", from.nickname,
                                "headimage", server.picture("head/" + c.uid), "content", c.content,
                                "createAt", c.createdAt / 1000));
                    }
                }
                int size = Math.max(1, ApiServer.parseInt(q.get("pagesize")));
                int from = Math.min(comments.size(), (Math.max(1, ApiServer.parseInt(q.get("page"))) - 1) * size);
                return ApiServer.ok(ApiServer.obj("commentCount", String.valueOf(comments.size()),
                        "commentList", comments.subList(from, Math.min(comments.size(), from + size))));
            default:
                break;
        }
        if (me == null) {
            return ApiServer.refused(ApiServer.LOGIN_REQUIRED, "请先登录");
        }
        switch (path) {
            case "video/laud":
                if ("1".equals(q.get("type"))) {
                    v.likers.add(me.uid);
                } else {
                    v.likers.remove(me.uid);
                }
                return ApiServer.ok(ApiServer.obj("likenum", v.likers.size()));
            case "video/comment":
                String content = q.containsKey("content") ? q.get("content").trim() : "";
                if (content.isEmpty()) {
                    return ApiServer.refused(400, "评论内容为空");
                }
                String to = store.users.containsKey(q.get("touid")) ? q.get("touid") : "";
                store.reply(v.comments, v.id, me.uid, to, content);
                return ApiServer.ok(ApiServer.obj());
            case "video/notify":
                if (!v.uid.equals(me.uid)) {
                    return ApiServer.refused(403, "只能发布自己的视频");
                } else if (!store.files.containsKey(v.videoKey)) {
                    return ApiServer.refused(400, "视频未上传");
                }
                v.published = true;
                return ApiServer.ok(ApiServer.obj());
            default:
                return null;
        }
    }

    /** A topic's banner, title and description; with type, its videos: 1 the most liked first, 2 the newest. */
    private Object topic(Store.User me, Map<String, String> q) {
        String id = q.get("actid");
        String[] topic = store.topics.get(id);
        if (topic == null) {
            return ApiServer.refused(404, "活动不存在");
        } else if (!q.containsKey("type")) {
            return ApiServer.ok(ApiServer.obj("bannerurl", server.picture("topic/" + id), "actitle", topic[0],
                    "desc", topic[1]));
        }
        List<Object> list = new ArrayList<>();
        for (Store.Video v : listed("1".equals(q.get("type")))) {
            if (id.equals(v.topicId)) {
                Map<String, Object> shown = item(v, me);
                // On its topic's page it is a video to play, not the topic's tag.
                shown.put("isAct", 0);
                list.add(shown);
            }
        }
        return ApiServer.ok(list);
    }

    /** The published videos, newest first, or most liked first. */
    private List<Store.Video> listed(boolean byLikes) {
        List<Store.Video> list = new ArrayList<>();
        for (int i = store.videos.size() - 1; i >= 0; i--) {
            Store.Video v = store.videos.get(i);
            if (v.published && store.users.containsKey(v.uid)) {
                list.add(v);
            }
        }
        if (byLikes) {
            Collections.sort(list, new Comparator<Store.Video>() {
                @Override
                public int compare(Store.Video a, Store.Video b) {
                    return b.likers.size() - a.likers.size();
                }
            });
        }
        return list;
    }

    /** A video as a list of the newest or followed videos reads it: one with a topic is its topic's tag. */
    private Map<String, Object> item(Store.Video v, Store.User me) {
        Store.User author = store.users.get(v.uid);
        return ApiServer.obj("videoid", ApiServer.parseInt(v.id), "uid", ApiServer.parseInt(v.uid),
                "nickname", author.nickname, "headimage", server.picture("head/" + v.uid),
                "videourl", UploadServer.url(server, v.videoKey), "imageurl", cover(v), "viewnum", v.views,
                "isAct", v.topicId == null ? 0 : 1, "topicid", ApiServer.parseInt(v.topicId), "actitle", actitle(v),
                "video_title", v.desc, "isfollow", me != null && me.follows.contains(v.uid) ? 1 : 0);
    }

    /** A video as its page (and the recommended list) reads it. */
    private Map<String, Object> info(Store.Video v, Store.User me) {
        Store.User author = store.users.get(v.uid);
        String music = "";
        for (Store.Music m : store.music) {
            music = m.id.equals(v.musicId) ? m.name : music;
        }
        int live = store.rooms.containsKey(v.uid) ? 1 : 0;
        return ApiServer.obj("videoid", ApiServer.parseInt(v.id), "uid", ApiServer.parseInt(v.uid),
                "nickname", author.nickname, "headimage", server.picture("head/" + v.uid),
                "videourl", UploadServer.url(server, v.videoKey), "imageurl", cover(v), "desc", v.desc,
                "musicname", music, "actitle", actitle(v), "live", live, "anchor", live,
                "isfollow", me != null && me.follows.contains(v.uid) ? 1 : 0,
                "islike", me != null && v.likers.contains(me.uid) ? 1 : 0, "likenum", v.likers.size(),
                "replynum", v.comments.size(), "sharenum", v.shares);
    }

    /** The title of the video's topic, or null. */
    private String actitle(Store.Video v) {
        return v.topicId == null ? null : store.topics.get(v.topicId)[0];
    }

    /** The uploaded cover, or a picture when none came. */
    private String cover(Store.Video v) {
        return store.files.containsKey(v.coverKey) ? UploadServer.url(server, v.coverKey) : server.picture("video/" + v.id);
    }

    /** One second of a tone as an 8-bit mono WAV file. */
    private static byte[] tone(int id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes("US-ASCII"));
        int32(out, 36 + SAMPLE_RATE);
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        int32(out, 16);
        out.write(new byte[]{1, 0, 1, 0});
        int32(out, SAMPLE_RATE);
        int32(out, SAMPLE_RATE);
        out.write(new byte[]{1, 0, 8, 0});
        out.write("data".getBytes("US-ASCII"));
        int32(out, SAMPLE_RATE);
        double hz = 220 * (1 + id % 4);
        for (int i = 0; i < SAMPLE_RATE; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
        }
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i));
        }
    }
}
