/*
 * Declares UI callbacks for PK end, start or stop status changes, countdown seconds and the final
 * result.
 */
package com.callavo.pigtv.live.callback;

import com.callavo.pigtv.bean.pk.PKResult;

/**
 * 关于PK的UI回调
 */

public interface PkCallback {

    void onPkEnd();

    void onPkStatusChanged(boolean isStart);

    void onCountdown(int countdownTimeSeconds);

    void onPkResult(PKResult bean);
}
