/*
 * A RelativeLayout whose touch interception is decided by an outside listener when one is set, and
 * by the normal RelativeLayout behavior otherwise.
 */
package com.callavo.pigtv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchLayout extends RelativeLayout {

    private OnInterceptTouchListener touchListener;

    public InterceptTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A true result makes this layout take over the rest of the gesture, and its children
        // receive ACTION_CANCEL; false lets events keep flowing to them.
        return touchListener == null ? super.onInterceptTouchEvent(ev) : touchListener.onInterceptTouch(ev);
    }

    /**
     * Passing null restores the default interception behavior.
     */
    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        this.touchListener = listener;
    }

    public interface OnInterceptTouchListener {
        boolean onInterceptTouch(MotionEvent ev);
    }
}
