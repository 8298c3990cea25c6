package com.callavo.pigtv.shortvideo.view.txugc;

/**
 * FrameExtractor 的回调，在主线程调用；按需覆盖
 */
public interface FrameExtractCallback {

    /**
     * 每取出一帧（已放入 ThumbnailManager）调用一次
     */
    default void onFrameExtracted() {
    }

    /**
     * 全部取完
     */
    default void onExtractFinished() {
    }

    /**
     * 全部取完
     */
    default void onExtractComplete() {
    }

    /**
     * 视频无法读取
     */
    default void onExtractError() {
    }
}
