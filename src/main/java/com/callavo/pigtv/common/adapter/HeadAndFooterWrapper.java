/*
 * Wraps another RecyclerView adapter and puts header views before its items and footer views after
 * them. Each added view gets its own view type, the base plus its index, and that type is used in
 * onCreateViewHolder to hand back the stored view instead of inflating. Positions inside the inner
 * range are shifted by the header count before delegating. In grid layouts, headers and footers
 * span the whole row through the span lookup and the full-span call made on attach.
 */
package com.callavo.pigtv.common.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.base.CommonViewHolder;
import com.callavo.pigtv.common.util.GridSpanUtils;
import com.callavo.pigtv.common.util.LogUtils;

public class HeadAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types run from 100000 and footer types from 200000, so the inner adapter's view types
     * must stay out of these ranges or its rows would be given a header or footer view.
     */
    private static final int HEADER_VIEW_TYPE_BASE = 100000;
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    private static final int FOOTER_VIEW_TYPE_BASE = 200000;
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    /**
     * The wrapper registers no observer on this adapter, so changes to its data must be announced
     * on the wrapper itself.
     */
    private RecyclerView.Adapter innerAdapter;

    public HeadAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    /**
     * 设置和更新数据
     */
    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.logInfo("HeadAndFooterWrapper", "HeadAndFooterWrapper onCreateViewHolder viewType : " + viewType);
        // Header types are checked first, then footer types, and any other type is created by the
        // inner adapter.
        if (headerViews.get(viewType) != null) {
            return CommonViewHolder.fromView(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return CommonViewHolder.fromView(parent.getContext(), footerViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Headers hold positions 0 to count-1 and SparseArrayCompat keeps its keys sorted, so
            // with two headers positions 0 and 1 map to 100000 and 100001.
            return headerViews.keyAt(position);
        } else if(isFooterPosition(position)) {
            // The footer index skips the headers and the inner items, e.g. 2 headers and 10 items
            // put position 12 at footer 0, type 200000.
            return footerViews.keyAt(position - getHeaderCount() - getRealItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getRealItemCount(){
       int rawItemCount = innerAdapter.getItemCount();
       return  rawItemCount;
   }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // Header and footer views arrive already built, so there is nothing to bind.
            return;
        }
        // Inner positions are shifted by the header count, so with 2 headers wrapper position 5
        // binds inner item 3.
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // 网格布局中表头和表尾占满一整行
        GridSpanUtils.setSpanSizeCallback(innerAdapter, recyclerView, new GridSpanUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // Headers and footers take the full span count; other rows keep the span of any
                // earlier lookup, or 1 if none.
                int viewType = getItemViewType(position);
                if (headerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                } else if (footerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The inner adapter is told first; then header and footer holders are marked full span
        // through GridSpanUtils.
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            GridSpanUtils.setFullSpan(holder);
        }
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Covers every position at or past the end of the inner items.
        return position >= getHeaderCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        // The key is the base plus the current count, so after clearHeaderViews the numbering
        // starts again at the base. Adding does not notify, so the caller must refresh.
        headerViews.put(headerViews.size() + HEADER_VIEW_TYPE_BASE, view);
    }

    public void clearHeaderViews(){
        headerViews.clear();
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + FOOTER_VIEW_TYPE_BASE, view);
    }

    public void clearFooterViews(){
        footerViews.clear();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

}
