/*
 * Pager adapter over a fixed list of prebuilt views. Each page is added to the ViewPager when
 * instantiated and removed when destroyed.
 */
package com.callavo.pigtv.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // If the list has shrunk below the position being destroyed, page 0 is removed instead;
        // with an empty list nothing is removed.
        if (pages.size() > 0) {
            if (pages.size() <= position) {
                position = 0;
            }
            ((ViewPager) container).removeView(pages.get(position));
        }
    }

    /**
     * Inserts the page at child index 0 and returns it; the returned view is the key that
     * isViewFromObject compares against.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns null for a null list or an out-of-range position.
     */
    public View getPage(int position){
       return pages != null && pages.size() > position ? pages.get(position) : null;
    }

}
