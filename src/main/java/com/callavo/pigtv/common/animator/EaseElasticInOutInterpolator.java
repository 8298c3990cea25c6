package com.callavo.pigtv.common.animator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * Elastic easing in which values change exponentially
 * with quick acceleration and deceleration and a light bounce.
 */
public class EaseElasticInOutInterpolator implements Interpolator {
    /**
     * Animation duration in seconds.
     */
    private float durationSeconds;

    /**
     * Creates an Elastic interpolator for the given duration.
     *
     * @param milliSecond animation duration in milliseconds
     */
    public EaseElasticInOutInterpolator(float milliSecond) {
        if (milliSecond < 0.0f) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        // Kept in seconds, so 500 ms becomes 0.5.
        durationSeconds = milliSecond / 1000.0f;
    }

    /**
     * This constructor uses a duration of 1 second, matching the normalized duration d = 1.
     */
    public EaseElasticInOutInterpolator(Context context, AttributeSet attrs) {
        durationSeconds = 1.0f;
    }

    @Override
    public float getInterpolation(float input) {
        float a = 0.0f;
        float p = 0.0f;
        float c = 1;
        float b = 0;
        float d = 1;
        // Input 0 returns exactly 0. The input is halved-scaled to 0..2, and exactly 2 (input 1)
        // returns exactly 1.
        if (input == 0.0) return b;
        else if ((input /= d / 2.0) == 2.0) return b + c;

        // The period grows with duration: 1000 ms gives 0.45.
        if (p == 0.0) p = durationSeconds * (.3f * 1.5f);
        float s;
        // a starts at 0, so this branch is always taken and s is a quarter period.
        if (a == 0.0 || (c > 0 && a < c)) {
            a = c;
            s = p / 4;
        } else {
            s = (float) (p / MathConstants.TWO_PI * Math.asin(c / a));
        }

        // The first half grows the oscillation by 2^(10x) toward the middle. The second half
        // mirrors it, decaying toward 1.
        if (input < 1.0) {
            input -= 1.0f;
            return (float) (Math.sin((durationSeconds * input - s) * MathConstants.TWO_PI / p) * (a * Math.pow(2.0, 10.0f * input)) * -.5 + b);
        }
        input -= 1.0f;
        return (float) (Math.sin((durationSeconds * input - s) * MathConstants.TWO_PI / p) * (a * Math.pow(2.0, -10.0f * input)) * .5 + c + b);
    }
}
