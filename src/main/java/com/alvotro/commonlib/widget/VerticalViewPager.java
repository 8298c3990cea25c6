/*
 * Makes ViewPager page vertically. Touch coordinates are mapped across the two axes before the
 * base class sees them. The page transformer cancels the horizontal slide and shifts each page up
 * or down instead, and over-scroll is turned off.
 */
package com.alvotro.commonlib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的 ViewPager：触摸事件的 x、y 对调，默认的翻页动画改为上下移动
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Lays each page at its place in the column: page n sits n heights below.
     */
    public static class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Cancels the horizontal offset that ViewPager gives a page, so every page stays in
            // one column.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float w = getWidth();
        float h = getHeight();
        // With no size yet, the event passes on unchanged, which avoids dividing by zero.
        if (w == 0 || h == 0) {
            return ev;
        }
        // Scales each axis into the other's range. On a 200×400 view a touch at (50, 300) becomes
        // (150, 100), so a vertical drag reads as a horizontal one.
        ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, because the same event object
        // is still used after interception is decided.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
