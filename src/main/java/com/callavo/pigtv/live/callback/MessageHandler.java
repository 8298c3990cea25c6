/*
 * Declares a single callback that receives an Android Message to handle.
 */
package com.callavo.pigtv.live.callback;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message msg);
}
