/*
 * A ViewPager subclass that only supplies the two standard constructors and adds no behaviour of
 * its own.
 */
package com.callavo.pigtv.camera.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SuperViewPager extends ViewPager {
    public SuperViewPager(Context context) {
        super(context);
    }

    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
