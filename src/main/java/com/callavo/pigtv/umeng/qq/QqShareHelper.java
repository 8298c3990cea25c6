/*
 * Runs the QQ login through the Tencent SDK with one shared listener. That listener turns the SDK
 * result into success or failure on whichever callback was set last. Call setAuthCallback before
 * login, and forward onActivityResult from the host activity.
 */
package com.callavo.pigtv.umeng.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 授权登录：结果（access_token 和 openid）交给当前的授权回调。
 */
public class QqShareHelper {

    public static final String APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static QqShareHelper instance;

    /**
     * Created once, lazily, with the application context, and reused for every login and logout.
     */
    private Tencent tencent;
    /**
     * Only one callback is held at a time, and release() clears it. Results that arrive while it
     * is null are dropped.
     */
    private QqAuthCallback authCallback;

    public static synchronized QqShareHelper getInstance() {
        if (instance == null) {
            instance = new QqShareHelper();
        }
        return instance;
    }

    public void setAuthCallback(QqAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public void createTencent(Context context) {
        if (tencent == null) {
            tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
        }
    }

    public void login(Activity activity) {
        createTencent(activity);
        // Creates the SDK instance if needed. The result comes back through the shared listener.
        tencent.login(activity, "all", listener);
    }

    public IUiListener getListener() {
        return listener;
    }

    /**
     * QQ 授权页面的结果（请求码 11101、10102）交给授权监听
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the QQ result back to the SDK with the shared listener so the listener can
        // receive it.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    public void logout(Context context) {
        if (tencent != null) {
            tencent.logout(context);
        }
    }

    /**
     * Checks for the QQ package only; it returns false when the package is not found.
     */
    public boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 页面退出时放开授权回调
     */
    public void release() {
        authCallback = null;
    }

    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (authCallback == null) {
                return;
            }
            // A response that is not a JSONObject is treated as empty and ends up as a failure.
            JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
            String accessToken = json.optString("access_token");
            String openId = json.optString("openid");
            // Both the token and the openid must be non-empty for success.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                authCallback.onAuthFail();
            } else {
                // On success errorMsg is always null.
                authCallback.onAuthSuccess(accessToken, openId, null);
            }
        }

        @Override
        public void onError(UiError error) {
            if (authCallback != null) {
                authCallback.onAuthFail();
            }
        }

        @Override
        public void onCancel() {
            // A cancel is reported the same way as an error.
            if (authCallback != null) {
                authCallback.onAuthFail();
            }
        }
    };

    public interface QqAuthCallback {
        void onAuthSuccess(String accessToken, String openId, String errorMsg);

        void onAuthFail();
    }
}
