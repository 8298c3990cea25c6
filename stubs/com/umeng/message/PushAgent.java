// Stand-in for Umeng push's PushAgent (not served): a plain stand-in that lets the code run.
// No push channel is opened here.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start");
    }
}
