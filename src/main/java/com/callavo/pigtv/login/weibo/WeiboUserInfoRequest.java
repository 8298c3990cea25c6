/*
 * Fetches a Weibo user's profile by uid with an HTTP GET built by the OkHttp utils GetBuilder,
 * sending the app key as source, the token and the uid as query parameters. The raw response body
 * goes to the listener's onComplete(), and any request error goes to onWeiboException().
 */
package com.callavo.pigtv.login.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 用微博授权的 token 读取微博用户信息（users/show），原样交给监听。
 */
public class WeiboUserInfoRequest {

    private static final String USER_INFO_URL = "https://api.weibo.com/2/users/show.json";

    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public WeiboUserInfoRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    public void requestUserInfo(long uid, final RequestListener listener) {
        new GetBuilder().url(USER_INFO_URL)
                .addParams("source", appKey)
                .addParams("access_token", accessToken.getToken())
                .addParams("uid", String.valueOf(uid))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        listener.onComplete(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Only the message of the original exception is passed on, not its type or
                        // stack trace.
                        listener.onWeiboException(new WeiboException(e.getMessage()));
                    }
                });
    }
}
