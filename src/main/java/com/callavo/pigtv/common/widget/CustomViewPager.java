/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. While it is off, the pager
 * neither intercepts nor handles touches, so children still receive them and setCurrentItem still
 * changes pages.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * Set to true in both constructors, so swiping is on until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled;


    public CustomViewPager(Context context) {
        super(context);
        pagingEnabled = true;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
    }

    @Override

    public boolean onTouchEvent(MotionEvent ev) {

        return this. pagingEnabled ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.pagingEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
