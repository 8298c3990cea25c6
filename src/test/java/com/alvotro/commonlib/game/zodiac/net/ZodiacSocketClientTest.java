/*
 * Runs a Netty 3 server on a loopback port that splits incoming bytes into lines and queues each
 * as a string. The test configures the client singleton with room 99001 and the server's address,
 * connects and waits up to 5 seconds for MSG_CONNECTED. It then parses the next two lines as JSON:
 * the enter message must carry msgid 110, the room, uid, token and nickname; the bet must carry
 * msgid 101, the same uid, nid and money.
 */
package com.alvotro.commonlib.game.zodiac.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Entering the zodiac game room and betting, against a game server on the loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public class ZodiacSocketClientTest {

    private ServerBootstrap server;
    private ZodiacSocketClient client;

    @After
    public void stop() {
        if (client != null) {
            client.release();
        }
        // Null when the test failed before building the server.
        if (server != null) {
            server.releaseExternalResources();
        }
    }

    @Test
    public void entersTheRoomThenSendsBets() throws Exception {
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        server = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        server.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                ChannelPipeline pipeline = Channels.pipeline();
                // Frames end at \n or \r\n and lines over 8192 bytes are rejected; the decoder
                // strips the delimiter, so each queued string is bare JSON.
                pipeline.addLast("frame", new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));
                pipeline.addLast("decode", new StringDecoder());
                pipeline.addLast("handler", new SimpleChannelHandler() {
                    @Override
                    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
                        lines.add((String) e.getMessage());
                    }
                });
                return pipeline;
            }
        });
        Channel serverChannel = server.bind(new InetSocketAddress("127.0.0.1", 0));
        int port = ((InetSocketAddress) serverChannel.getLocalAddress()).getPort();

        // A one-element array lets the anonymous Handler set the flag, since a captured local must
        // be effectively final.
        final boolean[] connected = new boolean[1];
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == NettyChatClient.MSG_CONNECTED) {
                    connected[0] = true;
                }
            }
        };
        client = ZodiacSocketClient.getInstance();
        // Room id "99001" must come back as the rid of the enter message.
        client.configure("99001", "127.0.0.1", port, ui);
        client.connect();
        long end = System.currentTimeMillis() + 5000;
        while (!connected[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(connected[0]);

        client.enterRoom("signature", "123", "pig");
        JSONObject enter = new JSONObject(lines.poll(5, TimeUnit.SECONDS));
        assertEquals(110, enter.getJSONObject("msghead").getInt("msgid"));
        assertEquals("99001", enter.getJSONObject("msghead").getString("rid"));
        // The uid given as the string "123" must read back as 123 through getLong.
        assertEquals(123, enter.getJSONObject("msghead").getLong("uid"));
        assertEquals("signature", enter.getJSONObject("msgbody").getString("token"));
        assertEquals("pig", enter.getJSONObject("msgbody").getString("nickname"));

        // No uid is passed here; it must reach the bet from the enterRoom call. The fourth
        // argument is not checked.
        client.sendRequest(101, "5", "100", "1");
        // poll takes lines in arrival order, so this one must be the bet sent after entering.
        JSONObject bet = new JSONObject(lines.poll(5, TimeUnit.SECONDS));
        assertEquals(101, bet.getJSONObject("msghead").getInt("msgid"));
        assertEquals(123, bet.getJSONObject("msghead").getLong("uid"));
        assertEquals("5", bet.getJSONObject("msgbody").getString("nid"));
        assertEquals("100", bet.getJSONObject("msgbody").getString("money"));
        // Only the listening channel is closed here; the thread pools are released in @After.
        serverChannel.close().awaitUninterruptibly();
    }
}
