/*
 * Stand-in for com.zhy.http.okhttp.builder.PostFormBuilder of the okhttputils HTTP helper (not
 * served): the same url, parameters and headers as GetBuilder, sent as a POST form body.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;

public class PostFormBuilder extends GetBuilder {
    @Override
    public RequestCall build() {
        return new RequestCall(url, new LinkedHashMap<>(params), new LinkedHashMap<>(headers), true);
    }
}
