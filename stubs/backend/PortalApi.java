/*
 * Part of the stand-in for the app's backend: the portal's answers (我的). Profile edits, the album
 * (its photos uploaded here as the app's multipart form, kept in the Store's files and served back),
 * a user's badges and videos, fans, the black list, the private-message and push switches, binding
 * a phone with the code auth/sendcode sent, real-name and official authentication with their
 * pictures, Weibo verification, and joining a union; the upload token for a head image.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PortalApi implements ApiServer.Area {

    /** The achievements badge/list reports: name, goal, award, what counts toward it and how it reads. */
    private static final String[][] ACHIEVEMENTS = {
            {"人气新星", "10", "粉丝勋章", "fans", "粉丝数"}, {"广结好友", "10", "好友勋章", "follows", "关注数"},
            {"慷慨解囊", "1000", "土豪勋章", "sent", "送出礼物价值"}, {"声名鹊起", "1000", "明星勋章", "support", "收到声援值"}};

    private final ApiServer api;
    private final Store store;

    PortalApi(ApiServer api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (im) {
            return null;
        }
        switch (path) {
            case "user/nickname/isuse":
                return taken(me, q.get("nickname")) ? ApiServer.refused(4003, "该昵称已被使用") : ApiServer.ok(ApiServer.obj());
            case "badge/list":
                Store.User owner = store.users.get(q.get("distuid"));
                return owner == null ? ApiServer.refused(404, "用户不存在") : ApiServer.ok(ApiServer.obj("list", achievements(owner)));
            case "video/myvideolist":
                List<Object> videos = new ArrayList<>();
                for (int i = store.videos.size() - 1; i >= 0; i--) {
                    Store.Video v = store.videos.get(i);
                    Store.User author = store.users.get(v.uid);
                    if (author != null && v.published && v.uid.equals(q.get("uid"))) {
                        videos.add(ApiServer.obj("videoid", ApiServer.parseInt(v.id), "uid", ApiServer.parseInt(v.uid),
                                "nickname", author.nickname, "headimage", api.picture("head/" + v.uid), "videourl", file(v.videoKey),
                                "imageurl", file(v.coverKey), "viewnum", v.views, "video_title", v.desc, "w", 360, "h", 640));
                    }
                }
                return ApiServer.ok(ApiServer.page(videos, q));
            case "user/fans":
                Store.User star = store.users.get(q.get("dstuid"));
                if (star == null) {
                    return ApiServer.refused(404, "用户不存在");
                }
                List<Object> fans = new ArrayList<>();
                for (Store.User u : store.users.values()) {
                    if (u.follows.contains(star.uid)) {
                        fans.add(api.profile(u, me));
                    }
                }
                return ApiServer.ok(ApiServer.obj("list", ApiServer.page(fans, q), "count", fans.size()));
            default:
                return me == null ? null : mine(me, path, q);
        }
    }

    /** The answers that change or show the signed-in user's own things (null where the path is not the portal's). */
    private Object mine(Store.User me, String path, Map<String, String> q) {
        Store.Portal mine = store.portal(me.uid);
        Store.User other = store.users.get(q.get("dstuid"));
        switch (path) {
            case "user/nickname":
                String nickname = q.containsKey("nickname") ? q.get("nickname").trim() : "";
                if (nickname.isEmpty()) {
                    return ApiServer.refused(4002, "昵称不能为空");
                } else if (taken(me, nickname)) {
                    return ApiServer.refused(4003, "该昵称已被使用");
                }
                me.nickname = nickname;
                return ApiServer.ok(ApiServer.obj());
            case "user/sex":
                me.sex = "1".equals(q.get("sex"));
                return ApiServer.ok(ApiServer.obj());
            case "user/signature":
                me.signature = text(q.get("sign"));
                return ApiServer.ok(ApiServer.obj());
            case "user/updConstellation":
                mine.constellation = text(q.get("constellation"));
                return ApiServer.ok(ApiServer.obj());
            case "user/updHobby":
                mine.hobby = text(q.get("hobby"));
                return ApiServer.ok(ApiServer.obj());
            case "token/qiniu":
                String key = "head/" + me.uid + "/" + System.currentTimeMillis() + ".png";
                return ApiServer.ok(ApiServer.obj("token", UploadServer.token(store, key), "key", key));
            case "user/headimg":
                String uploaded = q.get("urlimg");
                if (uploaded == null || !uploaded.startsWith("head/" + me.uid + "/") || !store.files.containsKey(uploaded)) {
                    return ApiServer.refused(404, "头像未上传");
                }
                mine.headKey = uploaded;
                // The app adds "&v=" to the head image's address: it comes with a query.
                return ApiServer.ok(ApiServer.obj("headimage", file(uploaded) + "?w=200", "livimage", api.picture("live/" + me.uid)));
            case "user/photo/delete":
            case "user/photo/report":
                Store.Photo photo = photo(q.get("pid"));
                if (photo == null || path.endsWith("delete") && !photo.uid.equals(me.uid)) {
                    return ApiServer.refused(404, "照片不存在");
                } else if (path.endsWith("delete")) {
                    store.portal(photo.uid).album.remove(photo);
                } else {
                    store.photoReports.add(new String[]{me.uid, String.valueOf(photo.id), text(q.get("reportReason"))});
                }
                return ApiServer.ok(ApiServer.obj());
            case "user/delfans":
                if (other != null) {
                    other.follows.remove(me.uid);
                }
                return ApiServer.ok(ApiServer.obj());
            case "room/getblacklist":
                List<Object> blacks = new ArrayList<>();
                for (String uid : mine.blacks) {
                    Store.User u = store.users.get(uid);
                    if (u != null) {
                        blacks.add(ApiServer.obj("uid", u.uid, "nickname", u.nickname, "headimage", api.picture("head/" + u.uid),
                                "sex", u.sex, "anchorLevel", u.anchorLevel, "userLevel", u.userLevel));
                    }
                }
                return ApiServer.ok(ApiServer.obj("return", blacks));
            case "room/setblack":
            case "room/unsetblack":
                if (other == null) {
                    return ApiServer.refused(404, "用户不存在");
                } else if (path.equals("room/setblack")) {
                    mine.blacks.add(other.uid);
                    me.follows.remove(other.uid);
                } else {
                    mine.blacks.remove(other.uid);
                }
                return ApiServer.ok(ApiServer.obj());
            case "social/privatemsg/switch":
                mine.privateMsgOn = !"-1".equals(q.get("swi"));
                return ApiServer.obj("code", 200, "message", mine.privateMsgOn ? "已开启接收私信" : "已关闭接收私信");
            case "user/pushswitch":
                String uid = q.containsKey("dstuid") ? q.get("dstuid") : "0";
                if ("1".equals(q.get("type"))) {
                    mine.pushOff.add(uid);
                } else if ("0".equals(uid)) {
                    mine.pushOff.clear();
                } else {
                    mine.pushOff.remove(uid);
                }
                return ApiServer.ok(ApiServer.obj());
            case "user/bindmobile":
                String phone = q.get("mobile");
                String code = store.codes.get(phone);
                if (code == null || !code.equals(q.get("code"))) {
                    return ApiServer.refused(400, "验证码错误");
                }
                for (Store.User u : store.users.values()) {
                    if (u != me && phone.equals(u.phone)) {
                        return ApiServer.refused(4005, "该手机号已绑定其他账号");
                    }
                }
                store.codes.remove(phone);
                me.phone = phone;
                return ApiServer.ok(ApiServer.obj());
            case "user/getauthen":
                Store.Union union = mine.union == null ? null : store.unions.get(mine.union);
                return ApiServer.ok(ApiServer.obj("auditStatus", mine.realnameAuth, "cause", mine.authCause,
                        "unionname", union == null ? "" : union.name, "policy", union == null ? "" : api.picture("union/" + union.id)));
            case "user/authen":
                for (String field : new String[]{"realName", "cardID", "cardNo", "bankAccount", "phone",
                        "positiveImage", "negativeImage", "handImage"}) {
                    if (text(q.get(field)).isEmpty() || field.endsWith("Image") && !store.files.containsKey(q.get(field))) {
                        return ApiServer.refused(400, "认证资料不完整");
                    }
                }
                mine.realname.putAll(q);
                mine.realnameAuth = 1;
                mine.authCause = "";
                return ApiServer.ok(ApiServer.obj());
            case "user/xzauth":
                if (taken(me, q.get("nickname"))) {
                    return ApiServer.refused(4003, "该昵称已被使用");
                } else if (mine.realnameAuth != 3) {
                    return ApiServer.refused(4006, "请先进行实名认证");
                }
                mine.official.putAll(q);
                mine.officialAuth = 1;
                mine.officialAt = System.currentTimeMillis();
                return ApiServer.ok(ApiServer.obj());
            case "user/getXzAuthInfo":
                return ApiServer.ok(ApiServer.obj("status", mine.officialAuth, "cause", mine.authCause,
                        "createAt", mine.officialAt / 1000));
            case "user/cannelXzAuth":
                mine.officialAuth = 0;
                return ApiServer.ok(ApiServer.obj());
            case "user/bindWeiboVrified":
                String reason = store.weiboAccounts.get(q.get("openid"));
                if (reason != null) {
                    mine.weiboReason = reason;
                    me.verified = true;
                }
                return ApiServer.ok(ApiServer.obj("verified", reason != null, "verified_reason", text(reason)));
            case "user/unbindWeiboVrified":
                mine.weiboReason = null;
                me.verified = false;
                return ApiServer.ok(ApiServer.obj());
            case "union/getUnionInfo":
            case "union/joinUnion":
                Store.Union joined = store.unions.get(q.get("ownerid"));
                if (joined == null) {
                    return ApiServer.refused(404, "公会不存在");
                } else if (path.equals("union/getUnionInfo")) {
                    return ApiServer.ok(ApiServer.obj("nickname", store.users.get(joined.owner).nickname, "unionname", joined.name,
                            "ownerid", joined.owner, "type", joined.type));
                } else if (joined.owner.equals(mine.union)) {
                    return ApiServer.refused(30205, "已加入该公会");
                }
                mine.union = joined.owner;
                return ApiServer.ok(ApiServer.obj());
            default:
                return null;
        }
    }

    /** Takes the uploads (album photos, authentication pictures); UploadServer serves the kept files. */
    @Override
    public boolean serve(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.startsWith("multipart/form-data")
                || !path.equals("/api/user/photo/upload") && !path.startsWith("/api/upload/")) {
            return false;
        }
        Map<String, byte[]> form = UploadServer.parts(ApiServer.read(exchange.getRequestBody()),
                type.substring(type.indexOf("boundary=") + 9));
        Object answer;
        synchronized (store) {
            Store.User me = store.byToken(field(form, "token"));
            answer = me == null ? ApiServer.refused(ApiServer.LOGIN_REQUIRED, "请先登录") : upload(me, path, form);
        }
        ApiServer.send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes("UTF-8"));
        return true;
    }

    /** The album's photo comes as the form's "photo", an authentication picture under the name its "type" gives. */
    private Object upload(Store.User me, String path, Map<String, byte[]> form) {
        boolean toAlbum = path.equals("/api/user/photo/upload");
        byte[] picture = form.get(toAlbum ? "photo" : field(form, "type"));
        if (picture == null || picture.length == 0) {
            return ApiServer.refused(400, "图片为空");
        }
        String name = path.substring(5) + "/" + me.uid + "/" + UUID.randomUUID().toString().replace("-", "") + ".png";
        store.files.put(name, picture);
        if (!toAlbum) {
            return ApiServer.ok(ApiServer.obj("filename", name));
        }
        Store.Photo photo = photo(field(form, "pid"));
        if (photo != null && photo.uid.equals(me.uid)) {
            photo.file = name;
        } else {
            photo = store.photo(me.uid, name);
        }
        return ApiServer.ok(ApiServer.obj("album", album(api, photo)));
    }

    /** A photo as the app's PhotoAlbum reads it. */
    static Map<String, Object> album(ApiServer api, Store.Photo photo) {
        return ApiServer.obj("id", photo.id, "uid", Long.parseLong(photo.uid), "fileName", photo.file,
                "photoUrl", file(api, photo.file), "photoThumbUrl", file(api, photo.file));
    }

    /** Where a kept file is served. */
    static String file(ApiServer api, String name) {
        return UploadServer.url(api, name);
    }

    private String file(String name) {
        return file(api, name);
    }

    /** The coins the user has sent as gifts: the figure of the user's (richer) level. */
    static long sent(Store store, String uid) {
        long sum = 0;
        for (Store.Support s : store.supports) {
            sum += s.from.equals(uid) ? s.amount : 0;
        }
        return sum;
    }

    private List<Object> achievements(Store.User u) {
        List<Object> list = new ArrayList<>();
        int i = 0;
        for (String[] a : ACHIEVEMENTS) {
            long goal = Long.parseLong(a[1]);
            long count = "fans".equals(a[3]) ? api.fans(u) : "follows".equals(a[3]) ? u.follows.size()
                    : "sent".equals(a[3]) ? sent(store, u.uid) : store.support(u.uid);
            list.add(ApiServer.obj("name", a[0], "des", a[4] + "达到" + goal, "allcount", goal,
                    "count", Math.min(count, goal), "status", count >= goal ? 1 : 0, "picurl", api.picture("badge/a" + (++i)),
                    "remaindays", 0, "award", a[2], "donedes", count >= goal ? "已获得" + a[2] : "未完成"));
        }
        return list;
    }

    private Store.Photo photo(String id) {
        for (Store.Portal p : store.portals.values()) {
            for (Store.Photo photo : p.album) {
                if (String.valueOf(photo.id).equals(id)) {
                    return photo;
                }
            }
        }
        return null;
    }

    /** Whether another user goes by the nickname. */
    private boolean taken(Store.User me, String nickname) {
        for (Store.User u : store.users.values()) {
            if (u != me && u.nickname.equals(nickname == null ? null : nickname.trim())) {
                return true;
            }
        }
        return false;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String field(Map<String, byte[]> form, String name) {
        return form.containsKey(name) ? new String(form.get(name), StandardCharsets.UTF_8) : null;
    }
}
