package com.sylario.sdk.net.callback;

import com.google.gson.JsonObject;

import java.util.List;

public interface ListCallback {
    void onSuccess(List<JsonObject> list);

    void onEmpty();

    /**
     * errorCode: the server's code, or 101 (network error) or 102 (timeout).
     */
    void onFailure(Throwable error, int errorCode);
}
