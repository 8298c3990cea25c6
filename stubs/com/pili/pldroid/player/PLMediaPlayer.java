// Stand-in for the Qiniu Pili player SDK's PLMediaPlayer (the SDK is not served). It holds the
// playback state and the listeners; it decodes and renders nothing.
package com.pili.pldroid.player;

import java.util.HashMap;

public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    public interface OnVideoFrameListener {
        void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts);
    }

    public interface OnAudioFrameListener {
        void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channel, int format, long ts);
    }

    private String dataSource;
    private boolean playing;
    private boolean looping;
    private AVOptions options;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void start() {
        playing = dataSource != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        if (dataSource != null) {
            metadata.put("url", dataSource);
        }
        return metadata;
    }
}
