/*
 * ViewPager that, on every intercept check, asks a chosen parent (or its direct parent when none
 * is set) not to intercept while a gesture is in progress, and releases the parent on ACTION_UP or
 * ACTION_CANCEL.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 嵌在可滚动的父布局里的 ViewPager：手指按下到抬起期间不让指定的父布局拦截触摸
 */
public class NestViewPager extends ViewPager {

    private ViewParent viewParent;

    public NestViewPager(Context context) {
        super(context);
    }

    public NestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewParent(ViewParent viewParent) {
        this.viewParent = viewParent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewParent parent = viewParent != null ? viewParent : getParent();
        if (parent != null) {
            int action = ev.getActionMasked();
            // The request travels up the ancestor chain, so scrolling ancestors stop taking the
            // swipe until the finger lifts.
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
