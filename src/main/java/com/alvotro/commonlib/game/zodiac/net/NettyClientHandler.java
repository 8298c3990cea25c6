/*
 * Turns server traffic into messages for a UI thread Handler. On any exception it closes the
 * channel, and once connected it posts MSG_CONNECTED. Text fragments are gathered until a
 * CRLF-terminated piece arrives, and the whole accumulated string is then posted as MSG_DATA.
 */
package com.alvotro.commonlib.game.zodiac.net;

import android.os.Handler;

import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.ui.Logger;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class NettyClientHandler extends SimpleChannelHandler {

	private Handler uiHandler;

	public NettyClientHandler(Handler handler) {
		this.uiHandler = handler;
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		// 发生异常，关闭链路
		Channel ch = e.getChannel();
		if (null != ch)
			ch.close();
	}

	/**
	 * Holds the fragments received since the last complete frame; emptied after each post.
	 */
	private String buffer = "";

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		Object s = e.getMessage();
		if (null != s) {
			String str = (String) s;
			// Frames end at CRLF: fragments "ab" then "c\r\n" are posted as the single string
			// "abc\r\n".
			if (str.endsWith("\r\n")) {
				buffer += str;
				Logger.log("pig_zodiac", "game client handler str : " + buffer);
				uiHandler.sendMessage(uiHandler.obtainMessage(
						NettyChatClient.MSG_DATA, buffer));
				buffer = "";
			} else {
				buffer += str;
			}
		}
	}

	/* 成功连接到服务器 */
	@Override
	public void channelConnected(final ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {

		// 通知UI线程
		uiHandler.sendMessage(uiHandler.obtainMessage(
				NettyChatClient.MSG_CONNECTED, null));
	}

	/**
	 * Runs on the UI thread and hands the event to the shared client, using an empty string in
	 * place of null.
	 */
	private void publishEvent(final Object event) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				ClientHolder.getClient().post(event == null ? "" : event);
			}
		});
	}

}
