/*
 * No added behaviour: both constructors forward straight to SwipyRefreshLayout, so attribute
 * parsing and refresh handling stay in the library.
 */
package com.callavo.pigtv.common.widget.SwipyRefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * 上拉、下拉都可触发的刷新布局，方向由布局里的 srl_direction 决定，回调是 SwipyRefreshLayout.OnRefreshListener
 */
public class PigSwipyRefreshLayout extends SwipyRefreshLayout {

    public PigSwipyRefreshLayout(Context context) {
        super(context);
    }

    public PigSwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
