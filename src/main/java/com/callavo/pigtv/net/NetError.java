/*
 * Maps a failed HTTP request to one of three toast messages shown with the application context. A
 * lazily created shared instance holds a prebuilt comparison string: an unresolved-host sentence
 * for a fixed host name, followed by the device's local IP. handleError shows the offline toast
 * when there is no connection; otherwise it compares the exception message with that string to
 * choose between the timeout toast and the server-error toast.
 */
package com.callavo.pigtv.net;

import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.IpAddressUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.NetworkUtils;

public class NetError {

    private static NetError mInstance;
    private static final String TAG = NetError.class.getSimpleName();

    private String error = "Unable to resolve host \"%s\": No address associated with hostname";

    public NetError() {
        // The %s placeholder takes the host name, then the client IP text is appended after the
        // sentence. getLocalIp is read once, when the instance is built.
        error = String.format(error, "api.live.example");
        error = error+"=== client ip : "+ IpAddressUtils.getLocalIp();
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static NetError getInstance() {
        if (mInstance == null) {
            mInstance = new NetError();
        }
        return mInstance;
    }

    public void handleError(Request request, Exception e) {

        // Logs the current Wi-Fi SSID before deciding which toast to show.
        LogUtils.logInfo(TAG, "ss " + NetworkUtils.getWifiSsid());

        if (!NetworkUtils.isNetworkConnected()) {
            Toast.makeText(PigTvApp.getAppContext(), R.string.net_is_not_ok, Toast.LENGTH_SHORT).show();
        } else {
            String str = e.getMessage();
            // A null or empty exception message shows no toast at all.
            if (!(TextUtils.isEmpty(str))) {
                // Uses exact string equality, so only a message identical to the full built
                // string, IP suffix included, selects net_timeout; any other non-empty text
                // selects sever_is_not_ok.
                if (error.equals(str)) {
                    Toast.makeText(PigTvApp.getAppContext(), R.string.net_timeout, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(PigTvApp.getAppContext(), R.string.sever_is_not_ok, Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        }
    }
}
