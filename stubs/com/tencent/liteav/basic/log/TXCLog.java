/*
 * Stand-in for com.tencent.liteav.basic.log.TXCLog, the log helper of the Tencent UGC SDK (not
 * served by any registry here): writes to android.util.Log.
 */
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
