/*
 * Fades a view in while sliding it from the left back to its laid-out position, on one AnimatorSet
 * that is kept between calls. animate resets the view's transform and then adds the slide. The
 * slide distance is parentWidth, which is taken from the parent's width when it has not been set.
 * start applies the stored duration, which starts at 0 until setDuration is called, and runs the
 * set.
 */
package com.callavo.pigtv.common.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class SlideInLeftAnimator
{
    private AnimatorSet animatorSet;

    /** 默认动画时间 */
    private final long defaultDuration = 1000;
    private long duration;

    private int parentWidth;

    public SlideInLeftAnimator()
    {
        animatorSet = new AnimatorSet();
    }

    public SlideInLeftAnimator animate(View view )
    {
        resetView( view );

        addSlideIn(view);
        return this;
    }

    public SlideInLeftAnimator addSlideIn( View view )
    {
        //如果没有设置滑入的距离，就默认设置成父布局的宽度
        if( parentWidth == 0 && view.getParent() instanceof ViewGroup )
        parentWidth = ((ViewGroup) view.getParent()).getWidth();

        // Example: with a parent 720 px wide, translationX runs from −720 to 0 while alpha runs
        // from 0 to 1.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", (float) 0, (float) 1),
                ObjectAnimator.ofFloat(view, "translationX", -parentWidth, 0)
        );

        return this;
    }

    /**
     * Must be called before addSlideIn or animate to take effect; a non-zero value skips the
     * parent lookup.
     */
    public SlideInLeftAnimator setParentWidth(int parentWidth)
    {
        this.parentWidth = parentWidth;
        return this;
    }

    public SlideInLeftAnimator setDuration(long duration)
    {
        this.duration = duration;
        return this;
    }

    public SlideInLeftAnimator setInterpolator(Interpolator interpolator)
    {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public SlideInLeftAnimator addListener(Animator.AnimatorListener listener)
    {
        animatorSet.addListener(listener);
        return this;
    }

    public AnimatorSet getAnimatorSet()
    {
        return animatorSet;
    }

    public void start()
    {
        // One duration for the whole set keeps the fade and the slide in step.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public void resetView( View view )
    {
        view.setAlpha( 1 );
        view.setScaleX( 1 );
        view.setScaleY( 1 );
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);

        // Puts the pivot at the measured centre, which is (0,0) before measurement.
        view.setPivotX( view.getMeasuredWidth() / 2.0f );
        view.setPivotY( view.getMeasuredHeight() / 2.0f );
    }
}
