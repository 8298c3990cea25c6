/*
 * Maps animation progress from 0 to 1 onto a bounce curve made of four parabolas 7.5625·t² with
 * offsets of 0, 0.75, 0.9375 and 0.984375, which gives ever smaller rebounds that end at 1.
 */
package com.callavo.pigtv.common.animator;

import android.view.animation.Interpolator;

public class BounceInterpolator2 implements Interpolator
{
    @Override
    public float getInterpolation(float input)
    {
        float value = 0.0f;
        // Example: input 0.5 falls in the second segment, so post ≈ 0.5 − 0.5455 = −0.0455 and
        // value ≈ 7.5625·0.00207 + 0.75 ≈ 0.766.
        if( input < (1.0) / 2.75 )
        {
            value = (7.5625f * input * input );
        }
        else if( input < (2.0) / 2.75 )
        {
            float post = (input - (1.5f/2.75f));
            value =  (7.5625f * (post) * post + 0.75f);
        }
        else if( input < (2.5/2.75) )
        {
            float post = input - (2.25f/2.75f);
            value = (7.5625f * post * post + .9375f);
        }
        else
        {
            float post = input - (2.625f/2.75f);
            value = (7.5625f * post * post + .984375f);
        }

        return value;
    }
}
