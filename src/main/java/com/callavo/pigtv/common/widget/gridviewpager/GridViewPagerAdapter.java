/*
 * PagerAdapter over a fixed list of prebuilt GridViews: pages are reused rather than inflated, and
 * each GridView object serves as its own page key.
 */
package com.callavo.pigtv.common.widget.gridviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 每页一个 GridView
 */
public class GridViewPagerAdapter extends PagerAdapter {

    private final List<GridView> gridViews;

    public GridViewPagerAdapter(Context context, List<GridView> gridViews) {
        this.gridViews = gridViews;
    }

    @Override
    public int getCount() {
        // Reads the stored list on every call, so changes to the list show after
        // notifyDataSetChanged.
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = gridViews.get(position);
        if (gridView.getParent() != null) {
            ((ViewGroup) gridView.getParent()).removeView(gridView);
        }
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
