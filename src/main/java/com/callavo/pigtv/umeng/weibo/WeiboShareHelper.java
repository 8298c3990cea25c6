/*
 * Wraps the Sina Weibo SDK for SSO login and webpage sharing, held as one process-wide instance.
 * login builds the AuthInfo and SsoHandler on first use, or again after clearSsoHandler, and
 * starts authorization. SDK results reach the handler only when the host activity forwards them to
 * onActivityResult or onSsoResult. The handler then passes them to WeiboAuthCallback, which stores
 * the token and reports to the registered WeiboLoginCallback. shareWebpage first loads the picture
 * with Picasso and only then sends a WebpageObject message through the share API. fetchUserInfo
 * issues an asynchronous GET for user data and only logs the reply.
 */
package com.callavo.pigtv.umeng.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.umeng.share.ShareRequest;
import com.alvotro.commonlib.client.ClientHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

public class WeiboShareHelper {

    /**
     * Passed to AuthInfo as the OAuth redirect target, so it must match the redirect configured
     * for APP_KEY on the Weibo side.
     */
    public static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    private static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * Scope string handed to AuthInfo when the authorization object is built in login.
     */
    private static final String SCOPE = "all";


    /**
     * May stay null; every use in WeiboAuthCallback is null-checked, so results are then only
     * logged.
     */
    private WeiboLoginCallback callback;

    /**
     * 微博授权相关类
     */
    private AuthInfo authInfo;

    /**
     * 用于SSO登录的Handler
     */
    private SsoHandler ssoHandler;

    /**
     * Overwritten by each onComplete, even when the parsed token turns out not to be
     * session-valid.
     */
    private Oauth2AccessToken accessToken;

    private String userInfoUrl = "https://api.weibo.com/2/users/show";
    /**
     * Guards the lazy creation in login; clearSsoHandler resets it so the next login builds fresh
     * objects.
     */
    private boolean initialized = false;

    public void setCallback(WeiboLoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Holder idiom: INSTANCE is created on the first call, and class initialization makes that
     * creation happen once even across threads.
     */
    public static WeiboShareHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final WeiboShareHelper INSTANCE = new WeiboShareHelper();
    }

    /**
     * The AuthInfo and SsoHandler are bound to the activity of the first call and reused with
     * later activities until clearSsoHandler runs.
     */
    public void login(Activity activity){
        if (!this.initialized) {
            this.authInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
            this.ssoHandler = new SsoHandler(activity, authInfo);
            this.initialized = true;
        }

        LogUtils.logInfo(this, "start");
        this.ssoHandler.authorize(new WeiboAuthCallback());
    }

    /**
     * Goes to the SDK factory on every call; this class caches no share API object.
     */
    public IWeiboShareAPI createShareApi(Activity activity) {
        // 创建微博 SDK 接口实例
        return WeiboShareSDK.createWeiboAPI(activity, APP_KEY);
    }


    /**
     * Registers through a local API object that is not kept; sharing later obtains its API through
     * createShareApi.
     */
    public void registerApp(Activity activity) {
        IWeiboShareAPI mWeiboShareAPI  = WeiboShareSDK.createWeiboAPI(activity, APP_KEY);
        mWeiboShareAPI.registerApp();
    }


    public void shareWebpage(
            final Activity activity,
            final String picUrl,
            final String desUrl,
            final String title) {
        // The share request is sent only after the picture has loaded. If loading fails, no
        // request is sent and a failed ShareRequest is posted.
        Target target = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The message is built only here, because the thumbnail needs the loaded bitmap.
                LogUtils.logInfo("hehehe", "onBitmapLoaded");
                WeiboMessage weiboMessage = new WeiboMessage();     // 1. 初始化微博的分享消息

                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = Utility.generateGUID();
                mediaObject.title = title;
                // The thumbnail is forced to 50x50 with filtering, so aspect ratio is not kept; a
                // 200x100 image is squeezed to square.
                mediaObject.setThumbImage(Bitmap.createScaledBitmap(bitmap, 50, 50, true));
                mediaObject.actionUrl = desUrl;
                // The title doubles as the description; desUrl is what the share opens.
                mediaObject.description = title;
                weiboMessage.mediaObject = mediaObject;

                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();// 2. 初始化从第三方到微博的消息请求
                // The millisecond timestamp identifies this request's transaction to the SDK.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.message = weiboMessage;

                createShareApi(activity).sendRequest(activity, request);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Reports the failure for the SINA platform through the shared client's post,
                // since no Weibo request was sent.
                ClientHolder.getClient().post(new ShareRequest(ShareRequest.STATUS_FAILED, SHARE_MEDIA.SINA));
            }
        };

        Picasso.with(activity)
                .load(picUrl)
                .into(target);
    }


    /**
     * 检测微博客户端是否安装
     */
    public boolean isWeiboInstalled(Activity activity) {
        return createShareApi(activity).isWeiboAppInstalled();
    }


    public void onDestroy() {
    }

    /**
     * Does nothing when login has never run or clearSsoHandler has dropped the handler; otherwise
     * the SDK routes the result to WeiboAuthCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.ssoHandler != null) {
            this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void onStop() {
    }



    /**
     * The GET carries access_token and uid; the reply arrives asynchronously in handleResponse,
     * which only logs it, so the caller gets no data from it.
     */
    public Map<String, String> fetchUserInfo(final String accessToken, final String uid) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String)o);
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void handleResponse(String response) {
                LogUtils.logInfo(WeiboShareHelper.this, "返回数据： "+response);
            }
        };

        GetBuilder builder = new GetBuilder();
        Map<String, String> userInfo = new HashMap<>();
        builder.url(userInfoUrl)
                .addParams("access_token", accessToken)
                .addParams("uid", uid)
                .build()
                .execute(callback);

        return null;
    }

    /**
     * Same forwarding as onActivityResult, offered under a second name.
     */
    public void onSsoResult(int requestCode, int resultCode, Intent data) {
        if (this.ssoHandler != null) {
            this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * After this, both result forwarders are no-ops until the next login rebuilds the handler with
     * the then-current activity.
     */
    public void clearSsoHandler() {
        this.ssoHandler = null;
        // 下次登录时重新创建授权对象
        this.initialized = false;
    }

    // 处理微博授权结果
    class WeiboAuthCallback implements WeiboAuthListener {

        /**
         * A result counts as success only when the token parsed from the bundle is session-valid;
         * otherwise the returned code is logged and failure is reported.
         */
        @Override
        public void onComplete(Bundle values) {
            LogUtils.logInfo(WeiboShareHelper.this, "onComplete");
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                if (callback != null) {
                    callback.onSuccess(accessToken);
                }
            } else {
                String code = values.getString("code");
                LogUtils.logInfo(WeiboShareHelper.this, "code:"+code);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

        @Override
        public void onCancel() {
            LogUtils.logInfo(WeiboShareHelper.this, "onCancel");

            if (callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtils.logInfo(WeiboShareHelper.this, "onWeiboException");

            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Receives the outcome of login; onSuccess gets the parsed, session-valid token.
     */
    public interface WeiboLoginCallback {
        void onSuccess(Oauth2AccessToken accessToken);
        void onFailure();
    }
}
