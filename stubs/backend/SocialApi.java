/*
 * Part of the stand-in for the app's backend: signing in with a password, resetting it with a code
 * sent to the phone, signing in through a platform (the openid that its sign-in gave signs up a new
 * user once, then signs that user in), and private messages, kept in the receiver's inbox until
 * social/getprivatemsg fetches them and marked read by social/readprivatemsg; all from the Store.
 */
package backend;

import static backend.ApiServer.LOGIN_REQUIRED;
import static backend.ApiServer.obj;
import static backend.ApiServer.ok;
import static backend.ApiServer.parseInt;
import static backend.ApiServer.refused;

import java.util.Map;
import java.util.UUID;

class SocialApi implements ApiServer.Area {

    private final ApiServer server;
    private final Store store;

    SocialApi(ApiServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        String phone = q.get("mobile");
        switch (im ? "" : path) {
            case "auth/login":
                Store.User user = store.byPhone(phone);
                String pword = user == null ? null : store.passwords.get(user.uid);
                return pword == null || !pword.equals(q.get("pword")) ? refused(400, "账号或密码错误") : signIn(user, false);
            case "auth/resetpword":
                Store.User owner = store.byPhone(phone);
                String code = q.get("code");
                if (code == null || !code.equals(store.codes.get(phone))) {
                    return refused(400, "验证码错误");
                } else if (owner == null) {
                    return refused(404, "该手机号未注册");
                }
                store.codes.remove(phone);
                store.passwords.put(owner.uid, q.get("pword"));
                return signIn(owner, false);
            case "auth/loginThird":
                String openid = q.get("openid");
                if (openid == null || openid.isEmpty() || q.get("access_token") == null || q.get("access_token").isEmpty()) {
                    return refused(400, "授权失败");
                }
                Store.User known = store.users.get(store.platformIds.get(openid));
                if (known == null) {
                    Store.User added = store.signUp();
                    store.platformIds.put(openid, added.uid);
                    return signIn(added, true);
                }
                return signIn(known, false);
            case "social/sendprivatemsg":
                return me == null ? refused(LOGIN_REQUIRED, "请先登录") : send(me, store.users.get(q.get("dstuid")), q.get("msg"));
            case "social/readprivatemsg":
                if (me == null) {
                    return refused(LOGIN_REQUIRED, "请先登录");
                }
                for (String id : String.valueOf(q.get("msgIds")).split(",")) {
                    long msgId = parseInt(id.trim());
                    if (me.uid.equals(store.privateMsgs.get(msgId))) {
                        store.readMsgs.add(msgId);
                    }
                }
                return ok(obj());
            default:
                return null;
        }
    }

    /** The user signed in with a new token, as the login answers give the profile; a new user is marked so. */
    private Object signIn(Store.User user, boolean signedUp) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> profile = server.profile(user, user);
        if (signedUp) {
            profile.put("newUser", "1");
        }
        return ok(profile);
    }

    /** A private message from one user to another, put in the receiver's inbox as social/getprivatemsg lists it. */
    Object send(Store.User from, Store.User to, String text) {
        if (to == null) {
            return refused(404, "用户不存在");
        } else if (text == null || text.isEmpty()) {
            return refused(400, "发送消息不可为空");
        }
        long msgId = store.privateMsgs.size() + 1;
        long sendtime = System.currentTimeMillis() / 1000;
        store.privateMsgs.put(msgId, to.uid);
        to.inbox.add(obj("msgId", msgId, "uid", parseInt(from.uid), "nickname", from.nickname,
                "headimage", server.picture("head/" + from.uid), "msg", text, "sendtime", sendtime,
                "relation", to.follows.contains(from.uid) ? 2 : 1, "sex", from.sex, "level", from.userLevel,
                "anchorLevel", from.anchorLevel, "msgType", 0));
        return ok(obj("msgId", msgId, "sendtime", sendtime));
    }
}
