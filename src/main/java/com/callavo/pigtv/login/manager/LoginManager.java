/*
 * Runs Weibo SSO login. login() puts a callback on the shared WeiboShareHelper and starts
 * authorization, and the host activity must pass its results through onActivityResult() for the
 * helper to finish. On success the token is saved before authCallback hears of it, and on failure
 * authCallback.cancel() is called. release() drops the callback and the SSO handler when the page
 * leaves.
 */
package com.callavo.pigtv.login.manager;

import android.app.Activity;
import android.content.Intent;

import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.umeng.weibo.WeiboShareHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博授权登录：经 WeiboShareHelper 做 SSO 授权，保存授权得到的 token，并把结果交给当前的授权回调。
 */
public class LoginManager {

    private static LoginManager instance;

    private WeiboAuthCallback authCallback;

    /**
     * Created lazily on first use; synchronized so two threads cannot build two instances.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setAuthCallback(WeiboAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public void login(Activity activity) {
        WeiboShareHelper helper = WeiboShareHelper.getInstance();
        helper.setCallback(new WeiboShareHelper.WeiboLoginCallback() {
            @Override
            public void onSuccess(Oauth2AccessToken accessToken) {
                // The token is saved before the callback runs, so a listener that reads the stored
                // token sees the new one.
                ConfigSpHelper.getInstance().saveSinaToken(accessToken);
                // authCallback is read when the result arrives, not when login() ran, so a
                // callback replaced or released in between gets the result or nothing.
                if (authCallback != null) {
                    authCallback.onComplete(accessToken);
                }
            }

            @Override
            public void onFailure() {
                if (authCallback != null) {
                    authCallback.cancel();
                }
            }
        });
        helper.login(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WeiboShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 服务器登录结束后调用，下次授权重新创建授权对象
     */
    public void finishLogin() {
        WeiboShareHelper.getInstance().clearSsoHandler();
    }

    /**
     * 页面退出时放开授权回调
     */
    public void release() {
        authCallback = null;
        finishLogin();
    }

    /**
     * 退出微博登录：清除保存的 token
     */
    public void logout() {
        // Only the stored token is cleared; the SSO handler and any callback stay as they are.
        ConfigSpHelper.getInstance().clearSinaToken();
    }

    public interface WeiboAuthCallback {
        void onComplete(Oauth2AccessToken accessToken);

        void cancel();
    }
}
