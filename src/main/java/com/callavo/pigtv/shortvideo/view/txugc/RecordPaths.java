/*
 * Fixed locations under the mediaBox folder in external storage for recordings, covers, trimmed
 * imports, downloaded music and downloaded videos, plus a holder for default beauty settings.
 */
package com.callavo.pigtv.shortvideo.view.txugc;

import android.os.Environment;

/**
 * 短视频文件的保存位置，以及录制用的美颜参数
 */
public class RecordPaths {

    /**
     * Computed once when the class loads.
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/mediaBox";

    // 录制的视频
    public static final String RECORD_DIR = ROOT_DIR + "/record";
    // 录制视频的封面
    public static final String COVER_DIR = ROOT_DIR + "/cover";
    // 导入裁剪后的视频
    public static final String OUTPUT_DIR = ROOT_DIR + "/output";
    // 编辑后的视频，以 / 结尾
    public static final String recordDir = RECORD_DIR + "/";
    // 下载的配乐
    public static final String musicDir = ROOT_DIR + "/music";
    // 下载的视频
    public static final String videoDir = ROOT_DIR + "/Download";

    /**
     * 美颜参数，各级别取 0~9
     */
    public static class BeautyParams {
        public int beautyStyle = 0;
        public int beautyLevel = 4;
        public int whiteningLevel = 1;
        public int ruddyLevel = 0;
    }
}
