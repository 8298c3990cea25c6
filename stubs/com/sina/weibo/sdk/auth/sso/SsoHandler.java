// Stand-in for the Weibo SDK's SsoHandler (not served): a plain stand-in for Weibo sign-in, which is
// not rebuilt. No Weibo client is reached: authorize completes (posted, as a client's answer comes
// later) with a uid of the stand-in's own making, the same for one device, and a new access token; an
// answer that comes back in an activity result's extras is handed to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SsoHandler {
    private final Activity activity;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final Intent answer = new Intent()
                .putExtra("uid", UUID.nameUUIDFromBytes(("SINA/" + device).getBytes(StandardCharsets.UTF_8)).toString())
                .putExtra("access_token", UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                authorizeCallBack(0, Activity.RESULT_OK, answer);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
