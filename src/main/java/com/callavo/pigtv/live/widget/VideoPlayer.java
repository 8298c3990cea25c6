/*
 * Wraps one PLVideoTextureView from the PLDroid player: createVideoView builds it with options,
 * listeners and a DNS cache, attachToContainer puts it in a ViewGroup, and playUrl or switchUrl
 * start a stream. Player callbacks drive shared flags. The first rendered frame sets playing and
 * sends MSG_START to an optional uiHandler, while completion and network errors send MSG_STOP and
 * queue a replay of the last URL on a main-looper handler unless userStopped or reloadDisabled is
 * set. Video size changes and full-screen changes choose between a full-size layout and one with a
 * bottom margin. release and destroy stop playback and drop pending work.
 */
package com.callavo.pigtv.live.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLNetworkManager;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.event.LiveEvent;

import java.net.UnknownHostException;

/**
 * 负责管理播放器的各种动作
 *
 */

public class VideoPlayer implements PLMediaPlayer.OnBufferingUpdateListener, PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Message codes sent to the handler given to setUiHandler; MSG_START is 2.
     */
    public static final int MSG_STOP = 1;
    public static final int MSG_START = MSG_STOP + 1;


    /**
     * Host names handed to the player's DNS cache service in createVideoView.
     */
    private static final String[] dnsHosts = new String[]{"pili-live-rtmp.streamhost.example", "pili-live-hdl.streamhost.example",
            "pili-live-hls.streamhost.example","pili-media.streamhost.example",};

    private PLVideoTextureView videoView;
    private ViewGroup container;
    private Handler uiHandler;
    private DisplayMetrics displayMetrics;
    private final String logTag = "pig_playervideoView";
    /**
     * A what code used only on mainHandler for delayed reloads.
     */
    private final int reloadMessage = 6;
    /**
     * Replaced by each playUrl call and replayed by the completion and reload paths.
     */
    private String rtmpUrl ="rtmp://videodownws.streamhost.example/live/10000001";
    /**
     * Set by release and setUserStopped and cleared by resume and switchUrl. While it is true,
     * completion sends no MSG_STOP, the delayed replay is skipped, and a network error shows a
     * toast instead of reloading.
     */
    private boolean userStopped = false;
    /**
     * Becomes true on the first rendered frame and false on completion, release and a reload.
     * playUrl starts nothing while it is true.
     */
    private boolean playing = false;
    private boolean reloadDisabled = false;
    /**
     * Budget for attachToContainer retries; switchUrl resets it to 5.
     */
    private int retryCount=5;
    private boolean started=false;
    /**
     * Passed to the player as its "mediacodec" option by applyOptions.
     */
    int decodeMode=0;
    /**
     * Recorded by onVideoSizeChanged and read by onFullScreenChange for type 2.
     */
    private boolean landscape =false;

    public VideoPlayer()
    {
    }

    /**
     * Only drops the references; unlike destroy, it does not stop playback or clear pending
     * messages.
     */
    public void releaseViews()
    {
        videoView = null;
        container = null;
        uiHandler = null;
    }


    /**
     * Must run before playUrl, attachToContainer and the layout methods, which use videoView. The
     * view is created from the application context, options are applied before the path is set,
     * and this object listens to every player callback.
     */
    public PLVideoTextureView createVideoView()
    {
        videoView = new PLVideoTextureView(PigTvApp.getAppContext());
        LogUtils.logInfo("pig_test","getDisplayAspectRatio : " + videoView.getDisplayAspectRatio());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);

        applyOptions();

        videoView.setDisplayAspectRatio(0);
        videoView.setVideoPath(rtmpUrl);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnVideoSizeChangedListener(this);
        videoView.setOnBufferingUpdateListener(this);
        final String bgHexColor = "#262525";
        final int bgColor = Color.parseColor(bgHexColor);
        videoView.setBackgroundColor(bgColor);
        videoView.setDebugLoggingEnabled(true);
        //不循环播放。
        videoView.setLooping(false);
        // An UnknownHostException is printed only in debug builds; the view is still returned.
        try {
            /**
             *
             *启动设置 DNS 缓存服务。
             */
            PLNetworkManager.getInstance().startDnsCacheService(PigTvApp.getAppContext(), dnsHosts);
        } catch (UnknownHostException e) {
            if (AppConfig.DEBUG)
            {
                e.printStackTrace();
            }
        }
        return videoView;
    }

    /**
     * Timeout is set to 10 * 1000 = 10000, and the decode mode comes from decodeMode.
     */
    private void applyOptions() {
        //some options, more see { AVOptions.java }
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", decodeMode);
        videoView.setAVOptions(options);

    }

    public void setDecodeMode(int mode)
    {
        decodeMode = mode;
        if (videoView != null){
            applyOptions();
        }
    }

    /**
     * The URL is stored even when nothing starts, so a later reload plays it. Playback starts only
     * when playing is false and a view exists; a view that is still playing is stopped first,
     * which also sends MSG_STOP.
     */
    public void playUrl(String rtmpUrl)  {
        this.rtmpUrl = rtmpUrl;
        LogUtils.logInfo2(logTag, "url:"+rtmpUrl+"===isPlay:"+playing);
        if (playing == false && videoView != null) {
            if (videoView.isPlaying()) {
                stopForReload();
            }

            videoView.setVideoPath(rtmpUrl);
            boolean isVod = false;
            if (rtmpUrl.contains("streamhost.example") && !rtmpUrl.contains("third=1"))
            {
                isVod = true;
            }

            if(isVod){
                videoView.setDisplayAspectRatio(1);
            }else {
                videoView.setDisplayAspectRatio(1);
            }
            videoView.start();

            LogUtils.logInfo("pig_test","start getDisplayAspectRatio : "+ videoView.getDisplayAspectRatio());
        }

    }

    public void resume() {
        if (videoView != null) {
            userStopped = false;
            videoView.start();
        }
    }

    public void pause()
    {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Resets the retry budget and userStopped; playUrl still returns without starting while
     * playing is true.
     */
    public void switchUrl(String url) {
        retryCount=5;
        userStopped = false;
        playUrl(url);
    }

    /**
     * No null check, so createVideoView must have run. MSG_STOP goes out before playback stops.
     */
    public void stopForReload() {
        LogUtils.logInfo(logTag, "stopPlayForReload");
        sendStopMessage();
        videoView.stopPlayback();
    }

    /**
     * Sets playing to false and, unless reloads are disabled, replays the same URL after 1000 ms.
     * userStopped is checked again inside the runnable because release may happen during that
     * delay.
     */
    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        Log.e(logTag, "ijk onCompletion");
        if (userStopped == false) {
            sendStopMessage();
        }
        playing = false;
        if (reloadDisabled == false) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userStopped == false) {
                        sendStopMessage();
                        playUrl(rtmpUrl);
                        LogUtils.logInfo(logTag, "===ijk onCompletion handler===" +" rtmpUrl:"+rtmpUrl);
                    }
                }
            }, 1000);

        }
    }

    /**
     * Only code -3, logged as a network IO error, with userStopped false leads to a reload. Every
     * other code, and -3 after a user stop, shows a toast instead. The method always returns true.
     */
    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
        LogUtils.logInfo(logTag, "Error happened, errorCode = " + errorCode);
        boolean reload = false;
        switch (errorCode) {
            case -3:
                LogUtils.logInfo(logTag, "Error Network IO Error !");
                if (userStopped == false) {
                    reload = true;
                }
                break;
            case -2:
                LogUtils.logInfo(logTag, "failed to open player !");
                break;
            case -4:
                LogUtils.logInfo(logTag, "failed to seek !");
                break;
            case -1:
                break;
            default:
                LogUtils.logInfo(logTag, "Error unknown error !");
                break;
        }
        if (reload) {
            scheduleReload();
        } else {
            Toast.makeText(PigTvApp.getAppContext(), "无法获取视频信息", Toast.LENGTH_SHORT).show();
        }
        return true;

    }

    /**
     * Only the rendering-start event is handled; the post makes sendStartMessage run on the main
     * looper. The method always returns false.
     */
    @Override
    public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
        LogUtils.logInfo(logTag, "ijk onInfo what :" + what);
        switch (what) {
            case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                playing = true;
                LogUtils.logInfo(logTag, "ijk MEDIA_INFO_VIDEO_RENDERING_START");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logInfo(logTag, "onPrepared handler");
                        sendStartMessage();
                    }
                });
                break;
        }
        return false;

    }

    private void sendStopMessage() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    private void sendStartMessage()
    {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_START);
        }
    }

    /**
     * Removing any pending reload first collapses repeated errors into one reload 500 ms after the
     * last one.
     */
    private void scheduleReload() {
        sendStopMessage();
        mainHandler.removeMessages(reloadMessage);
        mainHandler.sendEmptyMessageDelayed(reloadMessage, 500);
    }

    public PLVideoTextureView getVideoView() {
        return videoView;
    }

    /**
     * While there is no network, the reload is rescheduled every 500 ms; once connected, playing
     * is cleared so that playUrl's guard lets it start.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case reloadMessage:
                    if (!NetworkUtils.isNetworkConnected()) {
                        scheduleReload();
                    } else {
                        playing = false;
                        playUrl(rtmpUrl);
                    }
                    break;
            }
        }

        ;
    };

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isReloadDisabled() {
        return reloadDisabled;
    }

    public void setReloadDisabled(boolean reloadDisabled) {
        this.reloadDisabled = reloadDisabled;
    }

    public boolean isUserStopped() {
        return userStopped;
    }

    public void setUserStopped(boolean userStopped) {
        this.userStopped = userStopped;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Removes any MSG_STOP or MSG_START not yet delivered before dropping the handler.
     */
    public void clearUiHandler() {
        if (this.uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
    }

    /**
     * Setting userStopped blocks a delayed replay that is already queued, and clearing mainHandler
     * drops pending reloads and posted runnables. The view is kept, so resume can start it again.
     */
    public void release() {
        this.userStopped = true;
        this.playing = false;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Besides release, it removes every child of the current container, the video view included.
     */
    public void destroy() {
        release();
        clearUiHandler();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        displayMetrics = null;
    }

    /**
     * Reattaching while a container is set runs destroy, which stops playback and drops the
     * uiHandler, so setUiHandler and playback must follow the attach.
     */
    public void attachToContainer(ViewGroup container) {
        try {
            if (this.container != null) {
                destroy();
            }

            this.container = container;
            this.container.addView(videoView);
        } catch ( Exception e ) {
            // On an exception, such as the view already having a parent, it retries up to
            // retryCount times. After that it posts LiveEvent.ENTER_ROOM_FAILED on the main
            // thread.
            if (container != null && retryCount > 0) {
                retryCount--;
                // destroy clears this.container, so the recursive call skips its initial destroy
                // and adds the view directly.
                destroy();
                attachToContainer(container);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.ENTER_ROOM_FAILED));
                    }
                });
            }
        }


    }

    /**
     * Wider than tall means landscape and the offset layout; for example, 1280x720 does this.
     * Portrait sizes and non-positive sizes fall through to the full-size layout.
     */
    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {

        if (width > 0 && height > 0) {
            if (width > height) {
                landscape =true;
                applyHalfOffsetLayout();
                return;
            } else {
                landscape = false;
            }
        }

        resetFullScreenLayout();
    }

    private void resetFullScreenLayout()
    {
        if ( videoView != null ) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(params);
            videoView.setDisplayAspectRatio(2);
            videoView.disableSplitMode();
            videoView.requestLayout();
            videoView.invalidate();
            LogUtils.logInfo("pig_test","resetVideoForFullScreen");
        }
    }

    /**
     * The bottom margin is a third of the screen height, for example 640 px on a 1920 px screen,
     * or 400 px when setDisplayMetrics was never called.
     */
    private void applyHalfOffsetLayout()
    {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      int bottomMargin = 400;
        if ( displayMetrics != null ) {
            bottomMargin = displayMetrics.heightPixels / 3;
        }
        params.bottomMargin = bottomMargin;
        videoView.setLayoutParams(params);
        videoView.setDisplayAspectRatio(1);
        videoView.disableSplitMode();
        videoView.requestLayout();
        videoView.invalidate();

        LogUtils.logInfo("pig_test","setVideoLayoutOffsetTop  bottomMargin : " + bottomMargin);

    }


    /**
     * Type 2 applies the offset layout only for landscape video and leaves a portrait layout as it
     * is; type 1 and all other values reset to full size.
     */
    public void onFullScreenChange(int type)
    {
        Log.e("pig_VideoView", "fullScreenChange : " + type);
        if ( type == 1 ) {
            resetFullScreenLayout();
        } else if (type == 2 ) {
            if (landscape) {
                applyHalfOffsetLayout();
            }
        } else {
            resetFullScreenLayout();
        }
    }


    /**
     * Uses half the screen width and height. The top margin uses integer division, so 1920 px
     * gives 1920 / 100 * 12 = 19 * 12 = 228. Without display metrics, nothing changes except the
     * log line.
     */
    public void splitScreen(int ratio)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if ( displayMetrics != null ) {
            int width = displayMetrics.widthPixels / 2;
            int height = displayMetrics.heightPixels / 2;
            params.width = width;
            params.height = height;
            params.topMargin = displayMetrics.heightPixels / 100 * 12;
            videoView.setLayoutParams(params);
            videoView.setDisplayAspectRatio(ratio);
            videoView.setSplitMode(4567, width, height);
            videoView.requestLayout();
            videoView.invalidate();
        }

        LogUtils.logInfo("pig_test","splitScreenHalf");
    }

    public void setDisplayMetrics(DisplayMetrics metrics)
    {
        this.displayMetrics = metrics;
    }

    public void setAspectRatio(int ratio)
    {
        if ( videoView != null ) {
            videoView.setDisplayAspectRatio(ratio);
        }
    }

    @Override
    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
        LogUtils.logInfo(logTag, "onBufferingUpdate: " + percent);
    }

    /**
     * Returns null when no video view has been created.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        if ( videoView != null ) {
            return videoView.getLayoutParams();
        }

        return null;
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (videoView != null) {
            videoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * No null check, so createVideoView must have run.
     */
    public void setLooping(boolean isLooping)
    {
        videoView.setLooping(isLooping);
    }
}
