// Stand-in for the Qiniu Pili streaming SDK's StreamingState (the SDK is not served).
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    UNKNOWN, PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, SENDING_BUFFER_EMPTY,
    SENDING_BUFFER_FULL, AUDIO_RECORDING_FAIL, OPEN_CAMERA_FAIL, DISCONNECTED
}
