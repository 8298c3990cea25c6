/*
 * Static helpers that add full-size overlay views to an activity's window manager and read display
 * sizes. The three add methods share one setup: the context is cast to Activity, the view gets
 * match-parent layout params, and a non-focusable, not-fullscreen window is added. They differ in
 * gravity and in what a tap on the overlay does. The size helpers read the default display, and
 * getVisibleHeight subtracts the top of the visible frame from its height.
 */
package com.callavo.pigtv.shortvideo.independentmodule.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.callavo.pigtv.live.view.LiveRoomActivity;

public class WindowUtils {

    // 添加一个屏幕中央的覆盖层, 居中布局
    public static void addCenteredOverlay(Context ctx, View overlay) {
        // ctx must be an Activity; any other Context throws ClassCastException here.
        Activity parentActivity = (Activity) ctx;
        WindowManager windowManager = parentActivity.getWindowManager();
        LayoutParams overlayParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        overlay.setLayoutParams(overlayParams);

        // A default WindowManager.LayoutParams describes a match-parent application window.
        LayoutParams params = new LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        // Only this second format assignment takes effect, so the window uses RGBA_8888.
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;

        // FLAG_NOT_FOCUSABLE leaves key input with the window below, and FLAG_FORCE_NOT_FULLSCREEN
        // forces the status bar to show.
        params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        windowManager.addView(overlay, params);

        // A tap only changes the overlay's visibility to GONE.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Same setup as addCenteredOverlay but with no gravity, so the window keeps the default
     * placement.
     */
    public static void addOverlay(Context ctx, View overlay) {
        Activity parentActivity = (Activity) ctx;
        WindowManager windowManager = parentActivity.getWindowManager();
        LayoutParams overlayParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        overlay.setLayoutParams(overlayParams);

        LayoutParams params = new LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.format = PixelFormat.RGBA_8888;

        params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        windowManager.addView(overlay, params);

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay.setVisibility(View.GONE);
            }
        });
    }

    // 添加一个居中的悬浮窗, 点击背景时先由first切换到second, 再次点击则关闭并回调
    public static void addToggleOverlay(final Context ctx,
                                        final View overlay,
                                        final View first,
                                        final View second,
                                        final DismissCallback callback) {
        Activity parentActivity = (Activity) ctx;
        WindowManager windowManager = parentActivity.getWindowManager();
        LayoutParams overlayParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        overlay.setLayoutParams(overlayParams);

        LayoutParams params = new LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;

        params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        windowManager.addView(overlay, params);

        // Each tap reads first's visibility at that moment. If first is visible, it is swapped for
        // second; otherwise the overlay hides and the callback runs if one was given. A caller
        // whose first view starts hidden gets the dismissal on the first tap.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(first.getVisibility() == View.VISIBLE) {
                    first.setVisibility(View.GONE);
                    second.setVisibility(View.VISIBLE);
                } else {
                    overlay.setVisibility(View.GONE);
                    if(callback != null) {
                        callback.onDismiss();
                    }
                }
            }
        });
    }

    /**
     * Called after the toggle overlay hides itself.
     */
    public interface DismissCallback {
        public void onDismiss();
    }

    /**
     * 获取设备的宽度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context)
    {
        // Returns the default display's width in pixels, read through the deprecated
        // Display.getWidth.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getVisibleHeight(Context context) {
        //获取状态栏高度
        Rect frame = new Rect();
        ((LiveRoomActivity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is taken as the status bar height. The context must be
            // a LiveRoomActivity, or the cast above throws ClassCastException.
            int statusBarHeight = frame.top;
        Log.i("2222","statusBarHeight:"+statusBarHeight);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1920 px display with a frame top of 72 returns 1848.
        return wm.getDefaultDisplay().getHeight()-statusBarHeight;
    }

}
