/*
 * Keeps a single process-wide game connection. It builds JSON packets with a msghead and a
 * msgbody, sends them as CRLF-terminated lines through NettyChatClient, and runs a heartbeat
 * timer. configure supplies the room, server and UI Handler used by connect and by every packet.
 * enterRoom records the user, sends the join packet and starts the heartbeat. A failed send starts
 * a reconnect on a new thread but does not resend that packet. release stops the heartbeat,
 * disconnects and drops the instance, so the next getInstance creates a fresh one.
 */
package com.alvotro.commonlib.game.zodiac.net;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alvotro.commonlib.app.AppContext;
import com.alvotro.commonlib.game.zodiac.model.GameMsg;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Description: 生肖游戏，socket
 */
public class ZodiacSocketClient {

	private static ZodiacSocketClient instance;
	private final String logTag = "pig_gameclient_manager";
	private NettyChatClient client;
	private final int DEFAULT_PORT = 8002;
	private final int HEARTBEAT_DELAY = 1000 * 30;
	private final int HEARTBEAT_INTERVAL = 1000 * 30;
	private Timer heartbeatTimer;
	private TimerTask heartbeatTask;

	private String host = "api-test.example";
	private int port = DEFAULT_PORT;
	/** 房间id */
	private String roomId;
	private long userId;
	private String nickname;

	private Handler handler;

	private ZodiacSocketClient() {
	}

	public static ZodiacSocketClient getInstance() {
		if (instance == null) {
			instance = new ZodiacSocketClient();
		}
		return instance;
	}

	public void configure(String roomId, String host, int port, Handler handler) {
		this.roomId = roomId;
		this.handler = handler;
		this.host = host;
		this.port = port;
	}

	public void release() {
		stopHeartbeat();
		if (client != null) {
			client.disconnect();
		}
		instance = null;
	}

	/** 进入游戏服务 */
	public void enterRoom(String token, String uid, String nickname) {
		Log.d(logTag, "游戏服务进房!");
		try {
			// uid must be numeric: a NumberFormatException is not caught here and reaches the
			// caller.
			this.userId = Long.parseLong(uid);
			this.nickname = nickname;
			JSONObject object = new JSONObject();
			// 进房消息id为110
			object.put("msghead",
					buildHeader(GameMsg.MSG_TYPE_IM_SEND_JOIN_ROOM, "" + roomId, userId));

			JSONObject obj = new JSONObject();
			obj.put("token", token);
			obj.put("uid", userId);
			obj.put("msgid", GameMsg.MSG_TYPE_IM_SEND_JOIN_ROOM);
			obj.put("nickname", this.nickname);
			obj.put("os", 1);
			object.put("msgbody", obj);
			sendPacket(object);

			// 每30秒心跳发送
			startHeartbeat();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject buildHeader(int msgId, String roomId, long uid)
			throws JSONException {
		JSONObject object = new JSONObject();
		object.put("msgid", msgId);
		object.put("rid", roomId);
		object.put("uid", uid);
		// Message id 3 is sent with transmode 1, every other id with 0.
		if (msgId == 3) {
			object.put("transmode", 1);
		} else {
			object.put("transmode", 0);
		}
		return object;
	}

	/**
	 * @param msgId
	 *            操作id
	 * @param nid
	 *            nid
	 * @param money
	 *            金额
	 * @param type
	 *            类型
	 */
	public void sendRequest(int msgId, String nid, String money, String type)
			throws JSONException {
		JSONObject object = new JSONObject();
		// Uses the roomId from configure and the userId from enterRoom; before enterRoom, userId
		// is 0.
		object.put("msghead", buildHeader(msgId, roomId, userId));

		JSONObject obj = new JSONObject();
		obj.put("nid", nid);
		obj.put("money", money);
		obj.put("type", type);
		object.put("msgbody", obj);
		sendPacket(object);
	}

	private void sendPacket(JSONObject obj) throws JSONException {
		if (client != null) {
			Log.d("pig_zodiac_netty" , "host : " + client.getRemoteAddress());
		}
		boolean result = false;
		if (client != null) {
			result = client.send(obj.toString() + "\r\n");
		}

		// False means there is no client or the channel is not connected or not writable. A
		// background reconnect starts, the packet is dropped, and a toast appears only when the
		// body's type is "1" or "2".
		if (!result) {// 发送失败时重新连接
			connect();
			JSONObject body = obj.optJSONObject("msgbody");
			String type = body == null ? "" : body.optString("type");
			if ("1".equals(type)
					|| "2".equals(type)) {
				Toast.makeText(AppContext.getApplication(), "网络连接异常！！！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void connect() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The field is replaced before the old client disconnects, and the new
					// client's connect blocks only this background thread. An empty host leaves
					// the new client unconnected.
					NettyChatClient previous = client;
					client = new NettyChatClient();
					if (previous != null) {
						previous.disconnect();
					}
					if (!StringUtils.isEmpty(host)) {
						Log.d("pig_zodiac_netty", "host : " + host +"===port : " + port);
						client.connect(host, port, handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	// 心跳
	public void startHeartbeat() {
		// Cancels any running timer first, so repeated enterRoom calls keep a single heartbeat.
		stopHeartbeat();
		heartbeatTask = new TimerTask() {
			@Override
			public void run() {
				try {
					// 心跳消息id为7
					sendRequest(7, "", "", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		heartbeatTimer = new Timer();
		// The first beat comes 30 seconds after start, then one every 30 seconds. Each beat is id
		// 7 with empty fields, so a failed beat also triggers a reconnect.
		heartbeatTimer.schedule(heartbeatTask, HEARTBEAT_DELAY,
				HEARTBEAT_INTERVAL);
	}

	/**
	 * 停止心跳timer
	 */
	public void stopHeartbeat() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
		}
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
		}
		heartbeatTimer = null;
		heartbeatTask = null;
	}
}
