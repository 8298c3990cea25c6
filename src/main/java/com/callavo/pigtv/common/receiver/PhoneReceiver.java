/*
 * Tracks incoming phone calls and posts LiveCounter events on the client bus: 2 when a ringing
 * call is answered and 0 when it ends. The broadcast action decides what happens: an outgoing-call
 * broadcast clears the flag, screen on and off broadcasts are ignored, and any other action
 * attaches the shared static listener to the telephony service for call-state changes. Because the
 * flag is only set on ringing, an outgoing call never posts either event.
 */
package com.callavo.pigtv.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.event.LiveCounter;

public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Static because the system may create a new receiver per broadcast and the flag must outlive
     * one instance. Set on ringing, cleared by an outgoing call or when the call ends.
     */
    private static boolean callInProgress = false;
    static final PhoneStateListener stateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only calls that begin with ringing are tracked; offhook without a prior ringing
            // state is an outgoing call and is skipped.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 来电
                    callInProgress = true;
                    Log.i("PhoneReceiver", "CALL IN RINGING :" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接电
                    if (callInProgress) {
                        Log.i("PhoneReceiver", "CALL IN ACCEPT :" + incomingNumber);
                        ClientHolder.getClient().post(new LiveCounter(2));
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 挂电
                    if (callInProgress) {
                        callInProgress = false;
                        Log.i("PhoneReceiver", "CALL IDLE");
                        ClientHolder.getClient().post(new LiveCounter(0));
                    }
                    break;
                default:
                    // Any state other than the three handled ones removes this listener from the
                    // client bus.
                    ClientHolder.getClient().unregister(this);
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver stays on the client bus only while a single broadcast is being handled.
        ClientHolder.getClient().register(this);
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            callInProgress = false;
            String phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.d("PhoneReceiver", "phoneNum: " + (phoneNum));
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        ClientHolder.getClient().unregister(this);
    }
}
