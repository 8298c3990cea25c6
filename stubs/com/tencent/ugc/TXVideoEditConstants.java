/*
 * Stand-in for com.tencent.ugc.TXVideoEditConstants of the Tencent UGC SDK (not served by any
 * registry here): the editor's parameter and result types.
 */
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXVideoInfo {
        /** In milliseconds. */
        public long duration;
        public int width;
        public int height;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
