/*
 * Paces retries of entering a live room and refreshing it, and reports each stage as a LiveMsg
 * event. One lazily created instance keeps two independent tracks, enter and refresh, each with a
 * counter, a blocked flag and a cap of 5. A retry call schedules the work 2000 ms later on the
 * main thread, and the event is delivered through ClientHolder's client. The success calls reset
 * their track, and a retry past the cap posts the failure event.
 */
package com.callavo.pigtv.live.chat;

import android.os.Handler;
import android.os.Looper;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.live.callback.MessageHandler;
import com.callavo.pigtv.net.LiveRequest;

/**
 * 进入房间、刷新房间重试处理类
 */
public class RoomRetryManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RoomRetryManager instance;

    public static RoomRetryManager getInstance() {
        if (instance == null) {
            instance = new RoomRetryManager();
        }
        return instance;
    }

    private static final int MAX_ENTER_RETRIES = 5;//进入房间重试次数
    private static final int MAX_REFRESH_RETRIES = 5;//刷新房间重试次数

    private static final int RETRY_DELAY_MS = 2000;

    private int enterRetryCount = 0;
    private int refreshRetryCount = 0;
    private boolean enterBlocked = false; //进入房间不可reset
    private boolean refreshBlocked = false; //刷新房间不可reset

    private Handler handler;

    private RoomRetryManager() {
        // The handler is bound to the main looper, so delayed retries and every posted event run
        // on the UI thread, whichever thread called in.
        handler = new Handler(Looper.getMainLooper());
    }

    private void postEvent(final LiveMsg msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ClientHolder.getClient().post(msg);
            }
        });
    }

    /**
     * 推流开始
     */
    public void postStreamStart() {
        LiveMsg msg = new LiveMsg();
        msg.setMsgType(LiveMsg.LIVE_ROOM_CONNECTING);
        postEvent(msg);
    }

    /**
     * 推流错误
     */
    public void postStreamStop() {
        // Clears the enter track and posts LIVE_ROOM_SUCCESS.
        resetEnterRetry();
        LiveMsg msg = new LiveMsg();
        msg.setMsgType(LiveMsg.LIVE_ROOM_SUCCESS);
        postEvent(msg);
    }

    private void resetEnterRetry() {
        enterBlocked = false;
        enterRetryCount = 0;
    }

    /**
     * 进入房间
     *
     * @param roomId
     */
    public void retryEnterRoom(final String roomId) {

        if (enterBlocked) {
            return;
        }

        // Trace: calls 1 to 5 each schedule a retry. The sixth call sets enterBlocked, but
        // postEnterFailed at once resets the flag and the count to 0, so the next call starts a
        // new cycle of 5.
        if (enterRetryCount >= MAX_ENTER_RETRIES) {
            enterRetryCount = 0;
            enterBlocked = true;

            postEnterFailed();
            return;
        }

        // The count rises when a retry is scheduled, not when it runs. A reset does not cancel
        // retries that are already pending.
        enterRetryCount++;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveRequest.enterRoom(roomId);

                LiveMsg msg = new LiveMsg();
                msg.setMsgType(LiveMsg.LIVE_ROOM_RECONNECT);
                postEvent(msg);
            }
        }, RETRY_DELAY_MS);
    }

    /**
     * 进入房间失败
     */
    public void postEnterFailed() {
        // Calling this directly also clears the enter track before LIVE_ROOM_FAIL is posted.
        resetEnterRetry();
        LiveMsg msg = new LiveMsg();
        msg.setMsgType(LiveMsg.LIVE_ROOM_FAIL);
        postEvent(msg);
    }

    /**
     * 刷新房间
     */
    public void postRefreshStart() {
        LiveMsg msg = new LiveMsg();
        msg.setMsgType(LiveMsg.IM_CONNECTING);
        postEvent(msg);
    }

    /**
     * 刷新房间成功
     */
    public void postRefreshEnd() {
        resetRefreshRetry();
        LiveMsg msg = new LiveMsg();
        msg.setMsgType(LiveMsg.IM_SUCCESS);
        postEvent(msg);
    }

    private void resetRefreshRetry() {
        refreshBlocked = false;
        refreshRetryCount = 0;
    }

    /**
     * 刷新房间重试
     *
     * @param callback
     */
    public void retryRefresh(final MessageHandler callback) {

        if (refreshBlocked) {
            return;
        }

        // Works like the enter track: the sixth call posts IM_FAIL, and postRefreshFailed clears
        // the block and the count straight away.
        if (refreshRetryCount >= MAX_REFRESH_RETRIES) {
            refreshRetryCount = 0;
            refreshBlocked = true;

            postRefreshFailed();
            return;
        }

        refreshRetryCount++;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The refresh work is left to the caller's callback, which gets a null message. A
                // null callback still posts IM_RECONNECT.
                if (callback != null) {
                    callback.handleMessage(null);
                }

                LiveMsg msg = new LiveMsg();
                msg.setMsgType(LiveMsg.IM_RECONNECT);
                postEvent(msg);
            }
        }, RETRY_DELAY_MS);
    }

    /**
     * 刷新房间失败
     */
    public void postRefreshFailed() {
        resetRefreshRetry();
        LiveMsg msg = new LiveMsg();
        msg.setMsgType(LiveMsg.IM_FAIL);
        postEvent(msg);
    }
}
