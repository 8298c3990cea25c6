// Stand-in for the QQ SDK's Tencent (not served): a plain stand-in for QQ sign-in, which is not
// rebuilt. No QQ client is reached: login completes (posted, as a client's answer comes later) with an
// openid of the stand-in's own making, the same for one device, and a new access token; an answer that
// comes back in an activity result (access_token and openid extras) is handed to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final Intent answer = new Intent()
                .putExtra("openid", UUID.nameUUIDFromBytes(("QQ/" + device).getBytes(StandardCharsets.UTF_8)).toString())
                .putExtra("access_token", UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onActivityResultData(0, Activity.RESULT_OK, answer, listener);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        // no QQ session is ever opened here
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("access_token")) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("access_token", data.getStringExtra("access_token"));
            response.put("openid", data.getStringExtra("openid"));
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
        return true;
    }
}
