// Stand-in for the Qiniu Pili RTC streaming SDK's RTCConferenceState (the SDK is not served).
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCConferenceState {
    READY, CONNECT_FAIL, RECONNECTING, RECONNECTED, VIDEO_PUBLISH_SUCCESS, VIDEO_PUBLISH_FAILED,
    AUDIO_PUBLISH_SUCCESS, AUDIO_PUBLISH_FAILED, USER_JOINED_AGAIN, USER_KICKOUT_BY_HOST
}
