/*
 * Stand-in for com.tencent.ugc.TXRecordCommon of the Tencent UGC SDK (not served by any registry
 * here): the recorder's settings, result and listener types.
 */
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    /** Event sent through onRecordEvent when a recorded part has been closed. */
    public static final int EVT_ID_PAUSE = 1;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXUGCCustomConfig {
        public int videoResolution;
        public int minDuration;
        public int maxDuration;
        public int videoBitrate;
        public int videoGop;
        public int videoFps;
        public boolean isFront;
        public boolean needEdit;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
