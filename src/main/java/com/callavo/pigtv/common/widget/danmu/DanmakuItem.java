/*
 * Because doDraw both paints and advances, calling it more than once per frame moves the item
 * faster.
 */
package com.callavo.pigtv.common.widget.danmu;

import android.graphics.Canvas;

/**
 * DanmakuView 中横向飘过的一条弹幕
 */
public interface DanmakuItem {

    /**
     * 画在当前位置并前进一步
     */
    void doDraw(Canvas canvas);

    void setStartPosition(int x, int y);

    /**
     * 已完全移出左边界
     */
    boolean isOut();

    /**
     * 在同一行里会追上 other
     */
    boolean willHit(DanmakuItem other);
}
