// Stand-in for the Qiniu Pili streaming SDK's StreamStatusCallback (the SDK is not served).
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
