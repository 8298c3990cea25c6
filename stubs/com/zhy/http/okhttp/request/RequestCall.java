/*
 * Stand-in for com.zhy.http.okhttp.request.RequestCall of the okhttputils HTTP helper (not
 * served): sends the built GET request (or POST form) through okhttp 2.7.5 and reports to the
 * callback on the main looper.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler mainHandler;

    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final boolean post;
    private long connTimeOut;

    public RequestCall(String url, Map<String, String> params, Map<String, String> headers) {
        this(url, params, headers, false);
    }

    /**
     * With post, the parameters go in a form body instead of the query.
     */
    public RequestCall(String url, Map<String, String> params, Map<String, String> headers, boolean post) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.post = post;
    }

    public RequestCall connTimeOut(long millis) {
        this.connTimeOut = millis;
        return this;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    Request buildRequest() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder ub = parsed.newBuilder();
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (post) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            } else {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder rb = post ? new Request.Builder().url(parsed).post(form.build())
                : new Request.Builder().url(ub.build()).get();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                rb.header(e.getKey(), e.getValue());
            }
        }
        return rb.build();
    }

    /**
     * Sends the request on okhttp's threads; parsing runs there too, the callback on the main
     * looper.
     */
    public void execute(final Callback callback) {
        final Request request;
        try {
            request = buildRequest();
        } catch (final IllegalArgumentException e) {
            postError(callback, null, e);
            return;
        }
        OkHttpClient client = CLIENT;
        if (connTimeOut > 0) {
            client = CLIENT.clone();
            client.setConnectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        // Only parseNetworkResponse, onResponse and onError are ever called on the callback in
        // this stub, unlike okhttputils, whose call also reports onBefore before sending and
        // onAfter when it is done.
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                postError(callback, req, e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    try {
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                    postError(callback, request, new IOException("request failed, code " + response.code()));
                    return;
                }
                try {
                    final Object result = callback == null ? null : callback.parseNetworkResponse(response);
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    postError(callback, request, e);
                }
            }
        });
    }

    private static void postError(final Callback callback, final Request request, final Exception e) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }
}
