/*
 * A mutable pair of public float coordinates, x and y, for one point.
 */
package com.callavo.pigtv.common.widget.loading;

/**
 * 圆周上一点的坐标
 */
public class SpinnerOffset {
    public float x;
    public float y;

    public SpinnerOffset(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
