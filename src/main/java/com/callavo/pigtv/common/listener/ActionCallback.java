package com.callavo.pigtv.common.listener;

/**
 * <p/>
 * Description: 动作回调
 */
public interface ActionCallback {

    /**
     * 当执行某个动作后的回调
     */
    void onAction();
}
