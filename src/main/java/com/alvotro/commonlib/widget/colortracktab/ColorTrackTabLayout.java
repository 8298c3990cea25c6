/*
 * A TabLayout that reports each selected tab's position to one optional listener. It can also
 * force start and end padding onto every tab view. The padding is stored and applied again after
 * each addTab, so tabs added later get it too. Until setTabPadding is called with a start of zero
 * or more, the tab padding is left as TabLayout set it.
 */
package com.alvotro.commonlib.widget.colortracktab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * TabLayout 的标签可设内边距，选中标签时回调 OnTabChangeListener
 */
public class ColorTrackTabLayout extends TabLayout {

    public interface OnTabChangeListener {
        void onTabSelected(int position);
    }

    private OnTabChangeListener listener;
    /**
     * -1 marks padding as unset; only the start value is checked for this.
     */
    private int tabPaddingStart = -1;
    private int tabPaddingEnd = -1;

    public ColorTrackTabLayout(Context context) {
        this(context, null);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only selection is forwarded; unselecting or reselecting a tab reaches no listener.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (listener != null) {
                    listener.onTabSelected(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Padding in pixels on both sides of every tab, also of tabs added later.
     */
    public void setTabPadding(int start, int end) {
        tabPaddingStart = start;
        tabPaddingEnd = end;
        applyTabPadding();
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabPadding();
    }

    private void applyTabPadding() {
        // A negative start means no padding was set; with no children there is no strip to walk
        // yet.
        if (tabPaddingStart < 0 || getChildCount() == 0) {
            return;
        }
        // Treats TabLayout's first child as the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            // Keeps top and bottom padding; relative padding swaps start and end in right-to-left
            // layouts.
            ViewCompat.setPaddingRelative(tabView, tabPaddingStart, tabView.getPaddingTop(),
                    tabPaddingEnd, tabView.getPaddingBottom());
        }
    }

    public void setCurrentItem(int position) {
        Tab tab = getTabAt(position);
        // An out-of-range position gives no tab and nothing happens; selecting a different tab
        // also reaches the OnTabChangeListener.
        if (tab != null) {
            tab.select();
        }
    }
}
