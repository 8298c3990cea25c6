/*
 * Drags a view by shifting its layout position by the offsets between touch points. A move shifts
 * it by the distance from the last recorded point, and lifting the finger shifts it again by the
 * distance from the touch-down point.
 */
package com.callavo.pigtv.common.listener;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.LogUtils;

/**
 * <p/>
 * Description:通用类，拖动监听。
 */
public class MoveTouchListener implements View.OnTouchListener {

    private static final String TAG = "MoveTouchListener";
    int lastX;
    int downX;
    int lastY;
    int downY;

    int screenWidth;
    int screenHeight;

    /**
     * Screen size comes from the application context's display metrics, in pixels.
     */
    public MoveTouchListener() {
        // 获取屏幕尺寸
        DisplayMetrics dm = PigTvApp.getAppContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.logInfo(TAG, "TouchListener -- onTouch");
        int ea = event.getAction();

        // Coordinates are relative to the view, truncated to whole pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (ea) {
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;

                LogUtils.logInfo(TAG, "move dx=" + dx + ",  dy=" + dy);
                v.offsetLeftAndRight(dx);
                v.offsetTopAndBottom(dy);

                break;
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                lastX = x;
                lastY = y;
                LogUtils.logInfo(TAG, "down x=" + lastX + ", y=" + lastY);
                break;
            case MotionEvent.ACTION_UP:
                int dx2 = x - downX;
                int dy2 = y - downY;
                // 设置View偏移
                v.offsetLeftAndRight(dx2);
                v.offsetTopAndBottom(dy2);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
