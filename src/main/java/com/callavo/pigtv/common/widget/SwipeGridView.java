/*
 * Pairs a GridView with a PigSwipyRefreshLayout inflated from a layout and turns swipe direction
 * into callbacks. A pull from the top calls the PagingTrigger's onRefresh. A pull from the bottom
 * calls the load-more handler when one has been set. setRefreshing drives the layout's progress
 * indicator directly.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;

import pig.core.LoadMoreHandler;
import pig.list.remote.PagingTrigger;

public class SwipeGridView extends FrameLayout implements PigSwipyRefreshLayout.OnRefreshListener {

    private PigSwipyRefreshLayout swipyRefreshLayout;
    private GridView gridView;
    private LoadMoreHandler loadMoreHandler;
    private PagingTrigger refreshListener;
    private boolean loadMoreEnabled = true;
    public SwipeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_swipe_gridview, this);
        swipyRefreshLayout = (PigSwipyRefreshLayout)findViewById(R.id.swipyRefreshLayout);
        // The layout reports each swipe direction to onRefresh below.
        swipyRefreshLayout.setOnRefreshListener(this);
        gridView = (GridView)findViewById(R.id.gridView);
    }

    public SwipeGridView(Context context) {
        this(context, null);
    }

    public void setAdapter(BaseAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setOnRefreshListener(PagingTrigger listener) {
        this.refreshListener = listener;
    }

    public void setOnLocadMoreHandler(LoadMoreHandler loadMoreHandler) {
        this.loadMoreHandler = loadMoreHandler;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The top case has no null check, so setOnRefreshListener has to be called before the
        // first top swipe.
        if(direction == SwipyRefreshLayoutDirection.TOP) {
            refreshListener.onRefresh();
        } else if(direction == SwipyRefreshLayoutDirection.BOTTOM && loadMoreHandler != null) {
            loadMoreHandler.onLoadMore();
        }
    }

    public void setRefreshing(boolean refreshing) {
        swipyRefreshLayout.setRefreshing(refreshing);
    }

    private static boolean enabled = true;

}
