/*
 * Builds a combined scale-and-fade view animation for a single view and can replay it in a loop.
 * scaleAndFade creates a new AnimationSet and reads the duration, interpolator and listener at
 * that moment, so setDuration, setInterpolator and setCallback must come before it. start records
 * the looping flag and starts the set. The end listener restarts the set while looping is true,
 * and cancel clears the flag so the loop stops.
 */
package com.callavo.pigtv.common.animator;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.callavo.pigtv.common.util.LogUtils;

public class AnimationBuilder
{
    private final String TAG = AnimationBuilder.class.getSimpleName();

    private View view;

    /**
     * 默认动画时间
     */
    private final long defaultDuration = 2000;
    private AnimationSet animationSet;
    private long duration = defaultDuration;

    //默认循环播放
    private boolean looping = true;
    private Interpolator interpolator;
    private Animation.AnimationListener listener;

    public AnimationBuilder( View view )
    {
        this.view = view;
        // Gives start, cancel and repeatForever a set to act on before scaleAndFade, which
        // replaces it.
        animationSet = new AnimationSet(true);
    }

    /**
     * Applies only to the current set, so a later scaleAndFade discards it.
     */
    public void repeatForever(int mode)
    {
        animationSet.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Only animations built by a later scaleAndFade use this value.
     */
    public AnimationBuilder setDuration(long duration)
    {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder setInterpolator(Interpolator interpolator)
    {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * The callback may be null; each event checks for it before calling it.
     */
    public AnimationBuilder setCallback(final AnimationCallback callback)
    {
        this.listener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if( callback != null )
                    callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                //如果循环模式
                if( looping )
                {
                    view.startAnimation( animationSet );
                }
                else
                {
                    if( callback != null )
                        callback.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                if( callback != null )
                    callback.onRepeat();
            }
        };
        return this;
    }

    public AnimationBuilder scaleAndFade(float scale)
    {
        // Each call starts a fresh set, so any earlier scale and fade are dropped and not stacked.
        animationSet = new AnimationSet(true);
        // Scales from full size to the given factor about the view's centre, which is half of its
        // own width and height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale,
                1, scale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration( duration );
        animationSet.addAnimation( scaleAnimation );

        //alpha动画，模拟渐变效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration( duration );
        animationSet.addAnimation(alphaAnimation);

        // Keeps the final scaled and transparent state after the set ends, instead of snapping
        // back.
        animationSet.setFillAfter(true);
        if( this.interpolator != null )
        {
            animationSet.setInterpolator(interpolator);
        }
        else
        {
            // Without a chosen interpolator, the motion speeds up toward the end.
            animationSet.setInterpolator(new AccelerateInterpolator());
        }

        if( listener != null )
        {
            animationSet.setAnimationListener(this.listener);
        }
        else
        {
            // With no callback, a listener is still needed so that looping restarts the set.
            animationSet.setAnimationListener( new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    if( looping )
                        view.startAnimation( animationSet );
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            } );
        }
        return this;
    }

    public AnimationSet getAnimationSet()
    {
        return animationSet;
    }

    public void start(boolean looping)
    {
        // The listeners read this flag at each end event, so it must be set before the set starts.
        this.looping = looping;
        if(view!=null) {
            view.startAnimation(animationSet);
        }else {
            LogUtils.logError(TAG, "设置动画View为空！动画启动失败！");
        }
    }

    public void cancel()
    {
        // The flag is cleared before cancelling, so an end event raised by the cancel does not
        // restart the set.
        this.looping = false;
        animationSet.cancel();
    }


    interface AnimationCallback
    {
        void onStart();

        void onEnd();

        void onRepeat();
    }
}
