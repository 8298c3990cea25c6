/*
 * Stand-in for the zodiac game's server (a game's server can't be had): a plain server on loopback,
 * on netty 3, that speaks the app's zodiac protocol (com.alvotro.commonlib.game.zodiac.net): one JSON
 * message a line, ending in "\r\n", each a msghead (msgid) and a msgbody. A player enters a room (110)
 * with the signature that game/signature gave; each room runs rounds while it has players: the round
 * starts (100), takes bets (101, answered by 102) against the user's balance in the Store, then draws
 * an inner and an outer slot of the wheel, pays the bets on the drawn zodiacs and reports the result
 * (104). A player who enters is told the round's status and the seconds it has left (111). Each winner's win goes to
 * the IM room of the game (cometProtocol 32), with the balance it leaves.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.jboss.netty.util.CharsetUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class ZodiacServer {

    /** The result comes this long after betting closes, when the players' wheels spin. */
    private static final long RESULT_DELAY_MS = 2000;

    private final Store store;
    private final ApiServer api;
    private final ServerBootstrap bootstrap;
    private final ChannelGroup channels = new DefaultChannelGroup();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Round> rounds = new HashMap<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();

    /** One room's round: when it started, its bets {uid, zodiac id, coins}, and the players in the room. */
    private static class Round {
        final String room;
        long startedAt;
        final List<long[]> bets = new ArrayList<>();
        final ChannelGroup players = new DefaultChannelGroup();

        Round(String room) {
            this.room = room;
        }
    }

    /** Listens on a free loopback port, which it puts in the Store. */
    ZodiacServer(ApiServer api) {
        this.api = api;
        this.store = api.store;
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                return Channels.pipeline(new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()),
                        new StringDecoder(CharsetUtil.UTF_8), new StringEncoder(CharsetUtil.UTF_8), new Player());
            }
        });
        Channel bound = bootstrap.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        channels.add(bound);
        store.zodiacPort = ((InetSocketAddress) bound.getLocalAddress()).getPort();
    }

    void stop() {
        timer.shutdownNow();
        channels.close().awaitUninterruptibly();
        bootstrap.releaseExternalResources();
    }

    /** One player's connection: the user its signature names, once entered, and the room's round. */
    private class Player extends SimpleChannelHandler {
        private Store.User user;
        private Round round;

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            JsonObject message = JsonParser.parseString((String) e.getMessage()).getAsJsonObject();
            JsonObject head = message.getAsJsonObject("msghead");
            JsonObject body = message.getAsJsonObject("msgbody");
            int msgid = head.get("msgid").getAsInt();
            synchronized (store) {
                if (msgid == 110) {
                    String uid = store.gameSignatures.remove(body.get("token").getAsString());
                    if (uid == null) {
                        e.getChannel().close();
                        return;
                    }
                    user = store.users.get(uid);
                    enter(e.getChannel(), head.get("rid").getAsString());
                } else if (msgid == 101 && round != null) {
                    bet(e.getChannel(), ApiServer.parseInt(body.get("nid").getAsString()),
                            ApiServer.parseInt(body.get("money").getAsString()));
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            e.getChannel().close();
        }

        /** Joins the room's round (started when the room has none) and tells the player where it stands. */
        private void enter(Channel channel, String room) {
            channels.add(channel);
            round = rounds.get(room);
            if (round == null) {
                round = new Round(room);
                rounds.put(room, round);
                start(round);
            }
            round.players.add(channel);
            long left = round.startedAt + store.zodiacBetSeconds * 1000L - System.currentTimeMillis();
            boolean betting = left > 0;
            if (!betting) {
                left += store.zodiacDrawSeconds * 1000L;
            }
            // The app counts the draw's last 6 seconds itself.
            send(channel, 111, ApiServer.obj("result", 0, "status", betting ? 1 : 3,
                    "lessTime", (int) (left / 1000) - (betting ? 0 : 6)));
        }

        private void bet(Channel channel, int zodiac, int coins) {
            boolean onWheel = false;
            for (int id : store.zodiacOuter) {
                onWheel |= id == zodiac;
            }
            for (int id : store.zodiacInner) {
                onWheel |= id == zodiac;
            }
            int result;
            if (!onWheel || coins <= 0
                    || System.currentTimeMillis() >= round.startedAt + store.zodiacBetSeconds * 1000L) {
                result = 400;
            } else if (user.money < coins) {
                result = 4001;
            } else {
                user.money -= coins;
                round.bets.add(new long[]{Long.parseLong(user.uid), zodiac, coins});
                result = 200;
            }
            send(channel, 102, ApiServer.obj("result", result, "nid", zodiac, "money", coins,
                    "curMoney", (int) user.money, "ts", System.currentTimeMillis()));
        }
    }

    /** Starts a round of bets; its draw and the next round follow on the timer while the room has players. */
    private void start(final Round round) {
        round.startedAt = System.currentTimeMillis();
        round.bets.clear();
        for (Channel player : round.players) {
            send(player, 100, ApiServer.obj("status", 1));
        }
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (store) {
                    draw(round);
                }
            }
        }, store.zodiacBetSeconds * 1000L + RESULT_DELAY_MS, TimeUnit.MILLISECONDS);
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (store) {
                    if (round.players.isEmpty()) {
                        rounds.remove(round.room);
                    } else {
                        start(round);
                    }
                }
            }
        }, (store.zodiacBetSeconds + store.zodiacDrawSeconds) * 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Draws a slot of each ring (the harvests of the outer ring leave the inner one out) and pays
     * each bet on a drawn zodiac its coins times the ring's slots over the zodiac's slots.
     */
    private void draw(Round round) {
        int outer = store.zodiacOuter[random.nextInt(store.zodiacOuter.length)];
        int inner = outer >= 13 ? 0 : store.zodiacInner[random.nextInt(store.zodiacInner.length)];
        Map<Store.User, Long> wins = new LinkedHashMap<>();
        for (long[] bet : round.bets) {
            Store.User user = store.users.get(String.valueOf(bet[0]));
            int[] ring = bet[1] == inner ? store.zodiacInner : bet[1] == outer ? store.zodiacOuter : null;
            int slots = 0;
            for (int i = 0; ring != null && i < ring.length; i++) {
                slots += ring[i] == bet[1] ? 1 : 0;
            }
            if (slots > 0) {
                user.money += bet[2] * ring.length / slots;
                wins.merge(user, bet[2] * ring.length / slots, Long::sum);
            }
        }
        for (Map.Entry<Store.User, Long> win : wins.entrySet()) {
            Store.User user = win.getKey();
            api.imServer.toRoom(round.room, ApiServer.obj("cometProtocol", 32, "uid", Long.parseLong(user.uid),
                    "money", user.money, "winMsg", Arrays.asList(Arrays.asList(
                            ApiServer.obj("uid", user.uid, "nickname", user.nickname, "color", "#FFF08C"),
                            ApiServer.obj("name", " 在生肖转盘赢得 " + win.getValue() + " 猪币", "color", "#FFFFFF")))));
        }
        long now = System.currentTimeMillis();
        store.zodiacDraws.add(new long[]{inner, outer, now});
        for (Channel player : round.players) {
            send(player, 104, ApiServer.obj("result", 200, "inner_id", inner, "inner_name", store.zodiacNames[inner],
                    "outer_id", outer, "outer_name", store.zodiacNames[outer], "time", String.valueOf(now)));
        }
    }

    private void send(Channel channel, int msgid, Map<String, Object> body) {
        channel.write(gson.toJson(ApiServer.obj("msghead", ApiServer.obj("msgid", msgid), "msgbody", body)) + "\r\n");
    }
}
