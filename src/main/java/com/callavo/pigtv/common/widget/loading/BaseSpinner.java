/*
 * Loading dots whose per-dot scale and alpha arrays are written by animator callbacks and read by
 * draw; each update invalidates the host so the new values get painted. The eight dots share one
 * one-second cycle, offset per dot.
 */
package com.callavo.pigtv.common.widget.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 8 个小圆点沿圆周排列，依次缩放、变淡，形成转动的效果
 */
public class BaseSpinner extends ArcSpinnerBase {

    private static final int COUNT = 8;
    private static final long DURATION = 1000;

    protected float[] scales = new float[COUNT];
    protected int[] alphas = new int[COUNT];

    public BaseSpinner() {
        for (int i = 0; i < COUNT; i++) {
            scales[i] = 1f;
            alphas[i] = 255;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Integer division happens before widening, so a 95 px view gives radius 9; the orbit is
        // width/2 minus the radius, so width 100 gives orbit 40 and dots reaching 50 from centre.
        float radius = getWidth() / 10;
        for (int i = 0; i < COUNT; i++) {
            // save and restore keep each dot's translate and scale from carrying into the next
            // dot.
            canvas.save();
            // Angle 0 is to the right of centre; with y pointing down, each later dot is 45
            // degrees further clockwise.
            SpinnerOffset p = pointOnCircle(getWidth(), getHeight(), getWidth() / 2 - radius, i * (Math.PI / 4));
            canvas.translate(p.x, p.y);
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    /**
     * 以 (width/2, height/2) 为圆心、半径 radius 的圆上角度为 angle（弧度）的点
     */
    protected SpinnerOffset pointOnCircle(int width, int height, float radius, double angle) {
        // width / 2 is integer division, so a 101 px view centres at x 50.
        float x = (float) (width / 2 + radius * Math.cos(angle));
        float y = (float) (height / 2 + radius * Math.sin(angle));
        return new SpinnerOffset(x, y);
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            final int index = i;
            // A stagger of 125 ms per dot: dot 0 starts at once and dot 7 after 875 ms; the delay
            // applies only before the first cycle, so the offset holds as a fixed phase.
            long delay = i * DURATION / COUNT;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            scaleAnim.setDuration(DURATION);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delay);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // Started here because ArcSpinnerBase.start only stores the returned list.
            scaleAnim.start();

            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(DURATION);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delay);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            alphaAnim.start();

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
