package com.sylario.sdk.net.callback;

public interface RecordCallback {
    void onSuccess();

    /**
     * errorCode: the server's code, or 101 (network error) or 102 (timeout).
     */
    void onFailure(Throwable error, int errorCode);
}
