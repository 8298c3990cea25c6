/*
 * Wraps one process-wide LocalBroadcastManager so app code can register receivers and send intents
 * that stay inside this app's process. The single instance is built lazily from the application
 * context, so it outlives any activity.
 */
package com.callavo.pigtv.shortvideo.independentmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.callavo.pigtv.app.PigTvApp;

/**
 * 应用内广播的收发，交给 LocalBroadcastManager
 */
public class Dispatcher {

    private static Dispatcher instance;

    private final LocalBroadcastManager manager;

    private Dispatcher() {
        manager = LocalBroadcastManager.getInstance(PigTvApp.getAppContext());
    }

    /**
     * Synchronized so two threads calling it for the first time at once can't build two instances.
     */
    public static synchronized Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public void send(Intent intent) {
        manager.sendBroadcast(intent);
    }
}
