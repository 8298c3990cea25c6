/*
 * Stand-in for com.zhy.http.okhttp.callback.StringCallback of the okhttputils HTTP helper (not
 * served): hands the response body on as a string. Callers override either onResponse(String)
 * or onResponse(Object); the latter gets the same string.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class StringCallback extends Callback {
    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public void onResponse(Object response) {
        onResponse((String) response);
    }

    /**
     * The body of a successful response, on the main thread.
     */
    public void onResponse(String response) {
    }
}
