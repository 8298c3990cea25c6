// Stand-in for the Qiniu Pili RTC streaming SDK's RTCConferenceOptions (the SDK is not served): it
// gives the encoding size for the chosen level and ratio; the other settings are taken and not used.
package com.qiniu.pili.droid.rtcstreaming;

public class RTCConferenceOptions {

    public enum VIDEO_ENCODING_SIZE_RATIO { RATIO_4_3, RATIO_16_9 }

    /** Encoding heights by size level. */
    private static final int[] HEIGHTS = {240, 368, 480, 544, 720};

    private VIDEO_ENCODING_SIZE_RATIO sizeRatio = VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9;
    private int sizeLevel;

    public void setReconnectTimes(int times) {
    }

    public void setVideoEncodingSizeRatio(VIDEO_ENCODING_SIZE_RATIO ratio) {
        sizeRatio = ratio;
    }

    public void setVideoEncodingSizeLevel(int level) {
        sizeLevel = Math.max(0, Math.min(HEIGHTS.length - 1, level));
    }

    public void setVideoBitrateRange(int min, int max) {
    }

    public void setVideoEncodingFps(int fps) {
    }

    public int getVideoEncodingHeight() {
        return HEIGHTS[sizeLevel];
    }

    public int getVideoEncodingWidth() {
        int height = getVideoEncodingHeight();
        return sizeRatio == VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9 ? height * 16 / 9 : height * 4 / 3;
    }
}
