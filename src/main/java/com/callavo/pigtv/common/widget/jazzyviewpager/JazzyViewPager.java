/*
 * ViewPager whose page transformer reads flags as pages move: effect picks horizontal scaling or
 * none, and fadeEnabled ties alpha to the swipe offset, while pagingEnabled gates both touch
 * paths. A map from position to object, filled by setObjectForPosition, lets findViewFromPosition
 * match children through the adapter's isViewFromObject.
 */
package com.callavo.pigtv.common.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带翻页效果的 ViewPager：可关闭手势翻页，可在翻页时淡入淡出，Accordion 效果按滑动比例横向压缩页面
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Accordion
    }

    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean fadeEnabled = false;
    private boolean pagingEnabled = true;
    private final SparseArray<Object> objects = new SparseArray<>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    private void transform(View page, float position) {
        // The offset is the distance from centre, clamped to 1; e.g. position -0.25 gives scaleX
        // 0.75 under Accordion and alpha 0.75 with fading on.
        float offset = Math.min(1f, Math.abs(position));
        if (effect == TransitionEffect.Accordion) {
            // Pages on the left shrink toward their right edge and pages on the right toward their
            // left, so both stay against the boundary between them.
            page.setPivotX(position < 0 ? page.getWidth() : 0);
            page.setScaleX(1f - offset);
        } else {
            // Scale and alpha are reset in the other branches, so turning the effect or fading off
            // does not leave pages distorted.
            page.setScaleX(1f);
        }
        page.setAlpha(fadeEnabled ? 1f - offset : 1f);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /**
     * 记下某一位置的页面对象，供 findViewFromPosition 找回
     */
    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /**
     * 该位置的页面 View：子 View 本身或包着它的 OutlineContainer；找不到时为 null
     */
    public View findViewFromPosition(int position) {
        Object o = objects.get(position);
        if (o == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // Needs an adapter to be set; the first matching child wins.
            if (getAdapter().isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, both touch paths return false, so swipes are ignored while
        // setCurrentItem still changes pages.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
