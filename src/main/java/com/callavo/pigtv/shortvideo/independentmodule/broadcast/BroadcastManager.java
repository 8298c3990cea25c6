/*
 * Lazily created singleton owning one BroadcastSender; its send methods delegate to
 * sendWithBundle, filling in DEFAULT_TYPE and null extras when the caller leaves them out.
 */
package com.callavo.pigtv.shortvideo.independentmodule.broadcast;

import android.os.Bundle;

public class BroadcastManager {
    private static BroadcastManager instance = null;
    private BroadcastSender sender = null;

    private BroadcastManager() {
        if (sender == null) {
            sender = new BroadcastSender();
        }
    }

    public static void init() {
        if (instance == null) {
            instance = new BroadcastManager();
        }
    }

    /**
     * Returns null until init() has run; BaseReceiver's constructor calls init(), so a sender
     * should call it first if no receiver has been built yet.
     */
    public static BroadcastManager getInstance() {
        return instance;
    }

    public BroadcastSender getSender() {
        return sender;
    }

    public void sendWithType(String action, int type, Bundle extras) {
        sender.sendWithBundle(action, type, extras);
    }

    public void sendWithExtras(String action, Bundle extras) {
        sender.sendWithBundle(action, BroadcastSender.DEFAULT_TYPE, extras);
    }

    public void sendAction(String action) {
        sendWithType(action, BroadcastSender.DEFAULT_TYPE, null);
    }
}
