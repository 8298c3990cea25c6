/*
 * Part of the stand-in for the app's backend: the dynamic feed's answers beyond the lists (the
 * recommended anchors and following them, a post's detail, replies, rewards and reports, a post's
 * photos and a video post with their upload tokens), computed from the Store.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FeedApi implements ApiServer.Area {

    private static final List<String> PATHS = Arrays.asList("feed/getRecommendAnchor", "feed/info", "feed/reply/list",
            "feed/follows", "feed/publishvideo", "feed/reply/add", "feed/reply/delete", "feed/reward/gift", "feed/report",
            "token/feed", "feed/uploadImg");

    /** The recommended anchors that the square's header shows. */
    private static final int HEADER_ANCHORS = 5;

    private final ApiServer server;
    private final Store store;
    /** Post id -> the photo tokens given for it. */
    private final Map<String, Integer> photoTokens = new HashMap<>();

    FeedApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (im || !PATHS.contains(path)) {
            return null;
        }
        if (path.equals("feed/getRecommendAnchor")) {
            return recommended(me, "1".equals(q.get("more")) ? Integer.MAX_VALUE : HEADER_ANCHORS);
        }
        Store.Post post = store.postById(q.containsKey("fid") ? q.get("fid") : q.get("feedId"));
        boolean found = post != null && store.users.containsKey(post.uid);
        if (path.equals("feed/info")) {
            // The detail page takes a 200 without the post as a deleted post.
            return found ? info(post, me) : ApiServer.ok(ApiServer.obj());
        } else if (path.equals("feed/reply/list") && found) {
            List<Object> list = new ArrayList<>();
            for (Store.Reply r : store.replies) {
                if (r.postId.equals(post.id) && store.users.containsKey(r.uid)) {
                    list.add(reply(r));
                }
            }
            Collections.reverse(list);
            return ApiServer.ok(ApiServer.obj("data", ApiServer.page(list, q)));
        } else if (me == null) {
            return ApiServer.refused(ApiServer.LOGIN_REQUIRED, "请先登录");
        } else if (path.equals("feed/follows")) {
            for (String uid : String.valueOf(q.get("dstUids")).split(";")) {
                if (store.users.containsKey(uid) && !uid.equals(me.uid)) {
                    me.follows.add(uid);
                }
            }
            return ApiServer.ok(ApiServer.obj());
        } else if (path.equals("feed/publishvideo")) {
            Store.Post made = store.post(me.uid, q.containsKey("content") ? q.get("content") : "");
            store.videoPosts.add(made.id);
            return ApiServer.ok(ApiServer.obj("feedId", made.id,
                    "videokey", videoKey(made.id), "videotoken", UploadServer.token(store, videoKey(made.id)),
                    "coverkey", coverKey(made.id), "covertoken", UploadServer.token(store, coverKey(made.id))));
        }
        if (!found) {
            return ApiServer.refused(404, "动态不存在");
        }
        switch (path) {
            case "feed/reply/add":
                String content = q.containsKey("content") ? q.get("content").trim() : "";
                if (content.isEmpty()) {
                    return ApiServer.refused(400, "内容不能为空！");
                }
                String to = store.users.containsKey(q.get("toUid")) ? q.get("toUid") : "";
                return ApiServer.ok(ApiServer.obj("frId", store.reply(store.replies, post.id, me.uid, to, content).id));
            case "feed/reply/delete":
                for (Store.Reply r : store.replies) {
                    if (r.postId.equals(post.id) && r.id.equals(q.get("frId"))) {
                        if (!me.uid.equals(r.uid) && !me.uid.equals(post.uid)) {
                            return ApiServer.refused(403, "只能删除自己的评论");
                        }
                        store.replies.remove(r);
                        return ApiServer.ok(ApiServer.obj());
                    }
                }
                return ApiServer.refused(404, "评论不存在");
            case "feed/reward/gift":
                return reward(me, post, store.gifts.get(q.get("gid")), Math.max(1, ApiServer.parseInt(q.get("count"))));
            case "feed/report":
                store.reports.add(new String[]{me.uid, post.id, String.valueOf(q.get("reportReason"))});
                return ApiServer.ok(ApiServer.obj());
            case "token/feed":
            case "feed/uploadImg":
                if (!post.uid.equals(me.uid)) {
                    return ApiServer.refused(403, "只能上传自己动态的图片");
                }
                return path.equals("token/feed") ? photoToken(post) : attach(post, String.valueOf(q.get("imgs")));
            default:
                return null;
        }
    }

    /** The post as its page reads it, with those who rewarded it. */
    private Object info(Store.Post post, Store.User me) {
        List<Object> rewarders = new ArrayList<>();
        for (String uid : store.rewards.containsKey(post.id) ? store.rewards.get(post.id).keySet()
                : Collections.<String>emptySet()) {
            rewarders.add(server.profile(store.users.get(uid), me));
        }
        return ApiServer.ok(ApiServer.obj("data", server.post(post, me), "rewardsGift", rewarders));
    }

    /** The anchors on air, most watched first, that the viewer may follow: at most max of them. */
    private Object recommended(Store.User me, int max) {
        List<Object> list = new ArrayList<>();
        for (Store.Room room : server.byViewers()) {
            Store.User anchor = room.anchor;
            if (list.size() < max && (me == null || !anchor.uid.equals(me.uid))) {
                Map<String, Object> cell = server.card(anchor, room, me);
                List<Object> albums = new ArrayList<>();
                for (Store.Post p : store.posts) {
                    for (String key : p.uid.equals(anchor.uid) && store.postImages.containsKey(p.id)
                            ? store.postImages.get(p.id) : Collections.<String>emptyList()) {
                        albums.add(ApiServer.obj("photoUrl", UploadServer.url(server, key)));
                    }
                }
                cell.put("albums", albums);
                cell.put("fan", me != null && me.follows.contains(anchor.uid));
                list.add(cell);
            }
        }
        return ApiServer.ok(ApiServer.obj("list", list));
    }

    /** A gift to the post's author, count times, at the gift list's price from the sender's balance. */
    private Object reward(Store.User me, Store.Post post, Store.Gift gift, int count) {
        if (gift == null || !gift.shown) {
            return ApiServer.refused(404, "礼物不存在");
        } else if (post.uid.equals(me.uid)) {
            return ApiServer.refused(400, "自己不能赞赏自己哦！");
        }
        long price = (long) gift.price * count;
        if (me.money < price) {
            return ApiServer.refused(4001, "余额不足，请充值");
        }
        me.money -= price;
        store.support(me.uid, post.uid, price);
        store.shareRewards.merge(post.uid, price, Long::sum);
        Map<String, Integer> given = rewardsOf(post);
        given.put(me.uid, count + (given.containsKey(me.uid) ? given.get(me.uid) : 0));
        return ApiServer.ok(ApiServer.obj("surplus", String.valueOf(me.money), "laudCount", rewardCount(store, post)));
    }

    /** A token for the post's next photo (the photos' tokens are asked for side by side, before any upload). */
    private Object photoToken(Store.Post post) {
        int n = photoTokens.containsKey(post.id) ? photoTokens.get(post.id) + 1 : 1;
        photoTokens.put(post.id, n);
        return ApiServer.ok(ApiServer.obj("token", UploadServer.token(store, photoKey(post, n)), "key", photoKey(post, n)));
    }

    /** Gives the post the uploaded photos named in imgs ("key1;key2;"). */
    private Object attach(Store.Post post, String imgs) {
        List<String> keys = new ArrayList<>();
        for (String key : imgs.split(";")) {
            if (!key.isEmpty() && !store.files.containsKey(key)) {
                return ApiServer.refused(400, "图片未上传");
            } else if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        if (keys.isEmpty()) {
            return ApiServer.refused(400, "至少要上传一张图片");
        }
        store.postImages.put(post.id, keys);
        return ApiServer.ok(ApiServer.obj());
    }

    private Map<String, Integer> rewardsOf(Store.Post post) {
        if (!store.rewards.containsKey(post.id)) {
            store.rewards.put(post.id, new LinkedHashMap<String, Integer>());
        }
        return store.rewards.get(post.id);
    }

    /** The gifts that the post was given. */
    private static int rewardCount(Store store, Store.Post post) {
        int n = 0;
        Map<String, Integer> given = store.rewards.get(post.id);
        for (int count : given == null ? Collections.<Integer>emptyList() : given.values()) {
            n += count;
        }
        return n;
    }

    private Map<String, Object> reply(Store.Reply r) {
        Store.User from = store.users.get(r.uid);
        Store.User to = store.users.get(r.toUid);
        return ApiServer.obj("id", r.id, "feedid", r.postId, "fromUid", r.uid, "fromNickName", from.nickname,
                "fromHeadImage", server.picture("head/" + r.uid), "fromSex", from.sex, "fromUserLevel", from.userLevel,
                "toUid", r.toUid, "toNickName", to == null ? "" : to.nickname, "content", r.content,
                "createAt", r.createdAt / 1000);
    }

    /** Adds a post's photos or video, its reply and reward counts to the post as the lists read it. */
    static void media(ApiServer server, Store.Post p, Map<String, Object> post) {
        String imgs = "";
        for (String key : server.store.postImages.containsKey(p.id) ? server.store.postImages.get(p.id)
                : Collections.<String>emptyList()) {
            imgs += UploadServer.url(server, key) + ";";
        }
        int replies = 0;
        for (Store.Reply r : server.store.replies) {
            replies += r.postId.equals(p.id) ? 1 : 0;
        }
        post.put("imgs", imgs);
        if (server.store.videoPosts.contains(p.id)) {
            post.put("type", 1);
            post.put("video", UploadServer.url(server, videoKey(p.id)));
            post.put("videoCover", UploadServer.url(server, coverKey(p.id)));
        }
        post.put("replyCount", replies);
        post.put("rewardCount", rewardCount(server.store, p));
    }

    private static String photoKey(Store.Post post, int n) {
        return "feed/" + post.id + "/" + n + ".png";
    }

    private static String videoKey(String postId) {
        return "feed/" + postId + "/video.mp4";
    }

    private static String coverKey(String postId) {
        return "feed/" + postId + "/cover.png";
    }
}
