/*
 * Starts a Netty 3 server on a loopback port with a plain string codec. On connect it writes one
 * JSON frame in two writes 100 ms apart; the client's Handler must get MSG_CONNECTED, then a
 * single MSG_DATA holding the whole frame with its CRLF. Then send must reach the server, and must
 * return false once the client has disconnected.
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
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The zodiac game's socket against a game server on the loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public class NettyChatClientTest {

    private ServerBootstrap server;
    private Channel serverChannel;
    /**
     * A blocking queue because Netty worker threads add to it while the test thread polls it.
     */
    private final BlockingQueue<String> serverReceived = new LinkedBlockingQueue<>();
    /**
     * Grows only inside handleMessage, which runs when the test idles the main looper.
     */
    private final List<Message> uiMessages = new ArrayList<>();
    private NettyChatClient client;

    @Before
    public void startServer() {
        // Two cached pools, one accepting connections and one doing socket I/O;
        // releaseExternalResources shuts them down.
        server = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        server.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                ChannelPipeline pipeline = Channels.pipeline();
                pipeline.addLast("encode", new StringEncoder());
                pipeline.addLast("decode", new StringDecoder());
                pipeline.addLast("handler", new SimpleChannelHandler() {
                    @Override
                    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
                        // one frame sent in two chunks: the client must join them
                        e.getChannel().write("{\"msghead\":{\"msgid\":100},");
                        // The pause makes the two halves likely to reach the client in separate
                        // reads, which is what the join check needs.
                        Thread.sleep(100);
                        e.getChannel().write("\"msgbody\":{\"status\":1}}\r\n");
                    }

                    @Override
                    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
                        serverReceived.add((String) e.getMessage());
                    }
                });
                return pipeline;
            }
        });
        // Port 0 takes a free port; the test reads it back from getLocalAddress.
        serverChannel = server.bind(new InetSocketAddress("127.0.0.1", 0));
    }

    @After
    public void stop() {
        // Null when the test failed before creating the client.
        if (client != null) {
            client.disconnect();
        }
        // Closes the listening channel and waits for it before the pools are released.
        serverChannel.close().awaitUninterruptibly();
        server.releaseExternalResources();
    }

    private void waitForUiMessages(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 seconds; it does not fail by itself, the assertions after
        // it do.
        while (uiMessages.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void connectsReceivesWholeFramesAndSends() throws Exception {
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Android recycles a Message after handleMessage returns, so its what and obj are
                // copied into a fresh one kept for the assertions.
                Message copy = new Message();
                copy.copyFrom(msg);
                uiMessages.add(copy);
            }
        };
        int port = ((InetSocketAddress) serverChannel.getLocalAddress()).getPort();
        client = new NettyChatClient();
        client.connect("127.0.0.1", port, ui);

        waitForUiMessages(2);
        assertEquals(NettyChatClient.MSG_CONNECTED, uiMessages.get(0).what);
        assertEquals(NettyChatClient.MSG_DATA, uiMessages.get(1).what);
        // Expects both halves joined into one message, trailing CRLF included, rather than the
        // first chunk alone.
        assertEquals("{\"msghead\":{\"msgid\":100},\"msgbody\":{\"status\":1}}\r\n", uiMessages.get(1).obj);

        assertTrue(client.send("{\"msghead\":{\"msgid\":7}}\r\n"));
        // poll returns null after 5 seconds, which fails the comparison.
        assertEquals("{\"msghead\":{\"msgid\":7}}\r\n", serverReceived.poll(5, TimeUnit.SECONDS));

        client.disconnect();
        // After disconnect, send must report false instead of writing.
        assertFalse(client.send("late\r\n"));
    }
}
