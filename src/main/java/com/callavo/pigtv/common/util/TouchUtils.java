/*
 * Compares the event's raw screen coordinates with the view's on-screen box, with left and top
 * inclusive and right and bottom exclusive: a view at x 100 with width 50 accepts raw x from 100
 * up to but not including 150.
 */
package com.callavo.pigtv.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 判断触摸点是否落在某个 View 的屏幕区域内
 */
public class TouchUtils {

    public static boolean isTouchInside(MotionEvent ev, View view) {
        if (view == null || ev == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
