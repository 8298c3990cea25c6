/*
 * Plays one audio file at a time through a single MediaPlayer held by a lazily created singleton.
 * createPlayer() reuses the player for the same path, or releases the old one and builds a
 * prepared player with the stored volume and listeners, and play() stores the result. Since a
 * stopped MediaPlayer must be prepared again, play() and restart() both run stop, prepare, seek
 * and start. Completion is reported to the Handler given to setHandler().
 */
package com.callavo.pigtv.shortvideo.independentmodule.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.callavo.pigtv.common.util.LogUtils;

public class MusicPlayerManager {

    private static MusicPlayerManager instance = null;
    /**
     * 左右声道音量
     */
    private float leftVolume, rightVolume;

    private MediaPlayer mediaPlayer;
    private static final String TAG = "Video_Record  MusicPlayerManager";
    private String currentPath;
    /**
     * Read by the seek-complete listener installed in createPlayer(); it keeps the value from the
     * latest seekTo() call.
     */
    private boolean resumeOnSeek = false;  //当前拖动之后是否继续播放
    public boolean paused;
    /**
     * Receives an empty message with what 12 when playback completes; while null, completion is
     * only logged.
     */
    private Handler handler;

    private MusicPlayerManager() {
        resetState();
    }

    public static MusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayerManager();
        }
        return instance;
    }

    /**
     * Resets both channels to half volume and drops the player reference without releasing it, so
     * release() frees the player first; currentPath and handler are kept.
     */
    private void resetState() {
        leftVolume = 0.5f;
        rightVolume = 0.5f;
        mediaPlayer = null;
        paused = false;
    }

    /**
     * 播放音乐
     */
    public void play(String filePath, int offset, boolean isLoop) {
        // The field takes the result even when it is null (empty path or failed setup), leaving no
        // current player.
        mediaPlayer = createPlayer(filePath);
        if (mediaPlayer != null) {
            // Stop then prepare lets start() follow; e.g. play(p, 3000, false) while p is playing
            // stops it, re-prepares, seeks to 3000 ms and starts again.
            mediaPlayer.stop();
            mediaPlayer.setLooping(isLoop);
            try {
                mediaPlayer.prepare();
                mediaPlayer.seekTo(offset);
                mediaPlayer.start();
                paused = false;
            } catch (Exception e) {
                LogUtils.logInfo(TAG, "play failed: " + e);
                mediaPlayer.release();
                mediaPlayer = null;
                paused = false;
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mediaPlayer != null) {
            // After stop() paused is false, so resume() does nothing; play() or restart() must
            // prepare the player again.
            mediaPlayer.stop();
            paused = false;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Only a playing player is paused; otherwise paused stays false and a later resume() does
        // nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    /**
     * 拖动到指定时间
     */
    public void seekTo(long msec, boolean needPlay) {
        if (mediaPlayer != null) {
            // When needPlay is true the seek-complete listener calls start() once the seek
            // finishes; when false the player is left as it was, so a playing player keeps
            // playing.
            resumeOnSeek = needPlay;
            // Narrowed to int, so values above 2147483647 ms wrap around.
            mediaPlayer.seekTo((int) msec);
        }
    }

    /**
     * 获得当前音乐文件总时长
     */
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * 获得当前播放时间
     */
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 重头开始播放
     */
    public void restart() {
        // Same stop, prepare, seek and start sequence as play(), on the current player at position
        // 0 with its looping setting unchanged.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                paused = false;
            } catch (Exception e) {
                LogUtils.logInfo(TAG, "restart failed: " + e);
                mediaPlayer.release();
                mediaPlayer = null;
                paused = false;
            }
        }
    }

    /**
     * 当前音乐文件是否正在播放中
     */
    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    /**
     * 释放资源
     */
    public void release() {
        // The path is kept, but since resetState() nulls the player, the next createPlayer()
        // builds a new one even for the same path.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        resetState();
    }

    /**
     * 设置音量(左右声道等幅)
     */
    public void setVolume(float volume) {
        // Stored values also go to every player that createPlayer() builds later.
        rightVolume = volume;
        leftVolume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 绑定播放完毕后的消息处理器
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 创建音播放器
     */
    public MediaPlayer createPlayer(String filePath) {
        // Returns the current player when filePath equals currentPath, null for an empty path,
        // else a new prepared player, releasing one held for another path first; the result is not
        // stored in mediaPlayer here.
        MediaPlayer mp = null;
        if (!TextUtils.isEmpty(filePath)) {
            if (currentPath != null && TextUtils.equals(currentPath, filePath) && mediaPlayer != null) {//指定地址已经存在播放器
                mp = mediaPlayer;
            } else {//指定地址不存在播放器
                //判断是否需要释放之前的播放器
                if (currentPath != null && !TextUtils.equals(currentPath, filePath) && mediaPlayer != null) {//已存在播放器，路径不同，需要释放之前的播放器
                    mediaPlayer.release();
                }
                //创建新的播放器
                try {
                    mp = new MediaPlayer();
                    mp.setDataSource(filePath);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.prepare();
                    //设置音量
                    mp.setVolume(leftVolume, rightVolume);

                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            // The parameter shadows the field and is the player that finished
                            // seeking.
                            if (resumeOnSeek) {//拖动后继续播放
                                mediaPlayer.start();
                            }
                        }
                    });

                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            LogUtils.logInfo(TAG, "播放完毕");
                            if (handler != null) {
                                //播放完毕消息
                                handler.sendEmptyMessage(12);
                            }
                        }
                    });
                    //赋值
                    currentPath = filePath;
                } catch (Exception e) {
                    if (mp != null) {
                        mp.release();
                    }
                    mp = null;
                }
            }
        }
        return mp;
    }
}
