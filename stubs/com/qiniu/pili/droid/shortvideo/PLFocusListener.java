/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLFocusListener of the Qiniu short video SDK (not served by any
 * registry here): camera focus callbacks.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {
    void onManualFocusStart(boolean result);

    void onManualFocusStop(boolean result);

    void onManualFocusCancel();

    void onAutoFocusStart();

    void onAutoFocusStop();
}
