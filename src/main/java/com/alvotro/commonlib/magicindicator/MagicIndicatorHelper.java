/*
 * Animates the indicator on a page change. It marks the new title selected through MagicIndicator,
 * then runs a ValueAnimator from the old index to the new one and feeds each frame's float into
 * onPageScrolled. The default duration is 150 ms, and a new selection cancels the running
 * animation.
 */
package com.alvotro.commonlib.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * 选中页面时让指示条用动画移动到新标题
 */
public class MagicIndicatorHelper {
    private final MagicIndicator indicator;
    private Interpolator interpolator;
    private int duration = 150;
    private ValueAnimator animator;

    public MagicIndicatorHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void handlePageSelected(final int index) {
        if (indicator.getNavigator() == null) {
            return;
        }
        // Read before onPageSelected, which overwrites the navigator's selected index.
        final int from = indicator.getNavigator().getSelected();
        if (animator != null) {
            animator.cancel();
        }
        // This also snaps the indicator to index; the first frame moves it back to from, and it
        // then slides over, e.g. from 0 to 3 it passes titles 1 and 2.
        indicator.onPageSelected(index);
        animator = ValueAnimator.ofFloat(from, index);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                indicator.onPageScrolled((Float) a.getAnimatedValue());
            }
        });
        animator.start();
    }
}
