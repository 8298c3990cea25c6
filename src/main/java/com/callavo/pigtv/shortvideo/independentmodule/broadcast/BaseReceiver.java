/*
 * Base for listeners that, once a subclass makes shouldRegister() return true, get a receiver
 * built around themselves and registered through the shared BroadcastSender with the actions added
 * in configureFilter(); incoming broadcasts then reach onAction(). Otherwise receiver stays null.
 */
package com.callavo.pigtv.shortvideo.independentmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class BaseReceiver implements BroadcastSender.ActionListener {

    public BroadcastReceiver receiver;

    public BaseReceiver() {
        BroadcastManager.init();
        // Both hooks run from this constructor, before any subclass field initializers, so their
        // overrides must not depend on subclass fields.
        if (shouldRegister()) {
            receiver = getSender().createReceiver(this);

            IntentFilter filter = new IntentFilter();
            configureFilter(filter);
            getSender().register(receiver, filter);
        }
    }

    private BroadcastSender getSender() {
        return BroadcastManager.getInstance().getSender();
    }

    public void configureFilter(IntentFilter filter) {
    }

    public boolean shouldRegister() {
        return false;
    }

    public abstract void onReady();

    @Override
    public void onAction(String action, int type, Bundle extras) {
    }
}
