/*
 * Public static screen fields that are always rewritten together through update, so width, height,
 * density and the derived grid width and slide-in start stay consistent with each other.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸的静态缓存。类加载时按系统的 DisplayMetrics 取值，init 用当前 Context 的值刷新。
 */
public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /** 两列网格一格的宽度 */
    public static int gridWidth;
    /** 横向滑入动画的起点：屏幕右边缘 */
    public static int startPosition;

    static {
        update(Resources.getSystem().getDisplayMetrics());
    }

    public static void init(Context context) {
        if (context != null) {
            update(context.getResources().getDisplayMetrics());
        }
    }

    public static int getGridWidth(Context context) {
        // Refreshes from this context first, so an odd width such as 1081 gives a grid width of
        // 540.
        init(context);
        return gridWidth;
    }

    public static float dpToPx(float dp) {
        // Uses the cached density without rounding: 3 dp at density 2.75 is 8.25 px.
        return dp * density;
    }

    private static void update(DisplayMetrics dm) {
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        gridWidth = screenWidth / 2;
        startPosition = screenWidth;
    }
}
