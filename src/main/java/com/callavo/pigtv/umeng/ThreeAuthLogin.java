/*
 * Starts a third-party login through the shared Umeng API and passes the platform ids and tokens
 * to the caller's callback. Each call gets its own listener, so results go to the callback of that
 * call.
 */
package com.callavo.pigtv.umeng;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 通过友盟授权微信、QQ、新浪微博，把平台给出的 openid（微博为 uid）、access_token、refresh_token
 * 交给对应平台的回调。授权出错时只提示，取消时不回调。
 */
public class ThreeAuthLogin {

    private static ThreeAuthLogin instance;

    private Activity activity;

    /**
     * The single instance keeps only the most recent activity. That activity is used for the login
     * request and for the error toast.
     */
    public static synchronized ThreeAuthLogin getInstance(Activity activity) {
        if (instance == null) {
            instance = new ThreeAuthLogin();
        }
        instance.activity = activity;
        return instance;
    }

    public void authorize(SHARE_MEDIA platform, final AuthCallback callback) {
        UMShareAPI.get(activity).doOauthVerify(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // A missing key gives null to the callback.
                String accessToken = data.get("access_token");
                String refreshToken = data.get("refresh_token");
                // Platforms other than these three finish without any callback.
                switch (platform) {
                    case WEIXIN:
                        callback.onWeixinLogin(data.get("openid"), accessToken, refreshToken);
                        break;
                    case QQ:
                        callback.onQqLogin(data.get("openid"), accessToken, refreshToken);
                        break;
                    case SINA:
                        // For Sina the uid is passed in the openId slot.
                        callback.onSinaLogin(data.get("uid"), accessToken, refreshToken);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    public interface AuthCallback {
        void onWeixinLogin(String openId, String accessToken, String refreshToken);

        void onQqLogin(String openId, String accessToken, String refreshToken);

        void onSinaLogin(String openId, String accessToken, String refreshToken);
    }
}
