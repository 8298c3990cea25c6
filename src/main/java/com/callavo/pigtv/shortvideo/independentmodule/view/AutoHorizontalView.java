/*
 * Lays out its items in a horizontal LinearLayoutManager and, whenever scrolling goes idle, snaps
 * the first visible item flush with the left padding. The item's adapter position is reported only
 * when it is already flush. A snap scroll ends in another idle state, so the report comes from
 * that second pass.
 */
package com.callavo.pigtv.shortvideo.independentmodule.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向的缩略图条，停下时对齐到整格，并报告左边第一格的位置（即滑出左边的格数）
 */
public class AutoHorizontalView extends RecyclerView {

    public interface OnSelectedPositionChangedListener {
        void onSelectedPositionChanged(int position);
    }

    private OnSelectedPositionChangedListener listener;

    public AutoHorizontalView(Context context) {
        super(context);
        init(context);
    }

    public AutoHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    align();
                }
            }
        });
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    private void align() {
        if (getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        // Negative when the first item is partly scrolled off the left edge.
        int left = first.getLeft() - getPaddingLeft();
        if (left != 0) {
            // 滑过半格以上就对齐到下一格，已到尽头则退回本格
            smoothScrollBy(-left > first.getWidth() / 2 && canScrollHorizontally(1) ? first.getWidth() + left : left, 0);
            return;
        }
        int position = getChildAdapterPosition(first);
        if (listener != null && position != NO_POSITION) {
            listener.onSelectedPositionChanged(position);
        }
    }
}
