/*
 * Makes a view pulse by scaling it, in both directions together, to double size and back, on one
 * AnimatorSet that is kept between calls. animate resets the view's transform and then adds the
 * pulse. start applies the stored duration, which starts at 0 until setDuration is called, and
 * runs the set.
 */
package com.callavo.pigtv.common.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * A simple pulse animation.
 *
 */
public class PulseAnimator {

    private AnimatorSet animatorSet;

    /** 默认动画时间 */
    private final long defaultDuration = 1000;
    private long duration;

    private int extent;

    public PulseAnimator() {
        animatorSet = new AnimatorSet();
    }

    public PulseAnimator animate(View view) {
        resetView(view);

        addPulse( view );
        return this;
    }

    public PulseAnimator addPulse( View view )
    {
        // While duration is 0, the extent is taken from the parent when it is a ViewGroup.
        // Calling setDuration first skips this.
        if( duration == 0 && view.getParent() instanceof ViewGroup )
            extent = ((ViewGroup) view.getParent()).getWidth();

        // The peak sits at 5% of the run. With 1000 ms the view grows from 1× to 2× in the first
        // 50 ms and shrinks back over the remaining 950 ms. Keyframes are passed in fraction
        // order: kf1, kf0, kf2.
        Keyframe kf0 = Keyframe.ofFloat(.05f, 2.0f);
        Keyframe kf1 = Keyframe.ofFloat(0.0f,1.0f);
        Keyframe kf2 = Keyframe.ofFloat(1.0f,1.0f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf1, kf0, kf2);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf1, kf0, kf2);
        ObjectAnimator oa1 = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX);
        ObjectAnimator oa2 = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleY);


        //两个动画同步执行
        animatorSet.play(oa1).with(oa2);
        return this;
    }
    public PulseAnimator setExtent(int extent) {
        this.extent = extent;

        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public PulseAnimator setDuration(long duration) {
        this.duration = duration;

        return this;
    }

    public long getDuration() {
        return duration;
    }

    public PulseAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);

        return this;
    }

    public PulseAnimator addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);

        return this;
    }

    public void start() {
        // The set's duration overrides each child's, so scaleX and scaleY run for the same time.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Clears any earlier transform so the pulse starts from plain size, with the pivot at the
     * measured centre so the scaling stays centred.
     */
    public void resetView(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);

        view.setPivotX(view.getMeasuredWidth() / 2.0f );
        view.setPivotY(view.getMeasuredHeight() / 2.0f );
    }
}
