// Stand-in for the QQ SDK's Tencent (not served): a plain stand-in for QQ sign-in. No QQ client
// can be reached here, so login ends in onError (posted, as a client's answer comes later); an answer that comes back in an activity result
// (access_token and openid extras) is handed to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "no QQ client"));
            }
        });
        return -1;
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
