/*
 * Wraps a ListView inflated from a layout and exposes it through the LoadMoreView interface.
 * setAdapter is the one interface method with an effect here: it hands the adapter to the inner
 * list.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.callavo.pigtv.R;

import pig.core.LoadMoreHandler;
import pig.core.LoadMoreView;

public class PullToRefreshListView extends FrameLayout implements LoadMoreView{

    private ListView listView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_pull_to_refresh_list_view, this);
        // The list is looked up right after inflating so that setAdapter can reach it.
        listView = (ListView)findViewById(R.id.listView);
    }

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {

    }

    @Override
    public void setOnAttachStateChangeListener(AttachListener attachStateListener) {

    }

    @Override
    public Boolean isLoadMoreEnabled() {
        return null;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {

    }
}
