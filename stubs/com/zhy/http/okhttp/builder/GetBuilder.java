/*
 * Stand-in for com.zhy.http.okhttp.builder.GetBuilder of the okhttputils HTTP helper (not
 * served): collects the url, query parameters and headers of a GET request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder {
    String url;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /**
     * The same as params(Map): the callers use both names.
     */
    public GetBuilder addParams(Map<String, String> params) {
        return params(params);
    }

    public GetBuilder addHeader(String key, String val) {
        headers.put(key, val);
        return this;
    }

    public GetBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /**
     * The value given to a query parameter so far, or null.
     */
    public String getValue(String key) {
        return params.get(key);
    }

    public RequestCall build() {
        return new RequestCall(url, new LinkedHashMap<>(params), new LinkedHashMap<>(headers));
    }
}
