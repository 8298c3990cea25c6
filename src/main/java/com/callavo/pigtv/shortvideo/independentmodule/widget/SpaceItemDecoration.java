/*
 * Gives every RecyclerView item the same inset on all four sides. Neighbours end up 2 × space
 * apart (space 8 px gives 16 px between items), while the outer edges get space alone.
 */
package com.callavo.pigtv.shortvideo.independentmodule.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Describe: RecyclerView的Item偏移距离
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
