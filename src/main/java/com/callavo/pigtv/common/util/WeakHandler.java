/*
 * Delivers messages to a listener that it holds only weakly, so pending messages do not keep the
 * listener alive, and messages that arrive after the listener has been collected are dropped. It
 * runs on the Looper of the thread that creates it.
 */
package com.callavo.pigtv.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 通过弱引用持有回调的Handler
 * </pre>
 */
public class WeakHandler extends Handler {

    private final WeakReference<MessageListener> callbackRef;

    public WeakHandler(MessageListener callback) {
        callbackRef = new WeakReference<MessageListener>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener messageListener = callbackRef.get();
        if (messageListener != null) {
            messageListener.handleMessage(msg);
        }
    }

    public interface MessageListener {
        public void handleMessage(Message msg);
    }
}
