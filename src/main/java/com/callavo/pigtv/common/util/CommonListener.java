/*
 * One-method callback; args is varargs and may be empty, and each caller decides what the
 * arguments mean.
 */
package com.callavo.pigtv.common.util;

/**
 * 通用回调：发送方和若干参数。
 */
public interface CommonListener {

    void onEvent(Object sender, Object... args);
}
