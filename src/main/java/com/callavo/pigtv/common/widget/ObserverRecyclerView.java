/*
 * Keeps running totals of all dx and dy received since construction and reports the new totals
 * before the old ones.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.callavo.pigtv.listener.QuadIntListener;

/**
 * 每次滚动后报告累计的横纵滚动距离和上一次的值
 */
public class ObserverRecyclerView extends RecyclerView {

    /**
     * Optional; the totals still accumulate when it is null.
     */
    private QuadIntListener scrollListener;
    private int scrollX;
    private int scrollY;

    public ObserverRecyclerView(Context context) {
        super(context);
    }

    public ObserverRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(QuadIntListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int oldX = scrollX;
        int oldY = scrollY;
        // Example: scrollY 100 and dy 30 yield onBounds(scrollX, 130, scrollX, 100); oldX equals
        // scrollX when dx is 0.
        scrollX += dx;
        scrollY += dy;
        if (scrollListener != null) {
            scrollListener.onBounds(scrollX, scrollY, oldX, oldY);
        }
    }
}
