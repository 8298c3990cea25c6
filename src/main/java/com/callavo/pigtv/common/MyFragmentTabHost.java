/*
 * Tab bar that inflates a layout of tab buttons and a red badge, tracks the current and previous
 * tab index, and reports taps to a TabChangeListener. Each tab child's selected state is toggled
 * directly, so state selectors in the layout show the active tab. When UserSession.token is null,
 * only tabs 0 and 1 can be selected; tapping any other tab leaves the selection unchanged and
 * calls onTabDeselected with that index instead.
 */
package com.callavo.pigtv.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;

public class MyFragmentTabHost extends FrameLayout {

    /**
     * Index of the tab that was active before the last change; used to clear that tab's selected
     * state.
     */
    private int lastIndex = 0;
    private int currentIndex = 0;


    private LinearLayout tabContainer;
    private ImageView redBadge;
    private TabChangeListener listener;

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    View contentView;


    public MyFragmentTabHost(Context context) {
        this(context, null);

    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root makes contentView this FrameLayout itself; the tab
        // buttons are the children of the rootView LinearLayout.
        contentView = inflate(context, R.layout.fragment_my_tab_host, this);
        tabContainer = (LinearLayout) contentView.findViewById(R.id.rootView);
        redBadge = (ImageView) contentView.findViewById(R.id.redBadge);

        // Lets children draw beyond this view's bounds.
        this.setClipChildren(false);

        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Captured on each loop pass, so each click handler knows its own tab index.
            final int index = i;
            tabContainer.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap changes nothing, not even the highlighted tab.
                    if (listener != null) {
                        // With a token set, any tab can be selected.
                        if (UserSession.token != null) {
                            lastIndex = currentIndex;
                            currentIndex = index;

                            tabContainer.getChildAt(lastIndex).setSelected(false);
                            tabContainer.getChildAt(currentIndex).setSelected(true);
                            listener.onTabSelected(index);
                        } else {
                            LogUtils.logInfo("hahaha", "sss  :" + index);
                            // Without a token, tabs 0 and 1 behave normally. Tapping tab 3, for
                            // example, clears its own selected flag, keeps currentIndex, and
                            // reports onTabDeselected(3).
                            if (1 == index || index == 0) {
                                lastIndex = currentIndex;
                                currentIndex = index;

                                tabContainer.getChildAt(lastIndex).setSelected(false);
                                tabContainer.getChildAt(currentIndex).setSelected(true);
                                listener.onTabSelected(index);
                            } else {
                                tabContainer.getChildAt(index).setSelected(false);
                                listener.onTabDeselected(index);
                            }
                        }
                    }

                }
            });

        }

    }

    public void setOnTabChangeListener(TabChangeListener tabChangeListener) {
        this.listener = tabChangeListener;

    }


    public interface TabChangeListener {
        void onTabSelected(int index);

        void onTabDeselected(int index);
    }

    /**
     * Selects tab i from code and notifies the listener as if it were tapped, without the token
     * check; i must be a valid child index.
     */
    public void setCurrentIndex(int i) {
        lastIndex = currentIndex;
        currentIndex = i;
        tabContainer.getChildAt(lastIndex).setSelected(false);
        tabContainer.getChildAt(currentIndex).setSelected(true);
        if (listener != null) listener.onTabSelected(i);

    }

    public void addFragment(Fragment fragment) {

    }

    public void showRedBadge() {
        redBadge.setVisibility(View.VISIBLE);
    }

    public void hideRedBadge() {
        redBadge.setVisibility(View.GONE);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }


    static final class TabInfo {
        private final String tag;
        private final Class<?> clazz;
        private final Bundle args;
        private final int tabIndex;

        private Fragment fragment;

        TabInfo(String _tag, Class<?> _class, int _tabIndex, Bundle _args) {
            tag = _tag;
            clazz = _class;
            args = _args;
            tabIndex = _tabIndex;
        }


    }

}
