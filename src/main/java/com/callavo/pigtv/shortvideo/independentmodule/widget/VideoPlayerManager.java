/*
 * Owns one PLVideoView for a live stream and keeps it playing. createPlayer builds the view with
 * this object as every listener, attachTo places it in a container, and play or restart point it
 * at a URL. Completion and network IO errors lead to delayed reloads run on messageHandler, gated
 * by the released and playing flags. callbackHandler receives MSG_RELOAD when playback stops and
 * MSG_PLAY_STARTED when the first frame renders. Size callbacks and the layout methods reshape the
 * view from the video's orientation and the DisplayMetrics given to setDisplayMetrics.
 * createPlayer has to run before attachTo or play, and stop or destroy clears pending reloads.
 */
package com.callavo.pigtv.shortvideo.independentmodule.widget;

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
import com.pili.pldroid.player.widget.PLVideoView;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;
import com.callavo.pigtv.event.LiveEvent;

import java.net.UnknownHostException;

public class VideoPlayerManager implements PLMediaPlayer.OnBufferingUpdateListener,
        PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnErrorListener,
        PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnVideoSizeChangedListener {

    public static final int MSG_RELOAD = 1; // 重新加载
    public static final int MSG_PLAY_STARTED = 2;

    /**
     * Host names handed to the player library's DNS cache service in createPlayer.
     */
    private static final String[] HOSTS = {
            "pili-live-rtmp.streaming.example",
            "pili-live-hdl.streaming.example",
            "pili-live-hls.streaming.example",
            "pili-media.streaming.example",
    };

    private PLVideoView videoView;
    private ViewGroup container;
    private Handler callbackHandler;
    private DisplayMetrics displayMetrics;

    private final String logTag = "pig_playervideoView";
    /**
     * Message code of the retry reload; scheduleRetry keeps at most one of these pending.
     */
    private final int retryWhat = 6;
    /**
     * Replaced by every play call; createPlayer and the reload paths reuse the latest value.
     */
    private String streamUrl = "rtmp://videodownws.streaming.example/live/90142061";
    /**
     * Set by stop and cleared by resume and restart. While true, completion and IO errors do not
     * reload.
     */
    private boolean released = false;
    /**
     * Becomes true only when the first video frame renders. It goes false on completion, stop or a
     * retry, and play does nothing while it is true.
     */
    private boolean playing = false;
    private boolean retryDisabled = false;
    /**
     * Attempts left for attachTo to re-add the view after an exception; only restart refills it.
     */
    private int retryCount = 5;
    private boolean paused = false;
    /**
     * Passed unchanged into the AVOptions codec key; setMediaCodec reapplies it to an existing
     * view.
     */
    int mediaCodec = 0;
    /**
     * Set by onVideoSizeChanged, and decides whether onFullScreenChange state 2 shifts the view.
     */
    private boolean landscape = false;
    /**
     * Bound to the main looper, so reloads touch the view on the UI thread wherever they were
     * scheduled from.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case retryWhat:
                    if (NetworkUtils.isNetworkConnected()) {
                        // Cleared so that play does not skip the reload as already playing.
                        playing = false;
                        play(streamUrl);
                    } else {
                        // Still offline, so it tries again in another 500 ms, repeating until the
                        // network returns or stop clears the queue.
                        scheduleRetry();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drops the references without stopping playback or clearing messages; a later reload then
     * finds no view and play does nothing.
     */
    public void releaseViews() {
        videoView = null;
        container = null;
        callbackHandler = null;
    }

    public PLVideoView createPlayer() {
        videoView = new PLVideoView(PigTvApp.getAppContext());
        LogUtils.logInfo("pig_test", "getDisplayAspectRatio : " + videoView.getDisplayAspectRatio());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        applyAvOptions();
        videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_ORIGIN);
        // The URL is only set here; starting is left to play.
        videoView.setVideoPath(streamUrl);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnVideoSizeChangedListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setBackgroundColor(Color.parseColor("#262525"));
        videoView.setDebugLoggingEnabled(true);
        videoView.setLooping(false);
        try {
            // A resolve failure is printed only in debug builds, and the view is returned either
            // way.
            PLNetworkManager.getInstance().startDnsCacheService(PigTvApp.getAppContext(), HOSTS);
        } catch (UnknownHostException e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return videoView;
    }

    private void applyAvOptions() {

        AVOptions options = new AVOptions();
        // 10 * 1000 ms gives a ten-second limit on preparing the stream.
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        options.setInteger(AVOptions.KEY_MEDIACODEC, mediaCodec);
        videoView.setAVOptions(options);
    }

    public void setMediaCodec(int codec) {
        mediaCodec = codec;
        if (videoView != null) {
            applyAvOptions();
        }
    }

    public void play(String url) {
        streamUrl = url;
        LogUtils.logInfo(logTag, "url:" + url + "===isPlay:" + playing);
        // While a stream is rendering, a call only updates streamUrl, and that URL is used by the
        // next reload.
        if (!playing && videoView != null) {
            if (videoView.isPlaying()) {
                // Stops the old stream first, which also sends MSG_RELOAD.
                stopForReload();
            }
            videoView.setVideoPath(url);
            if (!url.contains("streaming.example") || url.contains("third=1")) {
                videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_FIT_PARENT);
            } else {
                videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_FIT_PARENT);
            }
            videoView.start();
            LogUtils.logInfo("pig_test", "start getDisplayAspectRatio : " + videoView.getDisplayAspectRatio());
        }
    }

    public void resume() {
        if (videoView != null) {
            // Clearing released re-enables the completion and error reloads.
            released = false;
            videoView.start();
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void restart(String url) {
        // Refills the attachTo budget and lifts released; play is still skipped if playing is
        // true.
        retryCount = 5;
        released = false;
        play(url);
    }

    public void stopForReload() {
        LogUtils.logInfo("pig_playervideoView", "stopPlayForReload");
        // Listeners get MSG_RELOAD before the stop. videoView must be non-null here.
        notifyStopped();
        videoView.stopPlayback();
    }

    @Override
    public void onCompletion(PLMediaPlayer mp) {
        Log.e(logTag, "ijk onCompletion");
        if (!released) {
            notifyStopped();
        }
        playing = false;
        if (!retryDisabled) {
            // The replay runs 1000 ms later and checks released again, so a stop within that
            // second cancels it; stop also removes this runnable from messageHandler.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        notifyStopped();
                        play(streamUrl);
                        LogUtils.logInfo(logTag, "===ijk onCompletion handler===" + " rtmpUrl:" + streamUrl);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public boolean onError(PLMediaPlayer mp, int errorCode) {
        LogUtils.logInfo(logTag, "Error happened, errorCode = " + errorCode);
        boolean scheduleRtmp = false;
        switch (errorCode) {
            // Only -3, logged as a network IO error, leads to a retry, and only while not
            // released. Every other code shows the toast instead.
            case -3:
                LogUtils.logInfo(logTag, "Error Network IO Error !");
                if (!released) {
                    scheduleRtmp = true;
                }
                break;
            case -2:
                LogUtils.logInfo(logTag, "failed to open player !");
                scheduleRtmp = false;
                break;
            case -4:
                LogUtils.logInfo(logTag, "failed to seek !");
                scheduleRtmp = false;
                break;
            case -1:
                scheduleRtmp = false;
                break;
            default:
                LogUtils.logInfo(logTag, "Error unknown error !");
                scheduleRtmp = false;
                break;
        }
        if (scheduleRtmp) {
            scheduleRetry();
        } else {
            Toast.makeText(PigTvApp.getAppContext(), "无法获取视频信息", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
        LogUtils.logInfo(logTag, "ijk onInfo what :" + what);
        switch (what) {
            case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // The first rendered frame, not preparation, marks playback as started.
                playing = true;
                LogUtils.logInfo(logTag, "ijk MEDIA_INFO_VIDEO_RENDERING_START");
                // Posted rather than sent at once, so listeners hear it on the main looper after
                // this callback returns.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logInfo(logTag, "onPrepared handler");
                        notifyStarted();
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    private void notifyStopped() {
        if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(MSG_RELOAD);
        }
    }

    private void notifyStarted() {
        if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(MSG_PLAY_STARTED);
        }
    }

    private void scheduleRetry() {
        notifyStopped();
        // Removing the pending retry first means a burst of errors yields one reload: three IO
        // errors 100 ms apart reload once, 500 ms after the last.
        messageHandler.removeMessages(retryWhat);
        messageHandler.sendEmptyMessageDelayed(retryWhat, 500);
    }

    public PLVideoView getVideoView() {
        return videoView;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isRetryDisabled() {
        return retryDisabled;
    }

    public void setRetryDisabled(boolean retryDisabled) {
        this.retryDisabled = retryDisabled;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public void clearCallbacks() {
        if (null != callbackHandler) {
            callbackHandler.removeCallbacksAndMessages(null);
        }
        callbackHandler = null;
    }

    public void stop() {
        // Set before stopping so that any later completion or IO error does not reload.
        released = true;
        playing = false;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (null != messageHandler) {
            // Removes pending retries and the delayed completion replay.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    public void destroy() {
        stop();
        clearCallbacks();
        if (container != null) {
            // removeAllViews clears every child of the container, not just the video view.
            // videoView itself is kept, so attachTo can add it again.
            container.removeAllViews();
            container = null;
        }
        this.displayMetrics = null;
    }

    /**
     * Attaching while already attached first destroys the old state, which also stops playback and
     * marks it released. Each failure spends one attempt, at most retryCount of them, and after
     * that LiveEvent(ENTER_ROOM_FAILED) is posted.
     */
    public void attachTo(ViewGroup container) {
        try {
            if (this.container != null) {
                destroy();
            }
            this.container = container;
            // addView throws, for instance, when videoView still sits in another parent, and the
            // catch then destroys and tries again.
            this.container.addView(videoView);
        } catch (Exception e) {
            if (container != null && retryCount > 0) {
                retryCount--;
                // destroy empties whichever container is stored, which is already the new one when
                // addView threw.
                destroy();
                attachTo(container);
            } else {
                // Reached when attempts are used up or container is null; the failure event is
                // posted on the main looper.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.ENTER_ROOM_FAILED));
                    }
                });
            }
        }
    }

    @Override
    public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
        if (width > 0 && height > 0) {
            // Wider than tall counts as landscape, so 1280×720 moves the view up while 720×1280
            // fills the screen. Zero or negative sizes also fill the screen.
            if (width > height) {
                landscape = true;
                setTopOffset();
            } else {
                landscape = false;
                resetFullScreen();
            }
        } else {
            resetFullScreen();
        }
    }

    private void resetFullScreen() {
        if (videoView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(layoutParams);
            videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
            videoView.requestLayout();
            videoView.invalidate();
            LogUtils.logInfo("pig_test", "resetVideoForFullScreen");
        }
    }

    private void setTopOffset() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Falls back to 400 px without metrics; with them the margin is a third of the screen
        // height, 640 px on a 1920 px tall screen. videoView must be set.
        int bottomMargin = 400;
        if (displayMetrics != null) {
            bottomMargin = displayMetrics.heightPixels / 3;
        }
        layoutParams.bottomMargin = bottomMargin;
        videoView.setLayoutParams(layoutParams);
        videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_FIT_PARENT);
        videoView.requestLayout();
        videoView.invalidate();
        LogUtils.logInfo("pig_test", "setVideoLayoutOffsetTop  bottomMargin : " + bottomMargin);
    }

    public void onFullScreenChange(int state) {
        Log.e("pig_VideoView", "fullScreenChange : " + state);
        // State 1 and any state other than 2 fill the screen. State 2 shifts only landscape video
        // and leaves other layouts as they are.
        if (state == 1) {
            resetFullScreen();
        } else if (state == 2) {
            // 横屏视频时下移留出底部空间
            if (landscape) {
                setTopOffset();
            }
        } else {
            resetFullScreen();
        }
    }

    public void setSplitScreen(int ratio) {
        // 设置视图的大小
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (displayMetrics != null) {
            int halfScreenW = displayMetrics.widthPixels / 2;
            int halfScreenH = displayMetrics.heightPixels / 2;
            layoutParams.width = halfScreenW;
            layoutParams.height = halfScreenH;
            // Divides before multiplying, so a 1920 px tall screen gets 19 * 12 = 228 px. Without
            // metrics only the log line runs.
            layoutParams.topMargin = (displayMetrics.heightPixels / 100) * 12;
            videoView.setLayoutParams(layoutParams);
            videoView.setDisplayAspectRatio(ratio);
            videoView.requestLayout();
            videoView.invalidate();
        }
        LogUtils.logInfo("pig_test", "splitScreenHalf");
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public void setAspectRatio(int ratio) {
        if (videoView != null) {
            videoView.setDisplayAspectRatio(ratio);
        }
    }

    @Override
    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
        LogUtils.logInfo(logTag, "onBufferingUpdate: " + percent);
    }

    /**
     * Null until createPlayer has run, or after releaseViews.
     */
    public ViewGroup.LayoutParams getVideoLayoutParams() {
        if (videoView != null) {
            return videoView.getLayoutParams();
        } else {
            return null;
        }
    }

    public void setVideoLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (videoView != null) {
            videoView.setLayoutParams(layoutParams);
        }
    }

    public void setLooping(boolean looping) {
        // Needs a created player, since there is no null check here.
        videoView.setLooping(looping);
    }
}
