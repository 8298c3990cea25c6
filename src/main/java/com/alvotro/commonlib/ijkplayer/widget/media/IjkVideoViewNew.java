/*
 * Plays a video path with Android's MediaPlayer on a SurfaceView that fills this frame, and
 * exposes the player through IMediaPlayer. setVideoPath replaces the inner Player, which starts
 * preparing at once. start either plays a prepared player or records a pending start that
 * onPrepared honours. Surface callbacks attach and detach the display, and the kept holder lets a
 * player made while the surface exists attach at construction. Listeners are looked up when
 * MediaPlayer fires, and they receive the Player wrapper.
 */
package com.alvotro.commonlib.ijkplayer.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放控件：在 SurfaceView 上用系统 MediaPlayer 播放 setVideoPath 给出的地址，
 * 通过 IMediaPlayer 的监听回调状态
 */
public class IjkVideoViewNew extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; the Player constructor reads it.
     */
    private SurfaceHolder holder;
    private Player player;
    /**
     * Pending start: set by start before preparation ends, cleared by pause, stopPlayback and
     * release(true), and read in onPrepared.
     */
    private boolean startWhenPrepared;
    /**
     * Read when each event fires; set the error listener before setVideoPath to hear a
     * setDataSource failure, which is reported during construction.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoViewNew(Context context) {
        this(context, null);
    }

    public IjkVideoViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    /**
     * Drops the current player and prepares a new one for path; start() plays it once ready.
     */
    public void setVideoPath(String path) {
        // Clears any pending start, so call start after setVideoPath, not before.
        release(true);
        player = new Player(path);
    }

    public IMediaPlayer getIMediaPlayer() {
        return player;
    }

    public void start() {
        if (player == null) {
            return;
        }
        if (player.prepared) {
            player.mp.start();
        } else {
            // Not prepared yet, so onPrepared will start playback: setVideoPath followed at once
            // by start plays as soon as preparation ends.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // Before preparation this call only cancels the pending start.
        if (player != null && player.prepared && player.mp.isPlaying()) {
            player.mp.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(int msec) {
        // A seek made before preparation is dropped, not queued.
        if (player != null && player.prepared) {
            player.mp.seekTo(msec);
        }
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        if (player != null) {
            // Stop leaves prepared false and nothing prepares again, so playing afterwards needs a
            // new setVideoPath.
            player.stop();
        }
    }

    /**
     * Releases the player; clearTargetState also forgets a pending start.
     */
    public void release(boolean clearTargetState) {
        if (clearTargetState) {
            startWhenPrepared = false;
        }
        if (player != null) {
            player.release();
            // Null turns start, pause, seekTo and stop into no-ops until the next setVideoPath.
            player = null;
        }
    }

    public void releasePlayer() {
        release(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (player != null) {
            // A player made before the surface existed gets its display here.
            player.mp.setDisplay(h);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        if (player != null) {
            // Detaches the display from the destroyed surface and leaves playback state alone.
            player.mp.setDisplay(null);
        }
    }

    private class Player implements IMediaPlayer {
        final MediaPlayer mp = new MediaPlayer();
        final String path;
        /**
         * True from onPrepared until stop or release; it gates every MediaPlayer call the view
         * makes.
         */
        boolean prepared;

        Player(String path) {
            this.path = path;
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    prepared = true;
                    if (startWhenPrepared) {
                        m.start();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    if (onCompletionListener != null) {
                        // Passes Player.this, so listeners get the same object getIMediaPlayer
                        // returns.
                        onCompletionListener.onCompletion(Player.this);
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    // Returns false when there is no listener; MediaPlayer then calls its
                    // completion listener, so onCompletionListener also fires after an unhandled
                    // error.
                    return onErrorListener != null && onErrorListener.onError(Player.this, what, extra);
                }
            });
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer m, int what, int extra) {
                    return onInfoListener != null && onInfoListener.onInfo(Player.this, what, extra);
                }
            });
            if (holder != null) {
                mp.setDisplay(holder);
            }
            // setDataSource can throw, e.g. on a bad path; the error is reported as
            // MEDIA_ERROR_UNKNOWN with extra 0, and prepared stays false.
            try {
                mp.setDataSource(path);
                mp.prepareAsync();
            } catch (Exception e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }

        @Override
        public boolean isPlaying() {
            return prepared && mp.isPlaying();
        }

        @Override
        public void stop() {
            if (prepared) {
                mp.stop();
                prepared = false;
            }
        }

        @Override
        public void release() {
            prepared = false;
            // A released MediaPlayer cannot be used again; playing once more needs a new Player.
            mp.release();
        }

        @Override
        public String getDataSource() {
            return path;
        }
    }
}
