package com.sylario.sdk.net.callback;

import com.google.gson.JsonObject;

import java.util.List;

public interface CollectionListCallback {
    /**
     * lastId is handed back to the next CollectionListTask to get the following page.
     */
    void onSuccess(List<JsonObject> list, Long lastId, boolean hasMore);

    void onEmpty();

    /**
     * errorCode: the server's code, or 101 (network error) or 102 (timeout).
     */
    void onFailure(Throwable error, int errorCode);
}
