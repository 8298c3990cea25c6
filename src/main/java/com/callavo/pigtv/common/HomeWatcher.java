/*
 * Watches the system close-dialogs broadcast to tell when the user presses Home or opens recent
 * apps, and forwards each to an OnHomePressListener. startWatch registers the inner receiver on
 * the given context and stopWatch unregisters it, so the two calls must be paired on the same
 * context. The listener is read on every broadcast, so it can be set or replaced at any time.
 */
package com.callavo.pigtv.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeWatcher {
    static final String TAG = "HomeWatcher";
    private Context context;
    private IntentFilter filter;
    private OnHomePressListener listener;
    private InnerReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
        this.receiver = new InnerReceiver();
        // Matches only ACTION_CLOSE_SYSTEM_DIALOGS, whose "reason" extra says which system key was
        // used.
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressListener(OnHomePressListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (this.receiver != null) {
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    /**
     * Must follow startWatch; Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered.
     */
    public void stopWatch() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
    }

    class InnerReceiver extends BroadcastReceiver {
        final String GLOBAL_ACTIONS = "globalactions";
        final String HOME_KEY = "homekey";
        final String REASON = "reason";
        final String RECENTAPPS = "recentapps";

        InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(REASON);
                // Broadcasts with no reason, or with a reason other than homekey or recentapps,
                // reach no listener method.
                if (reason != null) {
                    Log.i(TAG, new StringBuilder().append("action:").append(action).append(",reason:").append(reason).toString());
                    if (listener != null) {
                        if (reason.equals(HOME_KEY)) {
                            listener.onHomePressed();
                        } else if (reason.equals(RECENTAPPS)) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }

    public interface OnHomePressListener {
        public void onHomePressed();

        public void onRecentAppsPressed();
    }
}
