// Stand-in for the Qiniu Pili RTC streaming SDK's RTCVideoWindow (the SDK is not served): the remote
// user's window, hidden as the SDK keeps it till a remote user attaches (none attaches here), then shown
// or hidden on call.
package com.qiniu.pili.droid.rtcstreaming;

import android.opengl.GLSurfaceView;
import android.view.View;

public class RTCVideoWindow {
    private final View rootView;

    public RTCVideoWindow(View rootView, GLSurfaceView surfaceView) {
        this.rootView = rootView;
        rootView.setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /** Where the remote picture goes in the mixed stream; the stand-in mixes nothing. */
    public void setRelativeMixOverlayRect(float x, float y, float width, float height) {
    }
}
