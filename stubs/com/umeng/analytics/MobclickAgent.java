// Stand-in for Umeng analytics' MobclickAgent (not served): a plain stand-in that lets the code run.
// Events and sessions are only written to the log; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }

    public static void onProfileSignIn(String uid) {
        Log.d(TAG, "sign in " + uid);
    }

    public static void onProfileSignIn(String provider, String uid) {
        Log.d(TAG, "sign in " + provider + " " + uid);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "sign off");
    }
}
