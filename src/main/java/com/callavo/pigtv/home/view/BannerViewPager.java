/*
 * A ViewPager that consumes ACTION_MOVE in onTouchEvent and dispatchGenericFocusedEvent without
 * passing it on, so drags do not scroll pages; other actions and interception go to ViewPager
 * unchanged.
 */
package com.callavo.pigtv.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true marks the move as handled, so ViewPager never sees it.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean dispatchGenericFocusedEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchGenericFocusedEvent(event);
    }
}
