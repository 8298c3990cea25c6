// Stand-in for the Qiniu Pili player SDK's PLVideoTextureView (the SDK is not served): a plain
// view that keeps the path, options, listeners and playback state of a PLMediaPlayer; it shows no
// video.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    protected final PLMediaPlayer mediaPlayer = new PLMediaPlayer();
    private final TextureView textureView;
    private int displayAspectRatio = ASPECT_RATIO_ORIGIN;
    private int displayOrientation;
    private boolean splitMode;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnInfoListener onInfoListener;
    private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private PLMediaPlayer.OnVideoFrameListener onVideoFrameListener;
    private PLMediaPlayer.OnAudioFrameListener onAudioFrameListener;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public void setAVOptions(AVOptions options) {
        mediaPlayer.setAVOptions(options);
    }

    public void setVideoPath(String path) {
        mediaPlayer.setDataSource(path);
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setDisplayOrientation(int degree) {
        displayOrientation = degree;
    }

    public void setSplitMode(int mode, int width, int height) {
        splitMode = true;
    }

    public void disableSplitMode() {
        splitMode = false;
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stopPlayback() {
        mediaPlayer.stop();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public HashMap<String, String> getMetadata() {
        return mediaPlayer.getMetadata();
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnVideoFrameListener(PLMediaPlayer.OnVideoFrameListener listener) {
        onVideoFrameListener = listener;
    }

    public void setOnAudioFrameListener(PLMediaPlayer.OnAudioFrameListener listener) {
        onAudioFrameListener = listener;
    }
}
