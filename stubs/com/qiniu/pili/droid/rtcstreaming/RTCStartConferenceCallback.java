// Stand-in for the Qiniu Pili RTC streaming SDK's RTCStartConferenceCallback (the SDK is not served).
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCStartConferenceCallback {
    void onStartConferenceSuccess();

    void onStartConferenceFailed(int errorCode);
}
