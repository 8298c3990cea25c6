// Stand-in for the Qiniu Pili RTC streaming SDK's RTCConferenceStateChangedListener (the SDK is not
// served).
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCConferenceStateChangedListener {
    void onConferenceStateChanged(RTCConferenceState state, int extra);
}
