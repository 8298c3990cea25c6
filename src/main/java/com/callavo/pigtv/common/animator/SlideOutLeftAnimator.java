/*
 * Fades a view out while moving it left, on one AnimatorSet that is kept between calls. animate
 * resets the view's transform and then adds the fade and the move. start applies the duration and
 * runs the set.
 */
package com.callavo.pigtv.common.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class SlideOutLeftAnimator
{
    private AnimatorSet animatorSet;

    /** 默认动画时间 */
    private final long defaultDuration = 1000;
    /**
     * Unlike the other animators here, the duration starts at 1000 ms.
     */
    private long duration = defaultDuration;

    private int extent;

    public SlideOutLeftAnimator()
    {
        animatorSet = new AnimatorSet();
    }

    public SlideOutLeftAnimator animate( View view )
    {
        resetView( view );

        addSlideOut(view);
        return this;
    }

    /**
     * 淡出并向左移动view底边坐标的距离
     */
    public SlideOutLeftAnimator addSlideOut( View view )
    {
        // getBottom is the bottom edge in the parent's coordinates, so a view whose bottom is at
        // 300 px moves 300 px left; before layout it is 0 and the view only fades.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationX", 0, -view.getBottom()));

        return this;
    }

    public SlideOutLeftAnimator setExtent(int extent)
    {
        this.extent = extent;
        return this;
    }

    public SlideOutLeftAnimator setDuration(long duration)
    {
        this.duration = duration;
        return this;
    }

    public SlideOutLeftAnimator setInterpolator(Interpolator interpolator)
    {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public SlideOutLeftAnimator addListener( Animator.AnimatorListener listener )
    {
        animatorSet.addListener( listener );
        return this;
    }

    public void start()
    {
        // The duration stays at the default until setDuration is called, and it applies to both the fade and
        // the move.
        animatorSet.setDuration( duration );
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
        view.setRotationX( 0 );
        view.setRotationY( 0 );

        // Puts the pivot at the measured centre, which is (0,0) before measurement.
        view.setPivotX( view.getMeasuredWidth() / 2.0f );
        view.setPivotY( view.getMeasuredHeight() / 2.0f );
    }
}
