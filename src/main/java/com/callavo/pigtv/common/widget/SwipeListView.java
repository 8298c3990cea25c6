/*
 * Combines a ListView and a PigSwipyRefreshLayout and implements LoadMoreView for paging. Top
 * swipes call the PagingTrigger. Bottom swipes call the LoadMoreHandler only while more data is
 * flagged; otherwise the indicator stops at once. setLoadMoreEnabled records whether more data
 * exists and ends the refresh animation. Attach and detach events go to an optional
 * AttachListener, and several ListView methods are passed straight through.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;

import pig.core.LoadMoreHandler;
import pig.core.LoadMoreView;
import pig.list.remote.PagingTrigger;

public class SwipeListView extends FrameLayout implements PigSwipyRefreshLayout.OnRefreshListener,LoadMoreView{

    private PigSwipyRefreshLayout swipyRefreshLayout;
    private ListView listView;
    private LoadMoreHandler loadMoreHandler;
    private AttachListener attachStateListener;
    private PagingTrigger refreshListener;
    /**
     * Starts true, so the first bottom swipe can load before any call to setLoadMoreEnabled.
     */
    private boolean hasMore=true;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_swipe_listview, this);
        swipyRefreshLayout = (PigSwipyRefreshLayout)findViewById(R.id.layout);
        swipyRefreshLayout.setOnRefreshListener(this);
        listView = (ListView)findViewById(R.id.listView);
    }

    public ListView getListView(){
        return listView;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    public SwipeListView(Context context) {
        this(context, null);
    }

    public void setOnRefreshListener(PagingTrigger listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        this.loadMoreHandler = loadMoreHandler;
    }

    @Override
    public void setOnAttachStateChangeListener(AttachListener attachStateListener) {
        this.attachStateListener = attachStateListener;
    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forwarded after the super call, so the view is already attached when the listener is
        // told.
        if(attachStateListener !=null)
            attachStateListener.onAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Forwarded after the framework has finished detaching the view.
        if(attachStateListener !=null)
            attachStateListener.onDetached(this);
    }

    @Override
    public Boolean isLoadMoreEnabled() {
        return null;
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMore) {
        // Each call stores the flag and also stops the spinner, so it doubles as the signal that a
        // load has finished. Passing false, for example, makes later bottom swipes stop
        // immediately.
        this.hasMore=hasMore;
        // The static flag gates only this log line.
        if(enabled){
            LogUtils.logInfo(this, "数据刷新结束！关闭刷新动画！");
        }

        swipyRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if(direction == SwipyRefreshLayoutDirection.TOP) {
            // There is no null check, so setOnRefreshListener has to run before a top swipe.
            refreshListener.onRefresh();
        } else if(direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // Without more data or without a handler, the bottom spinner is cancelled right away
            // instead of being left running.
            if(hasMore && loadMoreHandler != null){
                loadMoreHandler.onLoadMore();
            } else {
                swipyRefreshLayout.setRefreshing(false);
            }

        }
    }

    /**
     * Static, so it is shared by every instance; only setLoadMoreEnabled reads it.
     */
    private static boolean enabled = true;


    public  void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.listView.setOnItemClickListener(listener);
    }

    public int getPositionForView(View view){
        return listView.getPositionForView(view);
    }

    public int pointToPosition(int x, int y){
        return listView.pointToPosition(x,y);
    }

    public void setDrawSelectorOnTop(boolean onTop){
        listView.setDrawSelectorOnTop(onTop);
    }

    public void setEmptyView(View view){
        listView.setEmptyView(view);
    }

    public void setRefreshing(boolean refreshing){
        swipyRefreshLayout.setRefreshing(refreshing);
    }
}
