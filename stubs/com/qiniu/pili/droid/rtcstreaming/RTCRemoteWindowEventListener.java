// Stand-in for the Qiniu Pili RTC streaming SDK's RTCRemoteWindowEventListener (the SDK is not
// served).
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCRemoteWindowEventListener {
    void onRemoteWindowAttached(RTCVideoWindow window, String remoteUserId);

    void onRemoteWindowDetached(RTCVideoWindow window, String remoteUserId);

    void onFirstRemoteFrameArrived(String remoteUserId);
}
