/*
 * Fades a view out while moving it up by a quarter of its height, using one AnimatorSet that is
 * kept between calls. animate resets the view's transform and then adds the fade and the move.
 * start applies the stored duration to the whole set and runs it. The duration starts at 0 until
 * setDuration is called.
 */
package com.callavo.pigtv.common.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.Interpolator;

public class FadeUpAnimator
{
    private AnimatorSet animatorSet;

    /** 默认动画时间 */
    private final long defaultDuration = 1000;
    private long duration;
    private TimeInterpolator interpolator;

    private int startDelay;

    public FadeUpAnimator()
    {
        animatorSet = new AnimatorSet();
    }

    public FadeUpAnimator animate( View view )
    {
        resetView( view );

        addFadeUp(view);
        return this;
    }

    /**
     * 淡出并向上移动四分之一的高度
     */
    public FadeUpAnimator addFadeUp(View view )
    {
        // The height is read when this is called, so an unmeasured view (height 0) does not move.
        // Integer division applies, so a height of 100 moves it to −25.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight() / 4));

        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public FadeUpAnimator setStartDelay(int startDelay)
    {
        this.startDelay = startDelay;
        return this;
    }

    public AnimatorSet getAnimatorSet()
    {
        return animatorSet;
    }

    public FadeUpAnimator setDuration(long duration)
    {
        this.duration = duration;
        return this;
    }

    public long getDuration()
    {
        return duration;
    }

    public FadeUpAnimator setInterpolator(Interpolator interpolator)
    {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public FadeUpAnimator addListener(Animator.AnimatorListener listener)
    {
        animatorSet.addListener(listener);
        return this;
    }

    public void start()
    {
        // The set's duration replaces the duration of each child animator, so the fade and the
        // move stay in step.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public void resetView( View view )
    {
        view.setAlpha(1);
        view.setScaleX( 1.0f );
        view.setScaleY( 1.0f );
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setRotation(0.0f);
        view.setRotationX(0.0f);
        view.setRotationY(0.0f);

        // Puts the pivot at the measured centre, which is (0,0) before measurement.
        view.setPivotX( view.getMeasuredWidth() / 2.0f );
        view.setPivotY( view.getMeasuredHeight() / 2.0f );
    }
}
