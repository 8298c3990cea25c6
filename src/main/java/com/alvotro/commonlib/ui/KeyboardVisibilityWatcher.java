/*
 * Registers a global-layout listener on the activity's content view to decide whether the soft
 * keyboard is open. At most once every 300 ms, it compares the window's visible height with the
 * root view's height. The result is stored in keyboardOpen. attach returns nothing, so the watcher
 * stays reachable only through the registered listener.
 */
package com.alvotro.commonlib.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Activity中的实现
 * KeyboardVisibilityWatcher.attach(this);
 *
 * Fragment中的实现
 * KeyboardVisibilityWatcher.attach(getActivity());
 */
public class KeyboardVisibilityWatcher {

    private int lastHeight;
    private boolean keyboardOpen = false;

    private KeyboardVisibilityWatcher(Activity activity) {
        // Needs the activity's content to be set already, with a FrameLayout holding at least one
        // child, or the cast or the next calls fail.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        final ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                long now = System.currentTimeMillis();
                long MIN_SCAN_INTERVAL = 300;
                // Layout passes less than 300 ms after the last check are skipped, so a change in
                // that window is seen only on a later layout.
                if (now - lastChecked >= MIN_SCAN_INTERVAL) {
                    lastChecked = now;
                    boolean newOpen = isKeyboardVisible();
                    if (keyboardOpen != newOpen) {
                        keyboardOpen = newOpen;
                    }
                }
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private long lastChecked = 0;
    private FrameLayout.LayoutParams contentLayoutParams;
    private View contentView;

    public static void attach(Activity activity) {
        new KeyboardVisibilityWatcher(activity);
    }


    private boolean isKeyboardVisible() {
        boolean result = keyboardOpen;
        int heightDiff = 0;
        int currentHeight = measureVisibleHeight();
        // Recomputes only when the visible height has changed; otherwise the previous state is
        // kept.
        if (currentHeight != lastHeight) {
            lastHeight = currentHeight;
            int screenHeight = contentView.getRootView().getHeight();
            heightDiff = screenHeight - currentHeight;
            // The keyboard counts as open when over a quarter of the screen is hidden: with a
            // 1920px root and 1100px visible, the difference of 820 exceeds 480.
            result = heightDiff > (screenHeight / 4);
        }
        return result;
    }

    private int measureVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

}
