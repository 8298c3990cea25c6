/*
 * Builds a horizontally scrollable row of title views from a CommonNavigatorAdapter, with the
 * adapter's indicator in a layer beneath them. onPageSelected records the index, sets each title's
 * selected state and snaps the indicator. onPageScrolled places the indicator by interpolating the
 * left and right edges of the two titles around a fractional position. Titles must be Views,
 * because they are cast when added and measured.
 */
package com.alvotro.commonlib.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base.CommonNavigatorAdapter;
import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.alvotro.commonlib.magicindicator.buildins.commonnavigator.base.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排可滚动的标题，下面叠一条指示条
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    /**
     * The last selected index, kept across setAdapter while still in range; onPageSelected does
     * not check it against the title count.
     */
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Added first, so the indicator layer lies beneath the titles; it matches content, whose
        // width wraps the title row.
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        titles.clear();
        // getCount is called again on each loop step.
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        // An indicator that is not a View is still kept and given positions, but it is never
        // shown.
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // E.g. selected 4 with only 3 new titles falls back to 0; this call also sets the first
        // title states and the indicator position.
        onPageSelected(selected < titles.size() ? selected : 0);
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public int getSelected() {
        return selected;
    }

    public void onPageSelected(int index) {
        selected = index;
        for (int i = 0; i < titles.size(); i++) {
            if (i == index) {
                // Each title gets its own index and the total count.
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
        // Snaps the indicator to the chosen title at once.
        onPageScrolled(index);
    }

    /**
     * Moves the indicator to a position between titles, e.g. 1.5 lies halfway from title 1 to 2.
     */
    public void onPageScrolled(float position) {
        // With no indicator or no titles there is nothing to move.
        if (indicator == null || titles.isEmpty()) {
            return;
        }
        // Clamped: with 3 titles, 1.5 gives from 1, to 2 and f 0.5, so both edges sit halfway; 2.5
        // gives from 2 and to 2, so the indicator stays on the last title.
        int from = Math.max(0, Math.min(titles.size() - 1, (int) Math.floor(position)));
        int to = Math.min(titles.size() - 1, from + 1);
        float f = position - from;
        View a = (View) titles.get(from);
        View b = (View) titles.get(to);
        // getLeft and getRight are 0 until layout, so a call made right after setAdapter places
        // the indicator from 0 to 0.
        indicator.onPositionChanged(a.getLeft() + (b.getLeft() - a.getLeft()) * f,
                a.getRight() + (b.getRight() - a.getRight()) * f);
    }
}
