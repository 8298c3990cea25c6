/*
 * Stand-in for the app's IM server (its chat server can't be had): a small socket server on loopback, at the
 * address that service/random and service/hash hand out, speaking the app's protocol (im/ImConnection2,
 * PushReceiver): big-endian packets, a short length (of the protocol number and the body), an int protocol number,
 * then fields, each a short length and UTF-8 bytes. It signs on only clients with the IM credentials the backend
 * issued (a visitor's from user/tokenWithFlavor, a signed-in user's cometCid and cometToken), keeps who is in which
 * room, hands a room's chat to everyone in it, the sender included (refusing a viewer silenced in the room, with the
 * app's error 5202), and answers heartbeats and room status. A user signed on from another device signs the
 * user's older clients out (910).
 * Push API for the areas: toRoom(anchorUid, body) a room push (590), toUser(uid, body) a point-to-point push (570),
 * toAll(body) an all-rooms push (610), each body a JSON object with its cometProtocol; send(uid, protocol, fields)
 * any other packet to the user's clients (1000: kicked from a room, 1200: may speak again). The pushes made while the
 * API answers a request wait until its answer is written (hold, release).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImServer {

    static final String APP_KEY = "tinypig";

    private final Store store;
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    /** The pushes made while this thread answers a request, sent once the answer is. */
    private final ThreadLocal<List<Runnable>> held = new ThreadLocal<>();

    /** Starts listening on a free loopback port, which service/random hands out from the Store. */
    public ImServer(Store store) throws IOException {
        this.store = store;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        store.imPort = server.getLocalPort();
        Thread accepting = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Client client = new Client(server.accept());
                        clients.add(client);
                        new Thread(client, "im-client").start();
                    }
                } catch (IOException closed) {
                    // close() ends the server.
                }
            }
        }, "im-server");
        accepting.setDaemon(true);
        accepting.start();
    }

    /** Closes the server and every client's connection. */
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
    }

    /** Holds the pushes made on this thread until release(): a server answers the request, then pushes. */
    void hold() {
        held.set(new ArrayList<Runnable>());
    }

    /** Sends the pushes held on this thread, in order. */
    void release() {
        List<Runnable> pushes = held.get();
        held.remove();
        for (Runnable push : pushes) {
            push.run();
        }
    }

    /** A room push (590) to everyone in the anchor's room. */
    public void toRoom(String anchorUid, Map<String, Object> body) {
        String json = gson.toJson(body);
        for (Client client : clients) {
            if (anchorUid.equals(client.room)) {
                client.send(590, APP_KEY, anchorUid, json);
            }
        }
    }

    /** A point-to-point push (570) to the user's clients; false when none is signed on. */
    public boolean toUser(String uid, Map<String, Object> body) {
        return send(uid, 570, APP_KEY, gson.toJson(body));
    }

    /** An all-rooms push (610) to every client signed on. */
    public void toAll(Map<String, Object> body) {
        String json = gson.toJson(body);
        for (Client client : clients) {
            if (client.cid != null) {
                client.send(610, APP_KEY, json);
            }
        }
    }

    /** A packet to the user's clients; false when none is signed on. */
    public boolean send(String uid, int protocol, String... fields) {
        boolean sent = false;
        for (Client client : clients) {
            if (uid.equals(client.uid)) {
                sent |= client.send(protocol, fields);
            }
        }
        return sent;
    }

    /** A packet as the app reads it: its length, the protocol number, then each field as a short length and UTF-8. */
    public static byte[] packet(int protocol, String... fields) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String field : fields) {
            byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
            body.write(bytes.length >> 8);
            body.write(bytes.length);
            body.write(bytes, 0, bytes.length);
        }
        return packet(protocol, body.toByteArray());
    }

    private static byte[] packet(int protocol, byte[] body) {
        ByteBuffer packet = ByteBuffer.allocate(6 + body.length).putShort((short) (4 + body.length)).putInt(protocol);
        return packet.put(body).array();
    }

    /** Whether the backend issued these credentials: a visitor's or a signed-in user's (whose client id is the uid). */
    private boolean issued(String cid, String token) {
        for (String[] visitor : store.visitors.values()) {
            if (visitor[0].equals(cid) && visitor[1].equals(token)) {
                return true;
            }
        }
        return token.equals(store.cometTokens.get(cid));
    }

    /** One app's connection: its IM client id once signed on, the user's uid (null for a visitor), device, room. */
    private class Client implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile String cid;
        volatile String uid;
        volatile String device;
        volatile String room;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] body = new byte[in.readUnsignedShort() - 4];
                    int protocol = in.readInt();
                    in.readFully(body);
                    List<String> fields = new ArrayList<>();
                    DataInputStream reader = new DataInputStream(new ByteArrayInputStream(body));
                    while (reader.available() >= 2) {
                        byte[] field = new byte[reader.readUnsignedShort()];
                        reader.readFully(field);
                        fields.add(new String(field, StandardCharsets.UTF_8));
                    }
                    handle(protocol, fields);
                }
            } catch (IOException | RuntimeException gone) {
                close();
            }
        }

        private void handle(int protocol, List<String> f) throws IOException {
            if (protocol == 0) {
                // appkey, clientId#imei (#r for a visitor), token
                String[] id = f.get(1).split("#");
                synchronized (store) {
                    cid = issued(id[0], f.get(2)) ? id[0] : null;
                    uid = store.cometTokens.containsKey(cid) ? cid : null;
                    device = id.length > 1 ? id[1] : "";
                }
                if (cid == null) {
                    error(0, 1, "鉴权失败");
                    return;
                }
                send(0);
                // The user's clients on other devices are signed out (910).
                for (Client other : clients) {
                    if (other != this && uid != null && uid.equals(other.uid) && !device.equals(other.device)) {
                        other.send(910, APP_KEY);
                        other.cid = null;
                        other.uid = null;
                        other.room = null;
                    }
                }
                return;
            }
            if (cid == null) {
                // A client not signed on is not answered.
                return;
            }
            if (protocol == 51) {
                send(51);
            } else if (protocol == 50) {
                // appkey, anchor uid, clientId, nickname
                room = f.get(1);
                send(50, APP_KEY, room, "{}");
            } else if (protocol == 57 && f.get(1).equals(room)) {
                room = null;
            } else if (protocol == 52) {
                // appkey, room, clientId, the sender as JSON, content
                chat(f.get(1), f.get(3), f.get(4));
            } else if (protocol == 59) {
                // appkey, room, a share or like as JSON
                for (Client client : clients) {
                    if (f.get(1).equals(client.room)) {
                        client.send(590, APP_KEY, f.get(1), f.get(2));
                    }
                }
            } else if (protocol == 60) {
                // appkey, anchor uid, clientId: whether the client is in that room, and which room it is in
                ByteArrayOutputStream status = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(status);
                data.writeUTF(APP_KEY);
                data.writeUTF(f.get(1));
                data.writeUTF(cid);
                data.writeByte(f.get(1).equals(room) ? 1 : 0);
                data.writeUTF(room == null ? "" : room);
                write(packet(60, status.toByteArray()));
            }
        }

        /** A chat line to everyone in the room, under the sender's client id (a signed-in user's uid) and name. */
        private void chat(String to, String sender, String content) {
            if (!to.equals(room)) {
                error(52, 8000, "您已不在该直播间");
                return;
            }
            JsonObject user = JsonParser.parseString(sender).getAsJsonObject();
            synchronized (store) {
                Store.User me = uid == null ? null : store.users.get(uid);
                if (me != null && store.of(store.silenced, to).contains(me.uid)) {
                    error(52, 5202, "您已被禁言");
                    return;
                } else if (me != null) {
                    user.addProperty("nickname", me.nickname);
                    user.addProperty("level", String.valueOf(me.userLevel));
                }
            }
            for (Client client : clients) {
                if (to.equals(client.room)) {
                    client.send(52, APP_KEY, to, cid, user.toString(), content);
                }
            }
        }

        /** An error (protocol 1): the request's protocol, the error code and a message. */
        private void error(int request, int code, String message) {
            byte[] text = message.getBytes(StandardCharsets.UTF_8);
            ByteBuffer body = ByteBuffer.allocate(10 + text.length).putInt(request).putInt(code);
            write(packet(1, body.putShort((short) text.length).put(text).array()));
        }

        boolean send(int protocol, String... fields) {
            byte[] packet = packet(protocol, fields);
            List<Runnable> later = held.get();
            return later == null ? write(packet) : later.add(() -> write(packet));
        }

        private boolean write(byte[] packet) {
            synchronized (out) {
                try {
                    out.write(packet);
                    out.flush();
                    return true;
                } catch (IOException e) {
                    close();
                    return false;
                }
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
