// Stand-in for TalkingData's TCAgent (not served): a plain stand-in that lets the code run.
// Events are only written to the log; nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label, Map<String, String> data) {
        Log.d("TCAgent", "event " + eventId + " " + label + " " + data);
    }
}
