/*
 * A frame that hosts one CommonNavigator and forwards page selection and scroll positions to it;
 * both calls do nothing until setNavigator has run.
 */
package com.alvotro.commonlib.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 页面指示器的容器，显示一个 CommonNavigator
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * removeAllViews runs first, so a second call replaces the earlier navigator instead of
     * stacking a new one on it.
     */
    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    /**
     * Takes a fractional page position, e.g. 1.5 lies between pages 1 and 2.
     */
    public void onPageScrolled(float position) {
        if (navigator != null) {
            navigator.onPageScrolled(position);
        }
    }
}
