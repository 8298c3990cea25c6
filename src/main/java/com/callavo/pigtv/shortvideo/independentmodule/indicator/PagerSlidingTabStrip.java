/*
 * Builds one equal-weight TextView tab per ViewPager page inside a horizontal scroll container and
 * keeps the tabs in step with the pager. setViewPager must come first: it installs a page listener
 * and builds the tabs, and notifyDataSetChanged reads the pager without a null check. Scroll
 * callbacks store the position and fraction and redraw, so onDraw can slide the indicator between
 * tabs. A page selection restyles the tabs and scrolls the chosen one toward the middle. Every
 * pager callback is then passed on to the optional delegate listener.
 */
package com.callavo.pigtv.shortvideo.independentmodule.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标题栏：每页一个标题，点击切页；选中的标题换色、换字号并在下面画指示条，
 * 底部整条为下划线。颜色参数都是颜色资源 id，字号为像素。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint underlinePaint = new Paint();
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * Receives every pager callback after the strip has updated its own state.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    private int selectedColor = Color.BLACK;
    private int unselectedColor = Color.GRAY;
    private int textSize;
    private int textSelectSize;
    /**
     * Page index and the 0..1 fraction toward the next page from the latest scroll callback;
     * onDraw interpolates the indicator with them.
     */
    private int currentPosition;
    private float currentOffset;
    private final int underlineHeight;
    private final int indicatorHeight;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill the viewport so the weighted tabs stretch to the full width when they fit; drawing
        // is turned on because the underline and indicator are painted in onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        underlineHeight = (int) (1 * density);
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        // The default text size is 14sp converted to pixels; the selected size starts equal, so
        // only colour differs until setTextSelectSize is called.
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        textSelectSize = textSize;
        underlinePaint.setColor(Color.LTGRAY);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the indicator moves during a drag; tab colours and sizes change in
                // onPageSelected.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                updateTabStyles();
                scrollToTab(position);
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * 按适配器的页标题重建标题
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the strip ends up empty, and onDraw then draws only the underline.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab the same share of the width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Resyncs with the pager so the right tab is highlighted after a rebuild.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void setUnderlineColor(int colorResId) {
        underlinePaint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    public void setTabTextColors(int selectedColorResId, int unselectedColorResId) {
        selectedColor = getResources().getColor(selectedColorResId);
        unselectedColor = getResources().getColor(unselectedColorResId);
        updateTabStyles();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setTextSelectSize(int px) {
        textSelectSize = px;
        updateTabStyles();
    }

    /**
     * Colours and sizes each tab by whether it is currentPosition and gives the indicator the
     * selected colour; called after any style setter or page selection.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentPosition;
            tab.setTextColor(selected ? selectedColor : unselectedColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSelectSize : textSize);
        }
        indicatorPaint.setColor(selectedColor);
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab sits in the middle: a 100px tab at left 500 in a 400px strip
            // gives scrollX 500 - 150 = 350, and HorizontalScrollView clamps values that are out
            // of range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The underline spans the full tab content width along the bottom edge, under the
        // indicator.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // While dragging, the indicator eases toward the next tab: current 0..100 and next
        // 100..200 at offset 0.5 give 50..150.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
