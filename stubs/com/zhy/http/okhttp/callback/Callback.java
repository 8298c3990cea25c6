/*
 * Stand-in for com.zhy.http.okhttp.callback.Callback of the okhttputils HTTP helper (not served):
 * the callback that RequestCall.execute reports to. Written from this app's callers, which use it
 * raw: results travel as Object.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback {
    /**
     * Runs on the network thread and turns a successful response into the result.
     */
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    /**
     * Runs on the main thread when the request fails, the server answers with an error status or
     * parsing throws.
     */
    public abstract void onError(Request request, Exception e);

    /**
     * Runs on the main thread with the parsed result.
     */
    public abstract void onResponse(Object response);
}
