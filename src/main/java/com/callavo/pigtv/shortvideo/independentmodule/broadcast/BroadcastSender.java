/*
 * Turns an action, an int type and optional extras into an Intent handed to the Dispatcher, and
 * builds receivers that read those values back for an ActionListener; both sides rely on the
 * "action" and "type" extra keys written in sendWithBundle.
 */
package com.callavo.pigtv.shortvideo.independentmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BroadcastSender {

    private Dispatcher dispatcher = null;
    /**
     * Evaluates to 1048581; used when no type is given and as the fallback when a received Intent
     * has no "type" extra.
     */
    public static final int DEFAULT_TYPE = 1 << 20 | 5;

    public BroadcastSender() {
        dispatcher = Dispatcher.getInstance();
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (dispatcher != null) {
            dispatcher.register(receiver, filter);
        }
    }

    public void unregister(BroadcastReceiver receiver) {
        dispatcher.unregister(receiver);
    }

    public BroadcastReceiver createReceiver(final ActionListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    String action = intent.getStringExtra("action");
                    int type = intent.getIntExtra("type", DEFAULT_TYPE);
                    // The bundle passed on is the Intent's full extras, so it also holds the
                    // "action" and "type" entries.
                    listener.onAction(action, type, intent.getExtras());
                }
            }
        };
    }

    public void sendWithBundle(String action, int type, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(action);

        if (extras != null) {
            intent.putExtras(extras);
        }

        // Written after the caller's extras, so a caller key named "action" or "type" is
        // overwritten.
        intent.putExtra("action", action);
        intent.putExtra("type", type);
        dispatcher.send(intent);
    }

    public void sendWithType(String action, int type) {
        sendWithBundle(action, type, null);
    }


    public interface ActionListener {
        void onAction(String action, int type, Bundle exras);
    }
}
