/*
 * A horizontal tab bar that creates TabItemViewNew cells inside the inflated tab_container,
 * remembers the selected index and reports changes to one listener. Each cell's click handler
 * captures its position as the list size at the moment it is added, so positions follow insertion
 * order. setCurrentIndex updates the selection and notifies the listener, setCurrentItem only
 * repaints two cells, and applyMargins spaces the cells once they exist.
 */
package com.callavo.pigtv.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.UiUtils;

import java.util.ArrayList;

public class TabViewNew extends LinearLayout {

    private static boolean enabledFlag = true;
    /**
     * Starts at -1 so that the first setCurrentIndex call with 0 counts as a change.
     */
    public int currentIndex = -1;
    private int currentItem;
    private int previousItem;
    private int twoTabMargin = UiUtils.px2dp(getContext(), 180.0F);
    private int threeTabMargin = UiUtils.px2dp(getContext(), 44.0F);
    /**
     * The stored listener uses TabView's interface, not the one declared below, so callers
     * register a TabView.OnTabChangeListener.
     */
    private TabView.OnTabChangeListener tabChangeListener;
    private ArrayList<TabItemViewNew> itemViews;
    private LinearLayout tabContainer;
    private Context context;

    public interface OnTabChangeListener {
        public void onTabChanged(int position);
    }

    public TabViewNew(Context context) {
        this(context, null);
    }

    public TabViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(getContext(), R.layout.view_tab_container, this);
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
    }

    public void setOnTabChangeListener(TabView.OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public void onTabChanged(int position) {

    }

    public ArrayList<TabItemViewNew> getItemViews() {
        return itemViews;
    }

    private void ensureItemList() {
        if (itemViews == null) {
            itemViews = new ArrayList<>();
        }
    }

    public void addTab(String title) {
        ensureItemList();
        final TabItemViewNew itemView = new TabItemViewNew(getContext());
        itemView.setUp(title);
        tabContainer.addView(itemView);
        // Captured before the add below, so the first tab gets position 0.
        final int position = itemViews.size();
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first plain tab switches only when LoginGuard.showBindPhoneDialog returns
                // false. The context must be an Activity for the cast to work.
                if (position == 0) {
                    if (!LoginGuard.getInstance().showBindPhoneDialog((Activity) getContext(), 108)) {
                        setCurrentIndex(position);
                    }
                } else {
                    setCurrentIndex(position);
                }
            }
        });
        itemViews.add(itemView);
    }

    public void addStyledTab(String title, int titleColorId, int bottomColorId) {
        ensureItemList();
        final TabItemViewNew itemView = new TabItemViewNew(getContext());
        itemView.applyStyle(titleColorId, bottomColorId);
        itemView.setUp(title);
        tabContainer.addView(itemView);
        final int position = itemViews.size();
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentIndex(position);
            }
        });
        itemViews.add(itemView);
    }

    public void setCurrentIndex(int position) {
        ensureItemList();
        // Repeated positions and positions beyond the last tab are ignored, so the listener fires
        // only on an actual change.
        if( position < itemViews.size() && position != currentIndex) {
            for (int i = 0; i < itemViews.size(); i++) {
                itemViews.get(i).setSelected(position == i);
            }
            currentIndex = position;
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(position);
            }
        }
    }

    /**
     * 这里用以快速实现view的交互刷新，不做页面的切换
     */
    public void setCurrentItem(int tabPosition) {
        // Needs itemViews to have been created by an earlier add. Moves the highlight from the
        // last item passed here to the new one without touching currentIndex or the listener.
        previousItem = currentItem;
        currentItem = tabPosition;
        itemViews.get(currentItem).setSelected(true);
        itemViews.get(previousItem).setSelected(false);
    }

    public void applyMargins() {
        int margin = 0;
        // Two tabs use twoTabMargin, three use threeTabMargin, and any other count uses none. The
        // first cell never gets a left margin, so gaps appear only between cells.
        if (itemViews.size() == 2) {
            margin = twoTabMargin;
        } else if (itemViews.size() == 3) {
            margin = threeTabMargin;
        } else {
            margin = 0;
        }
        if (margin != 0) {
            for (int i = 0; i < itemViews.size(); i++) {
                TabItemViewNew view = itemViews.get(i);
                if (i != 0) {
                    // The cells sit in the LinearLayout tab_container, so their params are
                    // LinearLayout params, and they are edited in place.
                    LayoutParams params = (LayoutParams) view.getLayoutParams();
                    params.leftMargin = margin;
                }
            }
        }

    }
}
