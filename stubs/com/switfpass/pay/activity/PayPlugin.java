// Stand-in for the SwiftPass SDK's PayPlugin (not served), a billing service that is not rebuilt:
// no payment screen opens and nothing is paid (it answers unpaid).
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        Log.d("PayPlugin", "not paid: " + msg);
    }
}
