/*
 * Static recording settings: two mutable duration limits and constant tables read by index.
 * Bitrates run from 500 kbps to 2 Mbps in six steps, as many as the preview levels. Speed index 3
 * is 1.0, normal speed, with slower rates below it and faster rates above.
 */
package com.callavo.pigtv.shortvideo.config;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

/**
 * 短视频录制配置：录制时长，以及录制界面按等级取用的各项参数
 */
public class RecordConfig {

    /**
     * 短视频最短、最长录制时长（毫秒）；BaseConfRequest 用服务器下发的配置覆盖
     */
    public static int videoMin = 10 * 1000;
    /**
     * Because these are plain mutable statics, a recording screen gets whatever values were last
     * written when it reads them.
     */
    public static int videoMax = 30 * 1000;

    /**
     * Index 0 is 16:9 and index 1 is 4:3.
     */
    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] PREVIEW_SIZE_RATIO_ARRAY = {
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_16_9,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3
    };

    /**
     * Six preview levels, from 240p at index 0 to 1080p at index 5.
     */
    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] PREVIEW_SIZE_LEVEL_ARRAY = {
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_240P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_360P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_480P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_960P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_1080P
    };

    /**
     * values() returns a new array of every constant in declaration order, so the library sets its
     * length.
     */
    public static final PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[] ENCODING_SIZE_LEVEL_ARRAY =
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.values();

    // 编码码率（bps）
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
            500 * 1000,
            800 * 1000,
            1000 * 1000,
            1200 * 1000,
            1600 * 1000,
            2000 * 1000
    };

    // 录制速度：慢放到快放
    public static final double[] RECORD_SPEED_ARRAY = {
            0.333, 0.5, 0.75, 1.0, 1.5, 2.0, 3.0
    };
}
