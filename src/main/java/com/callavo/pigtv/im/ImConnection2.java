/*
 * Keeps one process-wide TCP connection to an IM server and writes length-prefixed binary frames
 * for auth, room join and leave, chat, share, like, client info, room status and heartbeat.
 * connect() checks the stored credentials and an HTTP lookup returns an ip and port under result.
 * connectSocket then opens the socket on the scheduler thread, hands the input stream to a
 * PushReceiver on the executor and sends auth. Every writer holds WRITE_LOCK, so frames from
 * executor threads and the scheduler cannot interleave on the shared output stream. Write failures
 * go to checkConnection and reconnectIfNetworkAvailable, which repeat the client_id lookup while
 * the retry budget, network state, duplicateLogin and reconnectDisabled allow it.
 */
package com.callavo.pigtv.im;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.level.ScreenInfo;
import com.callavo.pigtv.live.callback.MessageHandler;
import com.callavo.pigtv.live.chat.RoomRetryManager;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImConnection2 {
    /**
     * Starting value of both retry budgets: reconnectRetries for the HTTP address lookups and
     * reconnectCount for socket connects. fetchImServerAddress restores reconnectRetries to this
     * value on any non-empty reply.
     */
    private static final int RETRY_LIMIT = 5;
    private static final String TAG;
    private static final String APP_KEY = "tinypig";
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    /**
     * Base of the idle limit, in seconds. checkIdleTimeout adds 20 s to it, so with 30 a
     * connection with no recorded activity for more than 50000 ms is torn down.
     */
    private static int timeoutSeconds = 30;
    private static final int STATE_CONNECTED = 2;
    /**
     * Every frame is built completely and then written and flushed while this lock is held, so two
     * frames never interleave on the socket.
     */
    private static Object WRITE_LOCK = new Object();
    /**
     * Cached network state, set by onNetworkChanged and reconnectIfNetworkAvailable. It starts
     * false, and requestImServerWithClientId does nothing while it is false.
     */
    private static boolean networkAvailable = false;
    /**
     * The cached pool runs one-off sends and the PushReceiver loop. The single-thread scheduler
     * runs socket connects, auth sends, heartbeats and periodic sends one at a time, so a long
     * task there delays all the others.
     */
    private static ExecutorService executor;
    private static ScheduledExecutorService scheduler;

    private static final String loadBalanceUrl;
    private static final String hashServiceUrl;
    /**
     * Built here, before the static block at the end of the class runs, because static
     * initializers run in textual order. The constructor must not touch TAG, executor, scheduler
     * or the URLs, because they are still null at that point.
     */
    private static final ImConnection2 INSTANCE = new ImConnection2();
    /**
     * Set by stopReconnecting. While it is true, reconnectIfNetworkAvailable does nothing and
     * connectSocket closes an existing socket instead of reusing it.
     */
    public static boolean reconnectDisabled = false;
    /**
     * Connect timeout in milliseconds passed to Socket.connect; the connect blocks the scheduler
     * thread for up to this long.
     */
    private final long timeoutMs;
    /**
     * Non-null while a heartbeat task is scheduled. startHeartbeat schedules only when it is null,
     * and disconnect clears it after a successful cancel.
     */
    private ScheduledFuture<?> heartbeatFuture;
    private Charset charset;
    private Socket socket;
    private DataInputStream input;
    private DataOutputStream output;
    private String clientId;
    private String token;
    /**
     * Holds one of the STATE_ constants. It is volatile because HTTP callbacks, the scheduler
     * thread and executor threads all read and write it.
     */
    private volatile int connectionState;
    /**
     * Time of the last recorded activity, as set through setLastActiveTime. The value 0 means
     * unknown and turns the idle check off.
     */
    private long lastActiveTime;
    /**
     * Time of the last auth frame sendAuth attempted; it keeps auth frames at least 10 s apart.
     */
    private long lastAuthTime = 0L;
    /**
     * While this is true, reconnectIfNetworkAvailable does not reconnect.
     */
    protected boolean duplicateLogin;
    /**
     * Remaining HTTP lookup retries, decremented by the error paths of both lookups.
     */
    private int reconnectRetries;
    /**
     * Remaining socket connect retries, decremented each time a failed connect schedules another
     * attempt.
     */
    private AtomicInteger reconnectCount;
    /**
     * Used by sendAuth to post one delayed auth when calls come too close together.
     */
    private Handler handler;

    /**
     * Copies the comet credentials from UserSession, using empty strings for null. It registers on
     * the event bus so that onNetworkChanged receives network events. new Handler() binds to the
     * Looper of the constructing thread, so the class must first be loaded on a thread that has
     * one.
     */
    private ImConnection2() {
        this.timeoutMs = 10000L;
        this.charset = Charset.forName("utf-8");
        this.socket = null;
        this.input = null;
        this.output = null;
        this.clientId = "";
        this.token = "";
        this.connectionState = STATE_DISCONNECTED;
        this.lastActiveTime = 0L;
        this.duplicateLogin = false;
        this.reconnectRetries = RETRY_LIMIT;
        this.reconnectCount = new AtomicInteger(RETRY_LIMIT);// 重连次数计数器
        this.handler = new Handler();
        this.sendCounter = 1;
        ClientHolder.getClient().register(this);
        this.clientId = UserSession.cometCid == null ? "" : UserSession.cometCid;
        this.token = UserSession.cometToken == null ? "" : UserSession.cometToken;
    }

    /**
     * All callers share this one instance, and with it one socket, one stream pair and one
     * connection state.
     */
    public static ImConnection2 getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads clientId and token from UserSession on every call. If either is empty it reports a
     * refresh failure and stops. Otherwise it starts the load-balance lookup, but only when the
     * state is fully disconnected, so calls made while connecting or connected do nothing.
     */
    public void connect() {
        LogUtils.logInfo(TAG, "start connect");
        this.clientId = UserSession.cometCid == null ? "" : UserSession.cometCid;
        this.token = UserSession.cometToken == null ? "" : UserSession.cometToken;
        LogUtils.logInfo(TAG, "clientId :" + this.clientId);
        LogUtils.logInfo(TAG, "token :" + (TextUtils.isEmpty(this.token) ? "" : "******"));
        if (TextUtils.isEmpty(this.clientId) || TextUtils.isEmpty(this.token)) {
            LogUtils.logInfo(TAG, "clientid or token is empty when connect");
            RoomRetryManager.getInstance().postRefreshFailed();
        } else {
            // 0 is STATE_DISCONNECTED. fetchImServerAddress sets STATE_CONNECTING immediately, so
            // a second connect() cannot start a parallel lookup.
            if (this.connectionState == 0) {
                this.fetchImServerAddress();
            }
        }
    }

    /**
     * Asks loadBalanceUrl for a server. The reply is read as an object whose result holds ip and
     * port, and those two values go to connectSocket. The state stays STATE_CONNECTING until the
     * request fails or the JSON cannot be read.
     */
    private void fetchImServerAddress() {
        this.connectionState = STATE_CONNECTING;
        LogUtils.logInfo(TAG, "get im server addr:" + loadBalanceUrl);
        SimpleRequestHelper.get().url(loadBalanceUrl).build()
                .execute(new StringCallback() {
                    public void onResponse(String response) {
                        this.parseResponse(response);
                    }

                    public void onError(Request request, Exception e) {
                        Log.e(TAG, "get lb addr err", e);
                        connectionState = STATE_DISCONNECTED;
                        // Falls back to the client_id lookup while retries remain. Starting from
                        // 5, five failures in a row use up the budget, and after that an error
                        // only leaves the state disconnected.
                        if (!(reconnectRetries > 0))
                            return;
                        RoomRetryManager.getInstance().retryRefresh((MessageHandler) null);
                        requestImServerWithClientId();
                        reconnectRetries--;
                    }

                    public void parseResponse(String str) {
                        if (TextUtils.isEmpty(str))
                            return;
                        // Any non-empty reply restores the full retry budget before parsing, even
                        // if the JSON turns out to be unreadable.
                        reconnectRetries = RETRY_LIMIT;
                        try {
                            LogUtils.logInfo(TAG, "load balance rsp:" + str);
                            JSONObject e = (new JSONObject(str)).getJSONObject("result");
                            String ip = e.getString("ip");
                            int port = e.getInt("port");
                            connectSocket(ip, port);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            // Going back to disconnected lets a later connect() start over,
                            // because connect only acts in that state.
                            connectionState = STATE_DISCONNECTED;
                        }

                    }
                });
    }

    /**
     * Same lookup as fetchImServerAddress, but against hashServiceUrl with client_id as a query
     * parameter. It does nothing when the retry budget is spent or the network is marked down.
     * Unlike fetchImServerAddress, a successful reply here does not restore the budget.
     */
    private void requestImServerWithClientId() {
        if (this.reconnectRetries < 1) {
            return;
        }
        if (!networkAvailable) {
            return;
        }
        this.connectionState = STATE_CONNECTING;
        LogUtils.logInfo(TAG, "get im server addr:" + hashServiceUrl);
        Map<String, String> params = new HashMap<>();
        params.put("client_id", this.clientId);
        SimpleRequestHelper.get().url(hashServiceUrl).params(params)
                .build().execute(new StringCallback() {
            public void onResponse(String response) {
                this.parseResponse(response);
            }

            public void onError(Request request, Exception e) {
                Log.e(TAG, "get lb addr err", e);
                connectionState = STATE_DISCONNECTED;
                if (!(reconnectRetries > 0))
                    return;
                // Each failure waits 10 s on a new Handler before trying again. The budget is
                // decremented only after the retry has started, so with 1 retry left the retry
                // still passes the check and the budget then drops to 0.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        RoomRetryManager.getInstance().retryRefresh((MessageHandler) null);
                        requestImServerWithClientId();
                        --reconnectRetries;
                    }
                }, 10000L);
            }

            public void parseResponse(String str) {
                if (TextUtils.isEmpty(str))
                    return;
                try {
                    LogUtils.logInfo(TAG, "load balance rsp:" + str);
                    JSONObject e = (new JSONObject(str)).getJSONObject("result");
                    String ip = e.getString("ip");
                    int port = e.getInt("port");
                    connectSocket(ip, port);
                } catch (JSONException ex) {
                    connectionState = STATE_DISCONNECTED;
                    if (AppConfig.DEBUG)
                        ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the socket on the scheduler thread after a 1 s delay. If a socket already exists and
     * reconnecting is disabled, that socket is closed first. Otherwise an existing socket is
     * reused and only auth is sent again.
     */
    private void connectSocket(final String host, final int port) {
        if (socket != null) {
            if (reconnectDisabled) {
                this.disconnect();
            } else if (connectionState == STATE_CONNECTED || socket.isConnected() || !socket.isClosed()) {
                scheduleAuth();
                return;
            }
        }

        scheduler.schedule(new Runnable() {
            public void run() {
                LogUtils.logInfo(TAG, "im host:" + host);
                LogUtils.logInfo(TAG, "im port:" + port);
                LogUtils.logInfo(TAG, "IM connect 线程id : " + Thread.currentThread().getId());
                try {
                    socket = new Socket();
                    socket.setTrafficClass(4);
                    String ip = Api.getIp(host);
                    LogUtils.logInfo(TAG, "im host:" + ip);

                    // Blocks the scheduler thread for up to timeoutMs, 10 s.
                    socket.connect(new InetSocketAddress(ip, port), (int) timeoutMs);
                    output = new DataOutputStream(socket.getOutputStream());
                    input = new DataInputStream(socket.getInputStream());
                    // The receiver gets this instance and the input stream and reads on an
                    // executor thread. It starts before the state becomes connected and before
                    // auth is written.
                    PushReceiver receiver = new PushReceiver(ImConnection2.this, input);
                    executor.execute(receiver);
                    connectionState = STATE_CONNECTED;
                    sendAuth();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        // Closes the failed socket before any retry, so each attempt starts with a
                        // new Socket object.
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException ignored) {
                    }
                    // Retries while reconnectCount is positive. It sleeps 10 s on the scheduler
                    // thread, which holds back every other scheduled task for that time, then
                    // schedules a new attempt 1 s later. Starting from 5, five failures schedule a
                    // retry; after that a failure only closes the socket.
                    if (reconnectCount.intValue() > 0) {
                        try {
                            String reconnectHost = "pig_reconnect_im";
                            LogUtils.logInfo(reconnectHost, "im reconnect " + reconnectCount.intValue() + "==thread id : " + Thread.currentThread().getId());
                            Thread.sleep(10000L);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        RoomRetryManager.getInstance().retryRefresh((MessageHandler) null);
                        connectSocket(host, port);
                        reconnectCount.decrementAndGet();
                    }
                }
            }
        }, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Writes the auth frame at most once per 10 s. A call within 10 s of the last auth clears any
     * pending delayed auth on handler and posts one scheduleAuth for 10 s later, so a burst of
     * calls produces a single delayed retry.
     */
    protected void sendAuth() {
        if (System.currentTimeMillis() - lastAuthTime < 10000) {
            LogUtils.logInfo(TAG, "两次鉴权时间小于10000毫秒" + Thread.currentThread().getId());
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logInfo(TAG, "重新鉴权时间" + System.currentTimeMillis());
                    scheduleAuth();
                }
            }, 10000);
        } else {
            // The timestamp is taken before the write, so a failed write still counts toward the
            // 10 s limit.
            lastAuthTime = System.currentTimeMillis();
            synchronized (WRITE_LOCK) {
                LogUtils.logInfo(TAG, "鉴权所在线程id : " + Thread.currentThread().getId());
                String imei = ScreenInfo.getInstance().getDeviceId2();
                LogUtils.logInfo(TAG, "send auth");
                LogUtils.logInfo(TAG, "client id is:" + clientId);
                LogUtils.logInfo(TAG, "token id is:" + (TextUtils.isEmpty(token) ? "" : "******"));
                LogUtils.logInfo(TAG, "isConnected:" + getConnectionStateName());
                LogUtils.logInfo(TAG, "imei:" + imei);
                // The client identity is clientId#deviceId, with #r appended when
                // UserSession.token is empty. For example, clientId c1 and device id d9 give
                // c1#d9, or c1#d9#r.
                String clientImei = clientId + "#" + imei;
                if (StringUtils.isEmpty(UserSession.token)) {
                    clientImei = clientImei + "#r";
                    LogUtils.logInfo(TAG, "clientImei id is:" + clientImei);
                }

                // Frame layout: a 2-byte length, the int 0, then the app key, client identity and
                // token, each as a 2-byte length followed by its bytes. The length excludes its
                // own 2 bytes; the 10 is the int plus three shorts. With the 7-char app key,
                // identity c1#d9 (5 bytes) and a 20-char token, totalLen is 42 and the buffer is
                // 44 bytes. App key and token are counted in chars, which equals their byte count
                // only for single-byte text.
                int totalLen = APP_KEY.length() + clientImei.getBytes(charset).length + token.length() + 10;
                ByteBuffer buf = ByteBuffer.allocate(totalLen + 2);
                buf.putShort((short) totalLen);
                buf.putInt(0);
                buf.putShort((short) APP_KEY.length());
                buf.put(APP_KEY.getBytes());
                buf.putShort((short) (clientImei.getBytes(charset)).length);
                buf.put(clientImei.getBytes(charset));
                buf.putShort((short) token.length());
                buf.put(token.getBytes());
                // With no stream yet, checkConnection either probes the socket or, if there is no
                // socket, disconnects and starts a reconnect.
                if (output == null) {
                    LogUtils.logInfo(TAG, "auth out stream null");
                    checkConnection();
                } else {
                    try {
                        output.write(buf.array());
                        output.flush();
                    } catch (IOException e) {
                        checkConnection();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads the credentials from LocalDataStore, where fetchRpcToken saves them, not from
     * UserSession as connect does.
     */
    protected void reloadCredentials() {
        clientId = LocalDataStore.getInstance().getString("cometCid");
        token = LocalDataStore.getInstance().getString("cometToken");
    }

    /**
     * Signals a refresh start at once and queues the join frame on the executor. With no stream,
     * connect() is called instead and the join frame is not kept for later. A null owner sends
     * nothing.
     */
    public void joinRoom(final String owner) {
        RoomRetryManager.getInstance().postRefreshStart();
        executor.execute(new Runnable() {
            public void run() {
                synchronized (WRITE_LOCK) {
                    LogUtils.logInfo(TAG, "in room owner is:" + owner);


                    if (output == null) {
                        LogUtils.logInfo(TAG, "out stream null");
                        connect();
                    } else if (owner != null) {
                        String nickName = "";
                        // Layout: length, int 50, then app key, owner, clientId and an empty
                        // nickname, each with a 2-byte length; the 12 is the int plus four shorts.
                        // For owner 12345 and clientId c1, totalLen is 7+2+5+0+12 = 26 and 28
                        // bytes are sent.
                        int totalLen = "tinypig".length() + clientId.length() + owner.length() + nickName.length() + 12;
                        ByteBuffer buf = ByteBuffer.allocate(totalLen + 2);
                        buf.putShort((short) totalLen);
                        buf.putInt(50);
                        buf.putShort((short) "tinypig".length());
                        buf.put("tinypig".getBytes());
                        buf.putShort((short) owner.length());
                        buf.put(owner.getBytes());
                        buf.putShort((short) clientId.length());
                        buf.put(clientId.getBytes());
                        buf.putShort((short) nickName.length());
                        buf.put(nickName.getBytes());
                        try {
                            output.write(buf.array());
                            output.flush();
                        } catch (IOException e) {
                            checkConnection();
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues a leave frame. With no stream it only logs and makes no reconnect attempt. Layout:
     * length, int 57, app key, owner, clientId; the 10 is the int plus three shorts.
     */
    public void leaveRoom(final String owner) {
        executor.execute(new Runnable() {
            public void run() {
                synchronized (WRITE_LOCK) {
                    LogUtils.logInfo(TAG, "out room owner is:" + owner);
                    LogUtils.logInfo(TAG, "isConnected:" + getConnectionStateName());


                    if (output == null) {
                        LogUtils.logInfo(TAG, "out stream null");
                    } else {

                        int totalLen = "tinypig".length() + clientId.length() + owner.length() + 10;
                        ByteBuffer buf = ByteBuffer.allocate(totalLen + 2);
                        buf.putShort((short) totalLen);
                        try {
                            buf.putInt(57);
                            buf.putShort((short) "tinypig".length());
                            buf.put("tinypig".getBytes());
                            buf.putShort((short) owner.length());
                            buf.put(owner.getBytes());
                            buf.putShort((short) clientId.length());
                            buf.put(clientId.getBytes());
                            output.write(buf.array());
                            output.flush();
                        } catch (IOException e) {
                            Log.e(TAG, "out room exception", e);
                            checkConnection();
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues a chat frame. If the idle limit has passed, the connection is torn down and rebuilt
     * and this message is dropped. With no stream, connect() is called and the message is dropped
     * as well.
     */
    public void sendChat(final String who, final String content) {
        executor.execute(new Runnable() {
            public void run() {
                synchronized (WRITE_LOCK) {
                    LogUtils.logInfo(TAG, "pub chat content:" + content);
                    LogUtils.logInfo(TAG, "isConnected:" + getConnectionStateName());

                    if (!checkIdleTimeout()) {

                        if (output == null) {
                            connect();
                            LogUtils.logInfo(TAG, "out stream null");
                        } else {
                            try {
                                // Sender profile sent with every chat: nickname, level, sex and
                                // star level always, plus badges, guard icon and VIP icon only
                                // when they are present.
                                JSONObject e = new JSONObject();
                                e.put("nickname", UserSession.nickname);
                                e.put("level", UserSession.userLevel);
                                e.put("sex", UserSession.sex);
                                e.put("starLevel", UserSession.starLevel);
                                if (UserSession.badges != null) {
                                    JSONArray badges = new JSONArray();
                                    Iterator badgeIterator = UserSession.badges.iterator();

                                    while (badgeIterator.hasNext()) {
                                        Integer badge = (Integer) badgeIterator.next();
                                        badges.put(badge);
                                    }

                                    e.put("badges", badges);
                                }

                                // The guard icon is stored per identity, under the key guardIcon
                                // followed by UserSession.identity.
                                String guardIcon = LocalDataStore.getInstance().getString("guardIcon" + UserSession.identity);
                                if (!StringUtils.isEmpty(guardIcon)) {
                                    e.put("guardIcon", guardIcon);
                                }

                                if (UserSession.vipInfo != null && !StringUtils.isEmpty(UserSession.vipInfo.getVipIcon())) {
                                    e.put("vipIcon", UserSession.vipInfo.getVipIcon());
                                }

                                // Body order is app key, who, clientId, profile JSON, content,
                                // each with a 2-byte length; the 14 is the int plus five shorts.
                                // Profile and content are measured in UTF-8 bytes, so a content of
                                // three Chinese characters adds 9.
                                int totalLen = "tinypig".length() + who.length() + content.getBytes(charset).length
                                        + e.toString().getBytes(charset).length + clientId.length() + 14;
                                ByteBuffer buf = ByteBuffer.allocate(totalLen + 2);
                                buf.putShort((short) totalLen);
                                buf.putInt(52);
                                buf.putShort((short) "tinypig".length());
                                buf.put("tinypig".getBytes());
                                buf.putShort((short) who.length());
                                buf.put(who.getBytes());
                                buf.putShort((short) clientId.length());
                                buf.put(clientId.getBytes());
                                buf.putShort((short) e.toString().getBytes(charset).length);
                                buf.put(e.toString().getBytes(charset));
                                buf.putShort((short) content.getBytes(charset).length);
                                buf.put(content.getBytes(charset));

                                output.write(buf.array());
                                output.flush();
                            } catch (IOException e) {
                                checkConnection();
                                e.printStackTrace();
                            } catch (JSONException ex) {

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues a frame with int 70 made of app key, clientId and a JSON object of fixed values.
     * Nothing is sent when there is no stream.
     */
    protected void sendClientEnv() {
        executor.execute(new Runnable() {
            public void run() {
                synchronized (WRITE_LOCK) {
                    LogUtils.logInfo(TAG, "sync client env");
                    LogUtils.logInfo(TAG, "isConnected:" + getConnectionStateName());

                    if (output == null) {
                        LogUtils.logInfo(TAG, "out stream null");
                    } else {

                        try {
                            JSONObject e = new JSONObject();
                            e.put("os", "1");
                            e.put("ver", "3.7.2");
                            e.put("net", "4");
                            e.put("carrier", "1");
                            // The 10 is the int plus three shorts. The JSON length is measured in
                            // UTF-8, and the values here are plain ASCII.
                            int totalLen = "tinypig".length() + clientId.length() + e.toString().getBytes(charset).length + 10;
                            ByteBuffer buf = ByteBuffer.allocate(totalLen + 2);
                            buf.putShort((short) totalLen);
                            buf.putInt(70);
                            buf.putShort((short) "tinypig".length());
                            buf.put("tinypig".getBytes());
                            buf.putShort((short) clientId.length());
                            buf.put(clientId.getBytes());
                            buf.putShort((short) e.toString().getBytes(charset).length);
                            buf.put(e.toString().getBytes());

                            output.write(buf.array());
                            output.flush();
                        } catch (IOException e) {
                            checkConnection();
                            e.printStackTrace();
                        } catch (JSONException ex) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Counter for startPeriodicSend. The constructor sets it to 1, and it is advanced only on the
     * single scheduler thread.
     */
    private int sendCounter;

    /**
     * Calls sendChat to roomId every 30 ms, starting after 10 ms. Each message reads
     * uid:<clientId>android send<n>, where n starts at 1 and rises by one per run. Each run only
     * queues work on the executor, so the sends still go out one by one under WRITE_LOCK.
     */
    public void startPeriodicSend(final String roomId) {
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                sendChat(roomId, "uid:" + clientId + "android send" + sendCounter);
                ++sendCounter;
            }
        }, 10L, 30L, TimeUnit.MILLISECONDS);
    }

    /**
     * Queues a frame with int 59 carrying roomId and a JSON of the user's uid, nickname, level and
     * sex with cometProtocol 12. Layout: length, int, app key, roomId, JSON; the 10 is the int
     * plus three shorts.
     */
    public void sendShare(final String roomId) {
        executor.execute(new Runnable() {
            public void run() {

                synchronized (WRITE_LOCK) {
                    LogUtils.logInfo(TAG, "share");
                    LogUtils.logInfo(TAG, "isConnected:" + getConnectionStateName());

                    if (output == null) {
                        LogUtils.logInfo(TAG, "out stream null");
                    } else {
                        try {
                            JSONObject e = new JSONObject();
                            e.put("uid", UserSession.uid);
                            e.put("nickname", UserSession.nickname);
                            e.put("level", UserSession.userLevel);
                            e.put("sex", UserSession.sex);
                            e.put("cometProtocol", 12);
                            int totalLen = "tinypig".length() + roomId.length() + e.toString().getBytes(charset).length + 10;
                            ByteBuffer buf = ByteBuffer.allocate(totalLen + 2);
                            buf.putShort((short) totalLen);
                            buf.putInt(59);
                            buf.putShort((short) "tinypig".length());
                            buf.put("tinypig".getBytes());
                            buf.putShort((short) roomId.length());
                            buf.put(roomId.getBytes());
                            buf.putShort((short) e.toString().getBytes(charset).length);
                            buf.put(e.toString().getBytes());

                            output.write(buf.array());
                            output.flush();

                        } catch (IOException e) {
                            checkConnection();
                            e.printStackTrace();
                        } catch (JSONException ex) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Same frame shape as sendShare, but with cometProtocol 13. Nothing is sent without a stream.
     */
    public void sendLike(final String roomId) {
        executor.execute(new Runnable() {
            public void run() {

                synchronized (WRITE_LOCK) {
                    LogUtils.logInfo(TAG, "likes");
                    LogUtils.logInfo(TAG, "isConnected:" + getConnectionStateName());

                    if (output == null) {
                        LogUtils.logInfo(TAG, "out stream null");
                    } else {

                        try {
                            JSONObject e = new JSONObject();
                            e.put("uid", UserSession.uid);
                            e.put("nickname", UserSession.nickname);
                            e.put("level", UserSession.userLevel);
                            e.put("sex", UserSession.sex);
                            e.put("cometProtocol", 13);
                            int totalLen = "tinypig".length() + roomId.length() + e.toString().getBytes(charset).length + 10;
                            ByteBuffer buf = ByteBuffer.allocate(totalLen + 2);
                            buf.putShort((short) totalLen);
                            buf.putInt(59);
                            buf.putShort((short) "tinypig".length());
                            buf.put("tinypig".getBytes());
                            buf.putShort((short) roomId.length());
                            buf.put(roomId.getBytes());
                            buf.putShort((short) e.toString().getBytes(charset).length);
                            buf.put(e.toString().getBytes());

                            output.write(buf.array());
                            output.flush();

                        } catch (IOException e) {
                            checkConnection();
                            e.printStackTrace();
                        } catch (JSONException ex) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Writes straight to the stream instead of through a ByteBuffer. writeUTF puts its own 2-byte
     * length before the modified UTF-8 bytes, so for plain ASCII text the fields match the layout
     * of the buffered frames. With no stream it tries to reconnect instead.
     */
    public void syncRoomStatus(final String owner) {
        executor.execute(new Runnable() {
            public void run() {

                synchronized (WRITE_LOCK) {
                    LogUtils.logInfo(TAG, "sync room status room owner:" + owner);
                    LogUtils.logInfo(TAG, "isConnected:" + getConnectionStateName());

                    if (output == null) {
                        LogUtils.logInfo(TAG, "out stream null");
                        reconnectIfNetworkAvailable();
                    } else {
                        LogUtils.logInfo(TAG, "app key:" + APP_KEY);
                        LogUtils.logInfo(TAG, "clientId:" + clientId);
                        // The 10 is the int plus three writeUTF length prefixes; the string
                        // lengths are counted in chars.
                        int totalLen = "tinypig".length() + owner.length() + clientId.length() + 10;
                        try {
                            output.writeShort(totalLen);
                            output.writeInt(60);
                            output.writeUTF(APP_KEY);
                            output.writeUTF(owner);
                            output.writeUTF(clientId);
                        } catch (IOException ex) {
                            checkConnection();
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Schedules at most one heartbeat task, and the method is synchronized so two callers cannot
     * both see a null future. The first beat comes after 10 s, then one every 30 s. Each beat runs
     * the idle check first, which may tear the connection down instead of sending.
     */
    protected synchronized void startHeartbeat() {
        if (heartbeatFuture == null) {
            heartbeatFuture = scheduler.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    synchronized (WRITE_LOCK) {
                        try {
                            if (!checkIdleTimeout()) {
                                LogUtils.logInfo(TAG, "heartbeat");
                                // A heartbeat is 6 bytes: the length 4, which covers only the int
                                // 51 after it.
                                ByteBuffer e = ByteBuffer.allocate(6);
                                e.putShort((short) 4);
                                e.putInt(51);
                                output.write(e.array());
                                output.flush();
                            }
                        } catch (IOException e) {
                            checkConnection();
                            e.printStackTrace();
                        }
                    }
                }
            }, 10L, 30L, TimeUnit.SECONDS);
        }

    }

    /**
     * Label used in logs. Any value outside the three constants gives unknow.
     */
    protected String getConnectionStateName() {
        String stateName;
        switch (connectionState) {
            case STATE_CONNECTED:
                stateName = "connected";
                break;
            case STATE_CONNECTING:
                stateName = "connecting";
                break;
            case STATE_DISCONNECTED:
                stateName = "disconnect";
                break;
            default:
                stateName = "unknow";
        }

        return stateName;
    }

    /**
     * Probes the connection with one byte of TCP urgent data. If there is no socket or the probe
     * throws, the connection is torn down and a reconnect is attempted. If the probe succeeds,
     * nothing changes.
     */
    protected void checkConnection() {
        try {
            if (socket != null) {
                socket.sendUrgentData(255);
            } else {
                LogUtils.logInfo2(TAG, "send urgend data socket is null----reConnect");
                disconnect();
                reconnectIfNetworkAvailable();
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "send urgend data exception", e);
            disconnect();
            reconnectIfNetworkAvailable();
        }
    }

    /**
     * Zeroes lastActiveTime so the idle check stays off, stops the heartbeat, closes the socket
     * and marks the state disconnected.
     */
    public void disconnect() {
        LogUtils.logInfo(TAG, "disConnet socket");
        lastActiveTime = 0L;
        if (heartbeatFuture != null) {
            // The future is cleared only when cancel succeeds. Otherwise it stays set and
            // startHeartbeat will not schedule a new one.
            heartbeatFuture = !heartbeatFuture.cancel(true) ? heartbeatFuture : null;
        }

        if (socket != null) {
            try {
                socket.close();
                // Nulled only after a successful close, which is what lets connectSocket open a
                // new socket instead of reusing this one.
                socket = null;
            } catch (Exception ignored) {
            }
        }

        connectionState = STATE_DISCONNECTED;
    }

    /**
     * Returns true and starts a reconnect when the last activity is older than
     * timeoutSeconds*1000+20000 ms, which is 50000 ms with the default of 30. While lastActiveTime
     * is 0, it never fires.
     */
    private boolean checkIdleTimeout() {
        boolean timeout = false;
        if (lastActiveTime != 0L && System.currentTimeMillis() - lastActiveTime > (long) (timeoutSeconds * 1000 + 20000)) {
            this.disconnect();
            this.reconnectIfNetworkAvailable();
            timeout = true;
        }

        return timeout;
    }


    /**
     * Fetches new comet credentials over HTTP. A reply with code 200 stores data.cometCid and
     * data.cometToken in LocalDataStore, loads them into this instance and schedules an auth
     * frame. Any other code marks the state disconnected, and unreadable JSON changes nothing.
     */
    protected void fetchRpcToken() {
        LogUtils.logInfo(TAG, "get rpc token");
        SimpleRequestHelper.get().url(Api.getBaseURL() + "auth/rpctoken")
                .build().execute(new StringCallback() {
            public void onResponse(String response) {
                this.parseResponse(response);
            }

            public void onError(Request request, Exception e) {
                Log.e(TAG, "get rpc toekn err", e);
                connectionState = STATE_DISCONNECTED;
            }

            public void parseResponse(String str) {
                if (TextUtils.isEmpty(str))
                    return;
                LogUtils.logInfo(TAG, "rpc rsp received");
                try {
                    JSONObject e = new JSONObject(str);
                    if (e.getInt("code") == 200) {
                        JSONObject data = e.getJSONObject("data");
                        LocalDataStore.getInstance().saveString("cometCid", data.getString("cometCid"));
                        LocalDataStore.getInstance().saveString("cometToken", data.getString("cometToken"));
                        reloadCredentials();
                        scheduleAuth();
                    } else {
                        connectionState = STATE_DISCONNECTED;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Any nonzero value turns on the idle check in checkIdleTimeout.
     */
    protected void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * After this, network events from the bus no longer arrive, and networkAvailable is refreshed
     * only inside reconnectIfNetworkAvailable.
     */
    public void unregister() {
        ClientHolder.getClient().unregister(this);
    }

    /**
     * Checks the network directly instead of relying on the cached flag. Unless reconnecting is
     * disabled or a duplicate login is flagged, it signals a retry and repeats the client_id
     * lookup, which also needs retry budget left.
     */
    protected void reconnectIfNetworkAvailable() {
        if (!reconnectDisabled) {
            networkAvailable = NetworkUtils.isNetworkConnected();
            LogUtils.logInfo(TAG, "net is avilable:" + networkAvailable);
            LogUtils.logInfo(TAG, "is duplicate login:" + duplicateLogin);
            if (networkAvailable && !duplicateLogin) {
                RoomRetryManager.getInstance().retryRefresh((MessageHandler) null);
                LogUtils.logInfo(TAG, "reconnect occur");
                this.requestImServerWithClientId();
            }

        }
    }

    /**
     * Otto subscriber for Boolean events on the bus registered in the constructor. It only updates
     * the cached flag and does not start a reconnect.
     */
    @Subscribe
    public void onNetworkChanged(Boolean isNetworkAvailable) {
        LogUtils.logInfo(TAG, "net is available:" + isNetworkAvailable);
        networkAvailable = isNetworkAvailable;
    }

    /**
     * Acts only when UserSession.token is empty and a connection exists or is in progress. It then
     * disables reconnecting for the whole class and disconnects. No method in this class sets
     * reconnectDisabled back to false.
     */
    public void stopReconnecting() {
        if (StringUtils.isEmpty(UserSession.token) && (connectionState != STATE_DISCONNECTED || socket != null)) {
            reconnectDisabled = true;
            this.disconnect();
        }

    }

    /**
     * Hands sendAuth to the scheduler thread with a 10 ms delay, so callers such as HTTP callbacks
     * and the delayed handler never write to the socket themselves.
     */
    public void scheduleAuth(){
        LogUtils.logInfo(TAG, "getRpcToken所在线程id : " + Thread.currentThread().getId());
        scheduler.schedule(new Runnable() {
            public void run() {
                LogUtils.logInfo(TAG, "getRpcToken鉴权所在线程id : " + Thread.currentThread().getId());
                sendAuth();
            }
        }, 10, TimeUnit.MILLISECONDS);
    }

    static {
        // Runs after INSTANCE has been built. The URLs are fixed when the class loads, so a later
        // change to Api.getIMURL() does not affect them.
        TAG = ImConnection2.class.getSimpleName();
        executor = Executors.newCachedThreadPool();
        scheduler = Executors.newScheduledThreadPool(1);
        loadBalanceUrl = Api.getIMURL() + "service/random";
        hashServiceUrl = Api.getIMURL() + "service/hash";
    }
}
