/*
 * Stand-in for com.tencent.rtmp.ui.TXCloudVideoView, the camera preview view of the Tencent UGC
 * recorder (not served by any registry here). A plain FrameLayout: the stand-in recorder draws no
 * camera picture into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableHardwareDecode(boolean enable) {
    }
}
