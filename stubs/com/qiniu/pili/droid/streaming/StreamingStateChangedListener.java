// Stand-in for the Qiniu Pili streaming SDK's StreamingStateChangedListener (the SDK is not served).
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
