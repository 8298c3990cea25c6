/*
 * Part of the stand-in for the app's backend: the IM area. It answers auth/rpctoken (a signed-in user's IM
 * credentials), and has the IM server (ImServer) push what the answers changed: a viewer's entry and exit to the
 * room, a gift sent to the room, and the private messages in a receiver's inbox to the receiver when signed on.
 */
package backend;

import static backend.ApiServer.LOGIN_REQUIRED;
import static backend.ApiServer.obj;
import static backend.ApiServer.ok;
import static backend.ApiServer.parseInt;
import static backend.ApiServer.refused;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class ImApi implements ApiServer.Area {

    private final ApiServer api;
    private final Store store;

    ImApi(ApiServer api) {
        this.api = api;
        this.store = api.store;
    }

    @Override
    public Object answer(boolean im, Store.User me, String path, Map<String, String> q) {
        if (im) {
            return null;
        }
        switch (path) {
            case "auth/rpctoken":
                return me == null ? refused(LOGIN_REQUIRED, "请先登录")
                        : ok(obj("cometCid", me.uid, "cometToken", store.cometToken(me.uid)));
            default:
                return null;
        }
    }

    @Override
    public void answered(Store.User me, String path, Map<String, String> q, Object answer) {
        if (me == null || !(answer instanceof Map) || !Integer.valueOf(200).equals(((Map<?, ?>) answer).get("code"))) {
            return;
        }
        Map<String, Object> user = obj("uid", me.uid, "nickname", me.nickname, "level", String.valueOf(me.userLevel),
                "sex", me.sex, "avatar", api.picture("head/" + me.uid));
        switch (path) {
            case "room/enter":
            case "room/exit":
                user.put("cometProtocol", path.equals("room/enter") ? 1 : 7);
                api.imServer.toRoom(q.get("artistid"), user);
                break;
            case "room/sendgift":
                // To the room (anchoruid): the gift, its count and the support it brought the receiver (artistid).
                Store.User to = store.users.get(q.get("artistid"));
                Store.Gift gift = store.gifts.get(q.get("gid"));
                String roomId = q.containsKey("anchoruid") ? q.get("anchoruid") : to.uid;
                Store.Room room = store.rooms.get(roomId);
                int count = Math.max(1, parseInt(q.get("count")));
                user.putAll(obj("cometProtocol", 2, "gid", parseInt(gift.gid), "name", gift.name, "type", gift.type,
                        "count", count, "combo", parseInt(q.get("combo")), "gets", gift.price * count,
                        "rq", room == null ? 0 : room.enters, "dstuid", to.uid, "dstNickname", to.nickname,
                        "creditTotal", store.support(to.uid)));
                api.imServer.toRoom(roomId, user);
                break;
            case "social/sendprivatemsg":
                Store.User receiver = store.users.get(q.get("dstuid"));
                for (Iterator<Map<String, Object>> it = receiver.inbox.iterator(); it.hasNext(); ) {
                    Map<String, Object> message = new LinkedHashMap<>(it.next());
                    message.put("cometProtocol", 22);
                    if (api.imServer.toUser(receiver.uid, message)) {
                        it.remove();
                    }
                }
                break;
            default:
                break;
        }
    }
}
