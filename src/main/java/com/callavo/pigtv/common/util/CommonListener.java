package com.callavo.pigtv.common.util;

/**
 * 通用回调：发送方和若干参数。
 * 实现方和调用方用了不同的方法名，这些名字依次相连：调用任何一个名字都顺着下面的链走到实现方覆写的那个方法。
 * 链的次序：onCommonEvent -> onCallback -> onEvent -> onData -> onClick2 -> handleEvent。
 */
public interface CommonListener {

    default void onCommonEvent(Object sender, Object... args) {
        onCallback(sender, args);
    }

    default void onCallback(Object sender, Object... args) {
        onEvent(sender, args);
    }

    default void onEvent(Object sender, Object... args) {
        onData(sender, args);
    }

    default void onData(Object sender, Object... args) {
        onClick2(sender, args);
    }

    default void onClick2(Object sender, Object... args) {
        handleEvent(sender, args);
    }

    default void handleEvent(Object sender, Object... args) {
    }

    // 调用方用到的名字

    default void onViewClick(Object sender, Object... args) {
        onCommonEvent(sender, args);
    }

    default void onClick(Object sender, Object... args) {
        onCommonEvent(sender, args);
    }

    default void onBannerClick(Object sender, Object... args) {
        onCommonEvent(sender, args);
    }

    default void onExchangeClick(Object sender, Object... args) {
        onCommonEvent(sender, args);
    }
}
