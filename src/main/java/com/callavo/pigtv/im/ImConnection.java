/*
 * Abstract TCP link to an IM server. Subclasses supply the URLs and parse the HTTP reply.
 * fetchConnectInfo, or fetchServerAddress, asks for that reply over HTTP, and on a positive parse
 * connect opens a socket on the shared single-thread scheduler. startHeartbeat then writes a
 * six-byte frame every 30 s. HTTP errors retry while retryCount lasts and socket failures while
 * reconnectCount lasts, and a heartbeat timeout or failed probe calls disconnect then
 * refreshNetwork. The lock, scheduler and network flag are static, so every instance shares them.
 */
package com.callavo.pigtv.im;

import android.os.Handler;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.live.chat.RoomRetryManager;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ImConnection implements Connectable {
	/**
	 * Starting value of both retryCount and reconnectCount; this class only decrements them, so
	 * each allows at most five retries of its kind per instance.
	 */
	protected static final int MAX_RETRY_COUNT = 5;

	protected static final int STATE_DISCONNECTED = 0;

	protected static final int STATE_CONNECTING = 1;

	protected static final int STATE_CONNECTED = 2;

	private String mAddress;

	private int mPort;

	private static final String TAG = "tinypig";

	private Charset charset = Charset.forName("utf-8");// 暂未用到

	public DataInputStream input = null;

	public DataOutputStream output = null;

	private Socket socket = null;

	private String userId = "";

	private String userToken = "";

	/**
	 * Written from HTTP callbacks, scheduler threads and callers; volatile makes each write
	 * visible across threads.
	 */
	protected volatile int connectState = STATE_DISCONNECTED;

	/**
	 * Static, so heartbeat writes from all instances run one at a time.
	 */
	private static Object lock = new Object();

	/**
	 * Set only by refreshNetwork; until that runs once, fetchConnectInfo returns without sending
	 * anything.
	 */
	private static boolean networkAvailable = false;

	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * One thread runs connect attempts, reconnect timers and heartbeats in turn, so a
	 * socket.connect blocking up to timeoutMs delays every instance's heartbeat.
	 */
	private static ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	/**
	 * Zero means no receive time is recorded, and isTimedOut then skips its check.
	 */
	private long lastReceiveTime = 0;

	private ScheduledFuture<?> heartbeatFuture;

	protected boolean suspended = false;

	/**
	 * Added to a fixed 20 s in isTimedOut: 20000 + 30 * 1000 gives a 50 000 ms silence limit.
	 */
	private static int heartbeatTimeoutSeconds = 30;

	private final long timeoutMs;

	private final int defaultState;

	public final int connectMode;

	private int retryCount = MAX_RETRY_COUNT;

	private AtomicInteger reconnectCount = new AtomicInteger(MAX_RETRY_COUNT);

	/**
	 * Credentials are read from UserSession once, here, with null becoming an empty string.
	 */
	public ImConnection() {
		this.timeoutMs = 10000L;
		this.defaultState = STATE_DISCONNECTED;
		this.connectMode = 1;
		userId = (UserSession.cometCid == null ? "" : UserSession.cometCid);
		userToken = (UserSession.cometToken == null ? "" : UserSession.cometToken);
	}

	/**
	 * Hook for subclasses, called before each retry with the state that retry enters.
	 */
	protected void onStateChanged(int state) {

	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setPort(int port) {
		mPort = port;
	}

	public int getPort() {
		return mPort;
	}

	protected abstract String getAddressUrl();

	@Override
	public void fetchServerAddress() {
		String addressUrl = getAddressUrl();
		LogUtils.logInfo(ImConnection.this, "im server address is " + addressUrl);
		SimpleRequestHelper.get().url(addressUrl).build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(Object response) {
						parseResponse((String) response);
					}

					@Override
					public void onError(Request request, Exception e) {
						connectState = STATE_DISCONNECTED;
						if (retryCount > 0) {
							onStateChanged(STATE_DISCONNECTED);
							// Errors here fall back to fetchConnectInfo at once; since that
							// request is asynchronous, its guard sees retryCount before this
							// decrement.
							fetchConnectInfo();
							retryCount--;
						}
					}

					// connect reads getAddress and getPort, so a subclass parse that returns true
					// must already have set them.
					public void parseResponse(String response) {
						if (ImConnection.this.parseResponse(response)) {
							String mAddress = getAddress();
							int mPort = getPort();
							connect(mAddress, mPort);
						}
					}
				});
	}

	abstract protected boolean parseResponse(String response);

	abstract protected String getConnectInfoUrl();

	@Override
	public void fetchConnectInfo() {
		// With retryCount at 0 or no network, nothing is sent and connectState is left as it was.
		if (retryCount < 1 || !networkAvailable) {
			return;
		}
		connectState = STATE_CONNECTING;
		String connectInfoUrl = getConnectInfoUrl();
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", userId);
		SimpleRequestHelper.get().url(connectInfoUrl).params(params).build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(Object response) {
						parseResponse((String) response);
					}

					@Override
					public void onError(Request request, Exception e) {
						connectState = STATE_DISCONNECTED;
						if (retryCount > 0) {
							// The Handler binds to the calling thread's Looper. From 1, an error
							// posts a retry 10 s later, which sends and then drops the count to 0,
							// and the next error posts nothing.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									onStateChanged(STATE_CONNECTING);
									fetchConnectInfo();
									retryCount--;
								}
							}, 10000);
						}
					}

					public void parseResponse(String response) {
						// An empty reply ends the attempt with connectState still CONNECTING.
						if (TextUtils.isEmpty(response)) {
							return;
						}
						if (ImConnection.this.parseResponse(response)) {
							String mAddress = getAddress();
							int mPort = getPort();
							connect(mAddress, mPort);
						}
					}
				});
	}

	@Override
	public void connect(final String address, final int port) {
		// Each attempt runs 1 s after the call; the new Socket replaces the field, so disconnect
		// closes the latest one.
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				// 在这个方法中调用Thread的sleep方法不会阻塞主线程
				socket = new Socket();
				try {
					// 0x04 is the IPTOS_RELIABILITY type-of-service bit.
					socket.setTrafficClass(0x04);
					SocketAddress socketAddress = new InetSocketAddress(
							address, port);
					socket.connect(socketAddress, (int) timeoutMs);
					output = new DataOutputStream(socket.getOutputStream());
					input = new DataInputStream(socket.getInputStream());

				} catch (IOException e) {
					e.printStackTrace();
					// A count of 5 allows five more attempts, about 11 s apart (10 s delay plus 1
					// s in connect).
					if (reconnectCount.intValue() > 0) {
						LogUtils.logInfo("pig_reconnect_im", "im reconnect " + reconnectCount.intValue() +"==thread id : " + Thread.currentThread().getId());
						// The next attempt is queued 10 s later without holding the scheduler
						// thread; connect then queues the attempt itself another 1 s later.
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								onStateChanged(STATE_CONNECTING);
								connect(address, port);
							}
						}, 10000L, TimeUnit.MILLISECONDS);
						reconnectCount.decrementAndGet();
					}
				}
			}

		}, 1000L, TimeUnit.MILLISECONDS);
	}

	@Override
	public abstract void reconnect();

	@Override
	public synchronized void startHeartbeat() {
		// The synchronized null check makes repeat calls no-ops while a heartbeat is scheduled;
		// the first write comes after 10 s.
		if (heartbeatFuture != null){
            return;
        }
		heartbeatFuture = scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						// isTimedOut may itself disconnect and refresh, in which case this tick
						// writes nothing.
						if (!isTimedOut()) {
							// Frame is a big-endian short 4 followed by an int 51, six bytes in
							// all.
							ByteBuffer buffer = ByteBuffer.allocate(6);
							buffer.putShort((short) 4);
							buffer.putInt(51);
							output.write(buffer.array());
							output.flush();
						}
					} catch (IOException e) {
						// A failed write falls back to an urgent-data probe, which disconnects and
						// refreshes if that fails too.
						sendUrgentProbe();
						e.printStackTrace();
					}
				}
			}

		}, 10, 30, TimeUnit.SECONDS);
	}

	@Override
	public void disconnect() {
		// Clearing the receive time disarms the timeout check.
		lastReceiveTime = 0;
		// The field clears only when cancel succeeds; otherwise it stays set and startHeartbeat
		// keeps returning early.
		if (heartbeatFuture != null)
			heartbeatFuture = heartbeatFuture.cancel(true) ? null
					: heartbeatFuture;
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
		connectState = STATE_DISCONNECTED;
	}

	@Override
	public void refreshNetwork() {
		// Static flag, so this updates the gate for every instance.
		networkAvailable = NetworkUtils.isNetworkConnected();// 网络是否可用
		if (networkAvailable && !suspended) {
			RoomRetryManager.getInstance().retryRefresh(null);
			fetchConnectInfo();
		}
	}

	private boolean isTimedOut() {
		boolean timedOut = false;
		// Example: last receive 60 000 ms ago exceeds 50 000, so the link is dropped, refreshed,
		// and true returned.
		if (lastReceiveTime != 0
				&& System.currentTimeMillis() - lastReceiveTime > 20000
						+ (heartbeatTimeoutSeconds * 1000)) {
			disconnect();
			refreshNetwork();
			timedOut = true;
		}
		return timedOut;
	}

	protected void sendUrgentProbe() {
		try {
			if (socket != null) {
				// Sends one byte of TCP urgent data; an exception is taken as a dead link.
				socket.sendUrgentData(0xFF);
			}
		} catch (Exception e) {
			disconnect();
			refreshNetwork();
		}
	}
}
