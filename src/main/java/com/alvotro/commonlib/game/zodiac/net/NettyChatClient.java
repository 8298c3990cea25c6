/*
 * Runs a Netty 3 client connection that exchanges strings with a game server. connect first tears
 * down any earlier connection. It then builds a NIO bootstrap whose pipeline encodes and decodes
 * strings and passes incoming data to NettyClientHandler, and blocks the calling thread until the
 * connect attempt ends. send writes only when the channel is connected and writable, and reports
 * whether it wrote; disconnect closes the channel and releases the bootstrap's thread pools.
 */
package com.alvotro.commonlib.game.zodiac.net;

import android.os.Handler;
import android.util.Log;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;

/**
 *
 * Description: 游戏的网络连接
 */
public class NettyChatClient {

	ClientBootstrap bootstrap;
	Channel channel;
	private String logTag = "pig_GameClient";
	ChannelFuture connectFuture = null;

	/**
	 * Codes NettyClientHandler posts to the UI handler: MSG_DATA carries received text,
	 * MSG_CONNECTED marks a completed connection.
	 */
	public static final int MSG_DATA = 90000;

	public static final int MSG_CONNECTED = 90001;

	/**
	 * 建立连接
	 * 
	 * @param host
	 *            ip地址
	 * @param port
	 *            端口号
	 * @param handler
	 *            uiThread handler对象，用于传递消息给UI线程
	 * @throws Exception
	 */
	public void connect(String host, int port, final Handler handler)
			throws Exception {
		// Releases any previous channel and thread pools so repeated connects do not keep old ones
		// open.
		disconnect();
		// 建立使用NIO的客户端通道工厂
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));

		// 设置一个处理服务端消息和各种消息事件的类(Handler)
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {

			@Override
			public ChannelPipeline getPipeline() throws Exception {
				// Every new channel gets its own pipeline: string encoder, string decoder, then
				// the handler that forwards to the UI thread.
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("encode", new StringEncoder());
				pipeline.addLast("decode", new StringDecoder());
				pipeline.addLast("handler", new NettyClientHandler(handler));
				return pipeline;
			}
		});

		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		bootstrap.setOption("reuseAddress", true);

		connectFuture = bootstrap
				.connect(new InetSocketAddress(host, port));

		if (null != connectFuture) {
			// Waits until the attempt succeeds or fails; the channel is stored either way, so
			// after a failure send sees it as not connected.
			connectFuture.awaitUninterruptibly();
			channel = connectFuture.getChannel();
		}
	}

	/**
	 * 发送数据
	 * 
	 * @param message
	 *            消息内容
	 */
	public boolean send(String message) {
		boolean sucess = false;
		if (channel == null) {
			Log.i(logTag, "12游戏通道为空");
		} else {
			// The write is asynchronous, so true only means the message was queued, not delivered.
			if (channel.isConnected() && channel.isWritable()) {
				channel.write(message);
				sucess = true;
			} else if (!channel.isConnected()) {
				Log.i(logTag, "12游戏通道未连接");
			} else if (!channel.isWritable()) {
				Log.i(logTag, "12游戏通道连接，但不可写");
			}
		}
		return sucess;
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		Log.v("ChatClient", "ChatClient disconnect...");
		try {
			if (null != channel) {
				channel.disconnect();
				channel.close();
				channel = null;
			}
			if (null != bootstrap) {
				bootstrap.releaseExternalResources();
				bootstrap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取远程服务器地址
	 */
	public String getRemoteAddress() {
		if (null != channel && null != channel.getRemoteAddress())
			return channel.getRemoteAddress().toString();
		else {
			return "连接不存在...";
		}
	}

}
