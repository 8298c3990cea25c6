/*
 * Base adapter that adds one footer position after the data when showFooter is on and there is
 * data. Subclasses supply getDataCount and the item views. The base overrides neither
 * getItemViewType nor onCreateViewHolder, so a subclass uses isFooter to map footer positions to
 * VIEW_TYPE_FOOTER and builds the footer row with createFooter. In a grid or staggered grid the
 * footer spans every column.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.R;

/**
 * A list whose items can be followed by a footer row: after setShowFooter(true) the row comes
 * after the items, when there are any, across the whole width of a grid.
 */
public abstract class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int VIEW_TYPE_FOOTER = -1;
    // 列表末尾显示"上拉加载更多"
    private boolean showFooter;

    /**
     * The number of items before the footer.
     */
    protected abstract int getDataCount();

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        // The item count changes by one, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    protected boolean isFooter(int position) {
        // With 10 items and the footer on, position 10 is the footer; with no items, no position
        // is.
        return showFooter && getDataCount() > 0 && position == getDataCount();
    }

    protected RecyclerView.ViewHolder createFooter(ViewGroup parent) {
        View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.sv_list_footer, parent, false);
        // Inflating against the parent gives the layout manager's own params, which in a staggered
        // grid can be marked full span.
        if (footer.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) footer.getLayoutParams()).setFullSpan(true);
        }
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 2, the footer takes 2 spans and each item 1. This
                    // lookup replaces any lookup set before.
                    return isFooter(position) ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int size = getDataCount();
        // With the footer on, 10 items give 11 positions and 0 items give 0.
        return showFooter && size > 0 ? size + 1 : size;
    }
}
