/*
 * Centres items in a horizontal RecyclerView. Layout pads both sides so the end items can reach
 * the middle, and each idle scroll state moves the child nearest the centre onto it. When that
 * child is already centred, its adapter position goes to the listener, so the report follows the
 * settling scroll's own idle state.
 */
package com.callavo.pigtv.shortvideo.independentmodule.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向列表，停下时把离中心最近的一项滚到正中，并报告它的位置。
 * 两侧留出半屏的内边距，第一项和最后一项也能滚到中间。
 */
public class AutoLocateHorizontalView extends RecyclerView {

    public interface OnSelectedPositionChangedListener {
        void onSelectedPositionChanged(int pos);
    }

    private OnSelectedPositionChangedListener listener;

    public AutoLocateHorizontalView(Context context) {
        super(context);
        init();
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Lets items draw into the wide side padding instead of being clipped.
        setClipToPadding(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    locate();
                }
            }
        });
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            // Pads each side by half the leftover width, measured from the first child: a 1080px
            // list with 200px items gives 440. The equality check stops setPadding from looping
            // through layout again.
            int side = (getWidth() - getChildAt(0).getWidth()) / 2;
            if (side >= 0 && side != getPaddingLeft()) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    private void locate() {
        View nearest = null;
        int nearestOffset = 0;
        int center = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int offset = (child.getLeft() + child.getRight()) / 2 - center;
            // Strict less-than keeps the earlier child when two are equally far from the centre.
            if (nearest == null || Math.abs(offset) < Math.abs(nearestOffset)) {
                nearest = child;
                nearestOffset = offset;
            }
        }
        if (nearest == null) {
            return;
        }
        if (nearestOffset != 0) {
            smoothScrollBy(nearestOffset, 0);
            return;
        }
        int position = getChildAdapterPosition(nearest);
        if (listener != null && position != NO_POSITION) {
            listener.onSelectedPositionChanged(position);
        }
    }
}
