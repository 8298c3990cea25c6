// Stand-in for the Qiniu Pili RTC streaming SDK's RTCMediaStreamingManager (the SDK is not
// served). A streamer can't be had here: this plain stand-in captures, encodes and sends nothing.
// It keeps the state that the callers read (streaming, torch) and reports the state changes that they wait for:
// READY after prepare, STREAMING and SHUTDOWN for a push, success for a conference start.
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener call happens synchronously on the caller's thread before the method returns, so a
 * listener must be set before prepare, startStreaming or stopStreaming to hear their states.
 * startCapture succeeds only between the static init and deinit, and turnLightOn only while
 * capturing. startStreaming succeeds only with a profile whose publish URL is set, given to
 * prepare or setStreamingProfile.
 */
public class RTCMediaStreamingManager {
    private static boolean initialized;

    private RTCConferenceStateChangedListener conferenceStateListener;
    private RTCRemoteWindowEventListener remoteWindowEventListener;
    private StreamingStateChangedListener streamingStateListener;
    private StreamingProfile streamingProfile;
    private CameraStreamingSetting cameraSetting;
    private final List<RTCVideoWindow> remoteWindows = new ArrayList<>();
    private boolean capturing;
    private boolean streaming;
    private boolean conferenceStarted;
    private boolean torchOn;

    public static void init(Context context) {
        initialized = true;
    }

    public static void deinit() {
        initialized = false;
    }

    public RTCMediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview) {
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        conferenceStateListener = listener;
    }

    public void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        remoteWindowEventListener = listener;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        streamingStateListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setConferenceOptions(RTCConferenceOptions options) {
    }

    public void addRemoteWindow(RTCVideoWindow window) {
        remoteWindows.add(window);
    }

    public boolean prepare(CameraStreamingSetting setting, Object microphoneSetting) {
        return prepare(setting, microphoneSetting, null, null);
    }

    public boolean prepare(CameraStreamingSetting setting, Object microphoneSetting, Object watermarkSetting,
                           StreamingProfile profile) {
        cameraSetting = setting;
        streamingProfile = profile;
        notifyStreaming(StreamingState.PREPARING);
        notifyStreaming(StreamingState.READY);
        if (conferenceStateListener != null) {
            conferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
        }
        return true;
    }

    public boolean startCapture() {
        capturing = initialized;
        return capturing;
    }

    public void stopCapture() {
        capturing = false;
    }

    public void startConference(String userId, String roomName, String roomToken, RTCStartConferenceCallback callback) {
        conferenceStarted = true;
        // Success is always reported at once, and the callback must not be null.
        callback.onStartConferenceSuccess();
    }

    public void stopConference() {
        conferenceStarted = false;
    }

    public boolean kickoutUser(int remoteSurfaceViewId) {
        if (!conferenceStarted || remoteWindows.isEmpty()) {
            return false;
        }
        if (remoteWindowEventListener != null) {
            // The id is ignored: the first added window is reported detached with a null user id,
            // and it stays in the list.
            remoteWindowEventListener.onRemoteWindowDetached(remoteWindows.get(0), null);
        }
        return true;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        streamingProfile = profile;
    }

    public boolean startStreaming() {
        if (streamingProfile == null || streamingProfile.getPublishUrl() == null) {
            return false;
        }
        streaming = true;
        notifyStreaming(StreamingState.CONNECTING);
        notifyStreaming(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        notifyStreaming(StreamingState.SHUTDOWN);
        return true;
    }

    public boolean isStreamingStarted() {
        return streaming;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (cameraSetting != null) {
            cameraSetting.setCameraFacingId(facingId);
        }
        return true;
    }

    public boolean turnLightOn() {
        torchOn = capturing;
        return torchOn;
    }

    public boolean turnLightOff() {
        torchOn = false;
        return true;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        if (cameraSetting != null) {
            cameraSetting.setVideoFilter(type);
        }
    }

    public void setPreviewMirror(boolean mirror) {
    }

    public void setEncodingMirror(boolean mirror) {
    }

    public boolean mute(boolean mute) {
        return true;
    }

    public void destroy() {
        capturing = false;
        streaming = false;
        conferenceStarted = false;
        remoteWindows.clear();
    }

    private void notifyStreaming(StreamingState state) {
        if (streamingStateListener != null) {
            streamingStateListener.onStateChanged(state, null);
        }
    }
}
