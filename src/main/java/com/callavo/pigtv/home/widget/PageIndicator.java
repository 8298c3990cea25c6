/*
 * Defines a page indicator that is tied to a ViewPager, receives its page-change callbacks and can
 * pass them on to another listener.
 */
package com.callavo.pigtv.home.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataChanged();
}
