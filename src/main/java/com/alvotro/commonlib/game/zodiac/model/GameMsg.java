/*
 * Message tag that takes an app type at construction and an IM type that stays -1 until set; the
 * constants are the type values that are known.
 */
package com.alvotro.commonlib.game.zodiac.model;

public class GameMsg {
	/**
	 * Public and static, so one value is shared by every instance and any caller can overwrite it.
	 */
	public static Object obj;

	public static final int MSG_TYPE_APP_IM_CONNECTED = 1;

	/**
	 * 进房间
	 */
	public static final int MSG_TYPE_APP_IN_ROOM = 2;

	/**
	 * 向服务器IM发送消息：进聊天室
	 */
	public static final int MSG_TYPE_IM_SEND_JOIN_ROOM = 110;

	/**
	 * APP消息类型，作等值比较
	 */
	private int appMsgType = -1;

	/**
	 * IM消息类型，作等值比较
	 */
	private int imMsgType = -1;

	/**
	 * Only the app type is set here; imMsgType keeps its default of -1.
	 */
	public GameMsg(int appMsgType) {
		super();
		this.appMsgType = appMsgType;
	}

	public int getAppMsgType() {
		return appMsgType;
	}

	public void setAppMsgType(int appMsgType) {
		this.appMsgType = appMsgType;
	}

	public int getImMsgType() {
		return imMsgType;
	}

	public void setImMsgType(int imMsgType) {
		this.imMsgType = imMsgType;
	}
}
