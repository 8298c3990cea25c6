/*
 * Declares the single callback through which a navigator moves its indicator.
 */
package com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base;

/**
 * 标题下的指示条，跟随选中标题的左右边界
 */
public interface IPagerIndicator {
    void onPositionChanged(float left, float right);
}
