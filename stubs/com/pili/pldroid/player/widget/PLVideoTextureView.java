// Stand-in for the Qiniu Pili player SDK's PLVideoTextureView (the SDK is not served): a plain
// view around a TextureView that keeps the path, the aspect ratio and whether it plays; it shows no
// video. Started on a path, it reports the rendering start to the info listener, on the main looper.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.HashMap;

/**
 * The playing flag is the only playback state: start sets it only when a path was set, and pause
 * and stopPlayback clear it. The rendering-start report is posted rather than sent at once, and it
 * is dropped if playing was cleared before the main looper runs it. The info listener gets null in
 * place of a player.
 */
public class PLVideoTextureView extends FrameLayout {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private final TextureView textureView;
    private String videoPath;
    private boolean playing;
    private int displayAspectRatio = ASPECT_RATIO_ORIGIN;
    private PLMediaPlayer.OnInfoListener infoListener;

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
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setDisplayOrientation(int degree) {
    }

    public void setSplitMode(int mode, int width, int height) {
    }

    public void disableSplitMode() {
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setLooping(boolean looping) {
    }

    public void start() {
        playing = videoPath != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playing && infoListener != null) {
                    infoListener.onInfo(null, PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        if (videoPath != null) {
            metadata.put("url", videoPath);
        }
        return metadata;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnVideoFrameListener(PLMediaPlayer.OnVideoFrameListener listener) {
    }

    public void setOnAudioFrameListener(PLMediaPlayer.OnAudioFrameListener listener) {
    }
}
